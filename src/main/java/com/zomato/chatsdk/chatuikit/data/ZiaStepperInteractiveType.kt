package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

/**
 * The stepper's last action and the count it left.
 */
data class ZiaStepperInteractiveType(
    val action: StepperAction? = null,
    val count: Int? = null,
    val maxCount: Int? = null,
    override val type: String = ZiaInteractiveChildTypes.stepper
) : ZiaInteractiveChildTypes(type), Serializable {
    enum class StepperAction { INCREMENT, DECREMENT, FAIL }
}
