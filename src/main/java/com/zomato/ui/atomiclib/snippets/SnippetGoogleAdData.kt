/*
 * Carries a Google ad's serialized response string, its custom native format id and a click action
 * key, each nullable and read from JSON by Gson.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SnippetGoogleAdData(
    @SerializedName("ad_response")
    @Expose
    val adResponse: String? = null,

    @SerializedName("custom_native_format_id")
    @Expose
    val customNativeFormatId: String? = null,

    @SerializedName("click_action_key")
    @Expose
    val clickActionKey: String? = null
) : Serializable
