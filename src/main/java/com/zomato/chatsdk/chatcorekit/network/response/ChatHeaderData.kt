/*
 * Describes a chat header read from JSON: title and subtitle text, a profile image, right-side
 * action icons, corner radii and a tag.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.TagInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

import java.io.Serializable

/**
 * The JSON key image fills profileImage, and right_icons fills rightIcons. bottomRadius, topRadius
 * and tagData implement RoundedShapeInterface and TagInterface and default to null. Only those
 * three may be left out of a constructor call; title, subtitle, profileImage and rightIcons must
 * be passed, even as null.
 */
data class ChatHeaderData(
        @Expose
        @SerializedName("title")
        val title: TextData?,
        @Expose
        @SerializedName("subtitle")
        val subtitle: TextData?,
        @Expose
        @SerializedName("image")
        val profileImage: ImageData?,
        @Expose
        @SerializedName("right_icons")
        val rightIcons: List<ActionIcon>?,
        @Expose
        @SerializedName("bottom_radius")
        override var bottomRadius: Float? = null,
        @Expose
        @SerializedName("top_radius")
        override var topRadius: Float? = null,
        @Expose
        @SerializedName("tag")
        override val tagData: TagData? = null
) : Serializable,RoundedShapeInterface,TagInterface
