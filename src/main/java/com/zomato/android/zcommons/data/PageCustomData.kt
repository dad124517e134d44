/*
 * Pairs a page type string with its parsed payload; Gson routes it through
 * PageDataJsonDeserializer, so the runtime class of pageData depends on the type.
 */
package com.zomato.android.zcommons.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@JsonAdapter(PageDataJsonDeserializer::class)
data class PageCustomData(
        @Expose
        @SerializedName("type")
        var pageType : String? = null,

        @Expose
        @SerializedName("data")
        var pageData : Any? = null
) : Serializable
