/*
 * Describes the styling a container can carry: colours, a gradient, corner settings, and margin
 * and elevation flags, each nullable so it may be absent.
 */
package com.zomato.ui.lib.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.CornerRadiusData
import com.zomato.ui.atomiclib.data.GradientColorData

interface ContainerViewProvider {
    /**
     * Colours and gradient are read-only here, while the corner, margin and elevation members are
     * var, so implementers must allow them to be set.
     */
    val bgColor: ColorData?
    val borderColor: ColorData?
    val gradientColorData: GradientColorData?
    var cornerRadiusModel: CornerRadiusData?
    var shouldShowMargin: Boolean?
    var hasElevation: Boolean?
    var cornerRadius: Int?
}
