/*
 * Lists four processed certificate variants: unspecified plus three API variants.
 */
package com.library.zomato.jumbo2.tables

enum class ProcessedCertVariant {
    PROCESSED_CERT_VARIANT_UNSPECIFIED,
    CERT1_API,
    CERT2_API,
    CERT3_API
}
