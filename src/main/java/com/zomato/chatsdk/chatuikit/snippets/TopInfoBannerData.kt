/*
 * Serializable banner model with a required message, an optional image and icon, and a background
 * color that defaults to null.
 */
package com.zomato.chatsdk.chatuikit.snippets

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class TopInfoBannerData(
        val id: Int?,
        val message: TextData,
        val image: ImageData?,
        val icon: IconData?,
        val backgroundColor: ColorData? = null
) : Serializable
