package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Only key is fixed. The other fields can be replaced later, and they still count toward equality.
 */
data class ErrorStateBannerData(
    val key: Int,
    var bannerText: TextData?,
    var leftIconData: IconData?, // Icon to be shown on the left side of the text
    var rightButtonData: ButtonData?, // Button to be shown on the right side
    var backgroundColor: ColorData?
) : Serializable
