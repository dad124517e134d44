/*
 * Lists three certificate fetch modes: unspecified, blocking and non-blocking.
 */
package com.library.zomato.jumbo2.tables

enum class CertFetchMechanism {
    CERT_FETCH_MECHANISM_UNSPECIFIED,
    BLOCKING,
    NON_BLOCKING
}
