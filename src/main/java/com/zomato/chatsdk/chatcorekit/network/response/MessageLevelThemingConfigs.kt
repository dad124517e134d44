/*
 * Groups a message's colour, font and image theming, read from the "colors", "fonts" and "images"
 * keys; any group may be absent and then stays null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MessageLevelThemingConfigs(

    @SerializedName("colors")
    @Expose
    val messageLevelColorsData: MessageLevelColorData? = null,

    @SerializedName("fonts")
    @Expose
    val messageLevelFontsData: MessageLevelFontData? = null,

    @SerializedName("images")
    @Expose
    val messageLevelImageData: MessageLevelImageData? = null

) : Serializable {
}
