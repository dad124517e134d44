/*
 * Marks a toggle button state handler that also tracks an animation state.
 */
package com.zomato.ui.lib.organisms.snippets.rescards

interface IToggleButtonWrapper : ToggleButtonStateHandler {
  var currentAnimationState: Int
}
