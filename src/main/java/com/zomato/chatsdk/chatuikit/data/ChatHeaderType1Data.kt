package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface
import java.io.Serializable

/** The chat window's header: who the chat is with, a status line, a picture, a tag and icons. */
data class ChatHeaderType1Data(
    val title: TextData? = null,
    val subtitle: TextData? = null,
    val userImage: ImageData? = null,
    val rightIcons: List<ActionableIcon>? = null,
    val tagData: TagData? = null,
    override var topRadius: Float? = null,
    override var bottomRadius: Float? = null
) : Serializable, RoundedShapeInterface
