/*
 * Holds chat colour settings that Gson reads from JSON: two single colours, nested groups for
 * messaging, window components and the photo picker, and an optional custom theme.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * Every property is nullable, so a key missing from the JSON yields null. Only customTheme also
 * defaults to null when the class is built in code.
 */
data class ColorConfig (
    @Expose
    @SerializedName("accentColor")
    val accentColor: ColorData?,
    @Expose
    @SerializedName("disabledControlStateColor")
    val disabledControlStateColor: ColorData?,
    @Expose
    @SerializedName("messaging")
    val messaging: MessagingColor?,
    @Expose
    @SerializedName("windowComponents")
    val windowComponents: WindowComponentsColor?,
    @Expose
    @SerializedName("photoPicker")
    val photoPicker: PhotoPickerColor?,
    @Expose
    @SerializedName("customTheme")
    val customTheme: CustomThemeData? = null
) : Serializable
