/*
 * Holds a client certificate chain with its private key and aliases, and formats the first
 * certificate's expiry as a short day, month and year string.
 */
package com.zomato.commons.network

import java.security.PrivateKey
import java.security.cert.X509Certificate

class ZephyrSSLData {
    val certificates: Array<X509Certificate?>
    val privateKey: PrivateKey
    val aliases: Array<String>

    constructor(certificates: Array<X509Certificate?>, privateKey: PrivateKey, aliases: Array<String>) {
        this.certificates = certificates
        this.privateKey = privateKey
        this.aliases = aliases
    }

    fun getCertificateExpiry(): String {
        // Requires a non-null first certificate. It splits Date.toString output (day-of-week,
        // month, day, time, zone, year) on spaces and picks tokens 2, 1 and 5, giving "day
        // month,year".
        val dateOfExpiry = certificates[0]!!.notAfter.toString()
        val splittedDateOfExpiry = dateOfExpiry.split(" ")

        // Output with fewer than six tokens cannot supply the year token, so a RuntimeException is
        // thrown instead.
        if (splittedDateOfExpiry.size > 5) {
            return "${splittedDateOfExpiry[2]} ${splittedDateOfExpiry[1]},${splittedDateOfExpiry[5]}"
        } else {
            throw RuntimeException("Certificate expiry exception")
        }
    }

}
