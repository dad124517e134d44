/*
 * Callbacks a form field raises to its host for focus changes, click and dropdown actions, field
 * updates, button state and keyboard back presses.
 */
package com.zomato.ui.lib.data.textfield

import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

interface FormFieldInteraction : UniversalRvData {

    fun onFocusChange(hasFocus: Boolean)

    /**
     * Only onFocusChange and handleFormField must be implemented; the other callbacks default to
     * doing nothing.
     */
    fun handleClickAction(clickAction: ActionItemData) { }

    fun handleDropdownClick(clickAction: ActionItemData?) { }

    fun handleFormField(formField: FormFieldData?)

    fun updateButtonState(enabled: Boolean) { }

    fun handleKeyboardBackPressed(formField: FormFieldData) { }
}
