/*
 * Carries an updated stepper count together with its price as plain text, as a spannable, or
 * neither.
 */
package com.zomato.ui.atomiclib.utils

import android.text.SpannableString

class UpdateStepperCountWithPricePaylod (
    val price: String?=null,
    val count: Int,
    val spannablePrice: SpannableString? = null
)
