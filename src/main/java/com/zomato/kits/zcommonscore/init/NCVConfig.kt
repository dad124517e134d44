/*
 * Holds optional Int drawable references, one per empty or error state such as no internet or an
 * active VPN; null leaves that state unset.
 */
package com.zomato.kits.zcommonscore.init

data class NCVConfig(
    val noInternetDrawable: Int? = null,
    val noContentDrawable: Int? = null,
    val somethingWentWrongDrawable: Int? = null,
    val noLocationDrawable: Int? = null,
    val noMenuDrawable: Int? = null,
    val noUserReviewsDrawable: Int? = null,
    val noUserPhotosDrawable: Int? = null,
    val vpnActiveErrorStateDrawable: Int? = null
)
