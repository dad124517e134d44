/*
 * Carries a chat action for item selection: a header text and a map of string parameters, both
 * nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable
import java.util.HashMap

/**
 * apiParams is typed as java.util.HashMap, so Gson builds that concrete map type when parsing.
 */
data class ItemSelectionV2ChatAction(@SerializedName("header") @Expose val pageHeader: TextData?,
                                    @SerializedName("params") @Expose val apiParams: HashMap<String, String>?) : Serializable
