/*
 * Exposes two nullable, settable gradients: a background one and a boundless background one.
 */
package com.zomato.ui.lib.data

import com.zomato.ui.atomiclib.data.GradientColorData

interface GradientSnippetBgColorProvider {
    var backgroundGradientColorData: GradientColorData?
    var boundlessBackgroundGradientColorData: GradientColorData?
}
