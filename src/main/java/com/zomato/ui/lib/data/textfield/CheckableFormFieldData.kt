/*
 * Adds to form field data a checkable flag and a mutable selection state.
 */
package com.zomato.ui.lib.data.textfield

interface CheckableFormFieldData : FormFieldData {
    var checkable: Boolean
    var isSelected: Boolean
}
