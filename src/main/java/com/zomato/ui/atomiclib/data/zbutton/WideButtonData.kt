/*
 * Holds mutable display state for a wide button used as a UniversalRvData list item. Title,
 * subtitle and icon are required, while the colors are optional.
 */
package com.zomato.ui.atomiclib.data.zbutton

import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

class WideButtonData(
    var title: TextData,
    var subtitle: TextData,
    var iconFont: IconData,
    var backgroundColor: Int? = null,
    var backgroundColorData: ColorData? = null
) : UniversalRvData {
    var progressBarColorData: ColorData? = null
    var isEnabled: Boolean = true
    /**
     * Holds a dimension resource ID, not pixels, so it must be resolved through resources before
     * use.
     */
    var cornerRadius: Int = R.dimen.corner_radius_base
    var inProgress: Boolean = false
}
