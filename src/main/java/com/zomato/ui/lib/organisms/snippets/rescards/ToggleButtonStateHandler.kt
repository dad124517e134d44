/*
 * Exposes the toggle button data shown on the right side of a snippet.
 */
package com.zomato.ui.lib.organisms.snippets.rescards

import com.zomato.ui.lib.data.button.ToggleButtonData

@Deprecated(message = "Use ZToggleButtonStateHandler instead")
interface ToggleButtonStateHandler {
    val rightToggleButton: ToggleButtonData?
}
