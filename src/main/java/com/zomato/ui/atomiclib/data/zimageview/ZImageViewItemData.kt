/*
 * Holds one image's URL, optional background colour or hex, corner radius and size types, plus
 * mutable width, height and layout config that default to zero and a fresh LayoutConfigData.
 */
package com.zomato.ui.atomiclib.data.zimageview

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.CornerRadiusData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData

data class ZImageViewItemData(
    var widthType: Int?,
    var heightType: Int?,
    val imageURL: String,
    val bgColor: ColorData? = null,
    val bgHex: String? = null,
    var layoutConfigData: LayoutConfigData = LayoutConfigData(),
    var width: Int = 0,
    var height: Int = 0,
    val parentWidthType: Int? = null,
    val cornerRadiusData: CornerRadiusData? = null
)
