/*
 * Label text with an optional variant, mapped by Gson from the JSON keys variant and text.
 */
package com.zomato.chatsdk.chatuikit.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ZiaLabelText(
    @Expose @SerializedName("variant") val variant: String?,
    @Expose @SerializedName("text") val textData: TextData
): Serializable
