/*
 * Shared string constants for the certificate-pinning code. They cover JCA algorithm and keystore
 * names, tags for logging and error reporting, and the preference keys and file names under which
 * pinning data is stored.
 */
package com.zomato.commons.network.certificatePinning

object PinningConstants {

    /**
     * Digest algorithm name in MessageDigest form, not the same as SHA_256, which is a lowercase
     * prefix with a trailing slash.
     */
    const val SHA256 = "SHA-256"
    const val ANDROID_KEYSTORE = "AndroidKeyStore"
    const val SHA_256 = "sha256/"
    /**
     * The quoted T and Z are literal characters, so the Z is matched as text and no time zone is
     * parsed from it.
     */
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val SSL_SP_KEY_V2 = "ssl_response_data_v2"
    const val SHARED_PREF_FILE_NAME = "SSL_Preferences"
    const val SSL_EXCEPTION = "SSL_EXCEPTION"
    const val SSL_COROUTINE_EXCEPTION_HANDLER = "SSL_COROUTINE_EXCEPTION_HANDLER"
    const val CERT_API_FAIL = "CERT_API_FAIL"
    const val ENCRIPTED_SP_EXCEPTION = "ENCRIPTED_SP_EXCEPTION"
    const val KEYS_TAMPERING = "KEYS_TAMPERING"
    const val SSL_LOGGER_TAG = "SSL_Logger"
    /**
     * This value and PADDING_TYPE fit the mode and padding slots of a JCA Cipher transformation
     * string.
     */
    const val BLOCKING_MODE =  "NONE"
    const val PADDING_TYPE =  "PKCS1Padding"
    const val FORCE_APP_UPDATE = "FORCE_APP_UPDATE"
    const val SHARED_PREF_RSA_KEY_ALIAS =  "SharedPrefRSAKeyAlias"
    const val ENCRYPTED_HASH_KEY = "EncryptedHashKey"
    const val SSL_RESPONSE_FILE = "ssl_response.json"

    const val RSA = "RSA"
    const val AES = "AES"
    const val CERTIFICATE_PINNER = "certificatePinner"
    const val CERTIFICATE_CHAIN_CLEANER = "certificateChainCleaner"
}
