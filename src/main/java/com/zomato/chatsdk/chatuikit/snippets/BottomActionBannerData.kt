/*
 * Serializable payload for a bottom banner: text labels, an optional actionable button and an
 * optional background colour.
 */
package com.zomato.chatsdk.chatuikit.snippets

import com.zomato.chatsdk.chatuikit.data.ActionableButton
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class BottomActionBannerData(
    val labels: List<TextData>,
    val actionableButton: ActionableButton?,
    val backgroundColor: ColorData? = null
) : Serializable
