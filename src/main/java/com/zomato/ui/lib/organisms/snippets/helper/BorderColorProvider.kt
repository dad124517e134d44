/*
 * Declares a nullable border color that implementing types expose.
 */
package com.zomato.ui.lib.organisms.snippets.helper

import com.zomato.ui.atomiclib.data.ColorData

interface BorderColorProvider {
    val borderColor: ColorData?
}
