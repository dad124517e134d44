/*
 * Lets a view be switched to a given rating toggle state.
 */
package com.zomato.ui.atomiclib.snippets

import com.zomato.ui.atomiclib.data.ToggleRatingState

interface ToggleableView {
    fun toggleSwitch(state: ToggleRatingState?)
}
