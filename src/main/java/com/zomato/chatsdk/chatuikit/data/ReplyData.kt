/*
 * Serializable reply data keyed by internalMessageId, with message text and an optional sender,
 * icon, thumbnail and colours.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Only horizontalSeparatorColor has a default, so it is the one argument callers may leave out.
 */
data class ReplyData(
    val internalMessageId: String,
    val sender: OwnerData?,
    val leftIcon: IconData?,
    val message: TextData,
    val thumbImage: ImageData?,
    val bgColor: ColorData?,
    val verticalSeparatorColor: ColorData?,
    val horizontalSeparatorColor: ColorData? = null // default null
): Serializable
