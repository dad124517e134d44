/*
 * Marks a form field as mandatory or not; the flag may be null.
 */
package com.zomato.ui.lib.data.form

interface FormFieldMandatoryCheckInterface {
    val isMandatoryField: Boolean?
}
