/*
 * Interface whose getters supply item styling defaults: transparent background and zero padding,
 * each overridable separately.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.zomato.ui.snippet.core.R

interface ViewConfigurationData {
    /**
     * Returns a colour resource id, not a resolved colour value.
     */
    val itemBackgroundColor: Int
        get() = R.color.color_transparent
    val itemStartPadding: Int
        get() = 0
    val itemEndPadding: Int
        get() = 0
    val itemTopPadding: Int
        get() = 0
    val itemBottomPadding: Int
        get() = 0
}
