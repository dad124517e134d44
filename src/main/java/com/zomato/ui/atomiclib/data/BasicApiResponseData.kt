/*
 * Plain Gson model for one API entry with an id, a post body and a url, all optional and
 * serializable.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BasicApiResponseData(
    @SerializedName("id")
    @Expose
    val id: String? = null,

    @SerializedName("post_body")
    @Expose
    val postBody: String? = null,

    @SerializedName("url")
    @Expose
    val url: String? = null
) : Serializable
