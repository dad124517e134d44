/*
 * Holds the styling for a chat header: optional text and background color, plus corner radii,
 * border and spacing exposed through shared shape, border and spacing interfaces so common view
 * code can apply them.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.interfaces.SpacingConfigInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.interfaces.BorderProvider
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface

import java.io.Serializable

data class HeaderContainerData(
    val headerTextData: TextData? = null,
    val headerBgColor: ColorData? = null,

    override var topRadius: Float? = null,
    override var bottomRadius: Float? = null,

    override var border: Border? = null,
    override var spacingConfigData: SpacingConfigData? = null
) : Serializable, RoundedShapeInterface, BorderProvider, SpacingConfigInterface
