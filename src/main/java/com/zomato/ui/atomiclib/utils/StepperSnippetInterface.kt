/*
 * Exposes a snippet's stepper data, or null when it has none.
 */
package com.zomato.ui.atomiclib.utils

import com.zomato.ui.atomiclib.data.stepper.StepperData

interface StepperSnippetInterface {
    fun getSnippetStepperData(): StepperData?
}
