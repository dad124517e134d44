package com.zomato.ui.lib.data.form

/**
 * An Interface which represents a form field.
 */
interface FormFieldInterface : FormFieldIdInterface, FormFieldMandatoryCheckInterface
