/*
 * Exposes one nullable, settable gradient for a background.
 */
package com.zomato.ui.lib.data

import com.zomato.ui.atomiclib.data.GradientColorData

interface GradientBackgroundProvider {
    var gradientColorData: GradientColorData?
}
