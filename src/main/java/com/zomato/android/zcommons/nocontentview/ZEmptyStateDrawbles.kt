/*
 * Supplies the drawable resource id for each empty or error state, taking it from the
 * no-content-view config when there is one. Every constant falls back to the same
 * ncv_something_went_wrong drawable when the config or its field is null.
 */
package com.zomato.android.zcommons.nocontentview

import com.zomato.kits.zcommonscore.CommonCoreUtils
import com.zomato.kits.zcommonscore.R

object ZEmptyStateDrawbles {

    @JvmField
    val NO_INTERNET: Int =
        CommonCoreUtils.getNcvConfig()?.noInternetDrawable
            ?: R.drawable.ncv_something_went_wrong
    @JvmField
    val NO_CONTENT: Int =
        CommonCoreUtils.getNcvConfig()?.noContentDrawable
            ?: R.drawable.ncv_something_went_wrong
    @JvmField
    val SOMETHING_WENT_WRONG: Int =
        CommonCoreUtils.getNcvConfig()?.somethingWentWrongDrawable
            ?: R.drawable.ncv_something_went_wrong
    @JvmField
    val NO_LOCATION: Int =
        CommonCoreUtils.getNcvConfig()?.noLocationDrawable
            ?: R.drawable.ncv_something_went_wrong
    @JvmField
    val NO_MENU: Int =
        CommonCoreUtils.getNcvConfig()?.noMenuDrawable
            ?: R.drawable.ncv_something_went_wrong
    @JvmField
    val NO_USER_REVIEWS: Int =
        CommonCoreUtils.getNcvConfig()?.noUserReviewsDrawable
            ?: R.drawable.ncv_something_went_wrong
    @JvmField
    val NO_USER_PHOTOS: Int =
        CommonCoreUtils.getNcvConfig()?.noUserPhotosDrawable
            ?: R.drawable.ncv_something_went_wrong
    @JvmField
    val VPN_ACTIVE: Int =
        CommonCoreUtils.getNcvConfig()?.vpnActiveErrorStateDrawable
            ?: R.drawable.ncv_something_went_wrong

}
