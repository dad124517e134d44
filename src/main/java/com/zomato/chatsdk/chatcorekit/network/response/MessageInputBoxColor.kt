/*
 * Groups the colors of the message input box. Each is a nullable ColorData that Gson reads from a
 * camelCase key equal to its property name, so an absent key leaves its field null. The two icon
 * text colors default to null, so Kotlin callers can build an instance without them. toString
 * spells out each field, so it must be kept in step with the constructor.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class MessageInputBoxColor(
    @Expose
    @SerializedName("placeHolderColor")
    val placeHolderColor: ColorData?,
    @Expose
    @SerializedName("textColor")
    val textColor: ColorData?,
    @Expose
    @SerializedName("bgColor")
    val bgColor: ColorData?,
    @Expose
    @SerializedName("inputBgColor")
    val inputBgColor: ColorData?,
    @Expose
    @SerializedName("leftIconColor")
    val leftIconColor: ColorData?,
    @Expose
    @SerializedName("rightIconColor")
    val rightIconColor: ColorData?,
    @Expose
    @SerializedName("previewIconColor")
    val previewIconColor: ColorData?,
    @Expose
    @SerializedName("cursorColor")
    val cursorColor: ColorData?,
    @Expose
    @SerializedName("leftIconTextColor")
    val leftIconTextColor: ColorData? = null,
    @Expose
    @SerializedName("rightIconTextColor")
    val rightIconTextColor: ColorData? = null,
) : Serializable {
    override fun toString(): String {
        // Fields are appended in declaration order; only rightIconTextColor and the closing
        // parenthesis go through the shared helper, so a new field belongs before it.
        return ResponseStringBuilder.appendWithSeparator(
            StringBuilder("MessageInputBoxColor(placeHolderColor=").append(placeHolderColor)
                .append(", textColor=").append(textColor)
                .append(", bgColor=").append(bgColor)
                .append(", inputBgColor=").append(inputBgColor)
                .append(", leftIconColor=").append(leftIconColor)
                .append(", rightIconColor=").append(rightIconColor)
                .append(", previewIconColor=").append(previewIconColor)
                .append(", cursorColor=").append(cursorColor)
                .append(", leftIconTextColor=").append(leftIconTextColor)
                .append(", rightIconTextColor="), rightIconTextColor, ')'
        )
    }
}
