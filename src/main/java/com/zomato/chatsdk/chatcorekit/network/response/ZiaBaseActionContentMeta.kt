/*
 * Pairs a content meta key with free-form content from JSON.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson parses content typed Any into maps, lists, strings, Doubles or Booleans, so callers must
 * cast it.
 */
data class ZiaBaseActionContentMeta(
    @Expose @SerializedName("content_meta_key") val content_meta_key: String?,
    @Expose @SerializedName("content") val content: Any?
) : Serializable
