/*
 * Builds an SSLContext from the private key and certificate chain in ZephyrSSLData and installs it
 * on an OkHttpClient.Builder. The server is still checked against the platform's default trusted
 * CAs. Only clients built from the builder after this call use the new socket factory.
 */
package com.zomato.commons.network

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * Sets up the client certificate (mutual TLS) that the Zephyr dev gateway asks for.
 */
object ZephyrHelper {

    fun setSSLSocketFactory(builder: OkHttpClient.Builder, data: ZephyrSSLData) {
        // The same empty password stores the key entry and later opens it in
        // KeyManagerFactory.init; the two must match.
        val password = CharArray(0)
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // load(null, null) creates an empty keystore held only in memory.
            load(null, null)
            // Uses the first alias, or "zephyr" when there is none; null certificates are dropped
            // from the chain.
            setKeyEntry(data.aliases.firstOrNull() ?: "zephyr", data.privateKey, password, data.certificates.filterNotNull().toTypedArray())
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password) }.keyManagers
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("TLS").apply { init(keyManagers, arrayOf(trustManager), SecureRandom()) }
        builder.sslSocketFactory(sslContext.socketFactory, trustManager)
    }
}
