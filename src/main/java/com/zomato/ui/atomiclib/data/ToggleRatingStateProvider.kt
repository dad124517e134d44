/*
 * Lets an object report its current toggle rating state to callers.
 */
package com.zomato.ui.atomiclib.data

interface ToggleRatingStateProvider {
    fun getToggleRatingState(): ToggleRatingState
}
