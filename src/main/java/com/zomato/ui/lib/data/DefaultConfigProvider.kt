/*
 * Exposes a fallback background colour and gradient, both nullable and settable.
 */
package com.zomato.ui.lib.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData

interface DefaultConfigProvider {
    var defaultBackgroundColorData: ColorData?
    var defaultGradientColorData: GradientColorData?
}
