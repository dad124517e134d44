/*
 * Page data with one optional post body, which Gson maps to the JSON key post_body.
 */
package com.zomato.android.zcommons.data.page

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.android.zcommons.data.PageData

data class SearchPageThemeSwitchUpdateData(
    @Expose @SerializedName("post_body") val postBody: String? = null
) : PageData
