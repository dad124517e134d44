/*
 * Serializable data for an empty-state view with an optional title, message, center and bottom
 * buttons, and a center image given as a resource id or as ImageData.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * Every field defaults to null, so an empty instance is valid.
 */
data class ChatSDKNoContentViewData(
    val title: TextData? = null,
    val message: TextData? = null,
    val centerImageRes: Int? = null,
    val centerButtonData: ButtonData? = null,
    val bottomButtonData: ButtonData? = null,
    val centerImage: ImageData? = null
): Serializable
