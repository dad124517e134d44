/*
 * Keeps all of ZStepperV2's state, tap handling and refresh logic, and swaps in the V4 layout and
 * a radius of half the height.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zomato.ui.atomiclib.databinding.V4StepperLayoutBinding

/**
 * The pill-shaped stepper: ZStepperV2's behaviour in a fully rounded outline.
 */
class ZStepperV4 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZStepperV2(context, attrs, defStyleAttr) {

    /**
     * Runs from ZStepperV2's init, so it must assign all four views before the parent's listeners
     * use them.
     */
    override fun inflateStepper() {
        val binding = V4StepperLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        stepperRoot = binding.stepperRoot
        decrementButton = binding.stepperDecrement
        countView = binding.stepperCount
        incrementButton = binding.stepperIncrement
    }

    /**
     * A root 40 px high, as set by setStepperSize, gets a radius of 20, which makes both ends
     * round.
     */
    override fun cornerRadius(height: Int): Float = height / 2f
}
