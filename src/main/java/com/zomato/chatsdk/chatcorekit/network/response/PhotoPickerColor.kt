/*
 * Holds the photo picker's colors, read by Gson from JSON, with the message input box colors
 * nested as a MessageInputBoxColor object.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * All three properties are nullable without defaults, so a missing key yields null; Java
 * serialization needs MessageInputBoxColor to be Serializable whenever it is present.
 */
data class PhotoPickerColor(
    @SerializedName("selectionColor")
    @Expose
    val selectionColor: ColorData?,

    @SerializedName("selectedAlbumTitleColor")
    @Expose
    val selectedAlbumTitleColor: ColorData?,

    @SerializedName("messageInputBox")
    @Expose
    val messageInputBox: MessageInputBoxColor?
) : Serializable {

    override fun toString(): String =
        "PhotoPickerColor(selectionColor=$selectionColor, selectedAlbumTitleColor=$selectedAlbumTitleColor, messageInputBox=$messageInputBox)"
}
