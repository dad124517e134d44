/*
 * Describes a block of view content made of buttons, text labels and option info, where each
 * option nests its own further content.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ZiaViewContent(@Expose @SerializedName("buttons") val buttons: List<ZiaViewContentButton>?,
                          @Expose @SerializedName("labels") val labels: List<TextData>?,
                          @Expose @SerializedName("optionInfo") val optionInfo: ZiaViewContentDataOptionsInfo?) : Serializable
