/*
 * Gives a form field a nullable id; FormFieldInterface builds on it.
 */
package com.zomato.ui.lib.data.form

interface FormFieldIdInterface {
    val fieldId: String?
}
