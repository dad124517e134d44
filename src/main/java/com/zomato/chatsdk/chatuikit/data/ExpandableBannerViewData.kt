/*
 * Banner content with a header, optional expanded text, an expanded state, colours and a height
 * ratio.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * This is not a data class, so equality is by identity; isExpanded defaults to false but may be
 * null.
 */
class ExpandableBannerViewData(
    val headerTitle: TextData?,
    val headerSubtitle: TextData? = null,
    val expandedContent: TextData? = null,
    val isExpanded: Boolean? = false,
    val bgColor: ColorData? = null,
    val borderColor: ColorData? = null,
    val heightRatio: Float? = null
) : Serializable
