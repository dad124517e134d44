/*
 * Builds a one-off option row from a ZiaInteractiveChildData: one markdown text line per label,
 * plus a stepper when the data's type is a stepper type. All work happens in init, so the data
 * passed at construction is what is shown; later changes to labels are not reflected. Stepper
 * presses flow two ways: a ±1 step goes to the optional interaction, and the data's type is
 * replaced with a new stepper type that records the last action and the resulting count.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.data.ZiaStepperInteractiveType
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.molecules.ZStepper
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class ZiaMultiSelectOptionSnippet @JvmOverloads constructor(ctx: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0, defStyleRes : Int = 0, val ziaInteractiveChildData: ZiaInteractiveChildData, val interaction: ZiaMultiSelectOptionSnippetInteraction?) : LinearLayout(ctx, attributeSet, defStyle, defStyleRes){

    /**
     * Kept as a separate property because every child view below is built from this constructor
     * context.
     */
    private val context = ctx
    private lateinit var labelsLayout : LinearLayout
    private lateinit var selectionLayout : LinearLayout
    init {
        View.inflate(context, R.layout.zia_multi_select_option_snippet, this)
        labelsLayout = findViewById<LinearLayout>(R.id.labelsLayout)
        selectionLayout = findViewById<LinearLayout>(R.id.selectionLayout)
        setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY))
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Each label becomes its own ZTextView at text size 12, stacked in the order of the labels
        // list.
        for(label in ziaInteractiveChildData.content.labels){
            val zTextView = ZTextView(context).apply {
                setTextDataWithMarkdown(
                    ZTextData.create(12, label.textData)
                )
            }
            labelsLayout.addView(zTextView)
        }
        // Only stepper types get a stepper view in the selection area
        selectionLayout.takeIf { ziaInteractiveChildData.type is ZiaStepperInteractiveType }?.apply {
            val stepperView = ZStepper(context).apply {
                setZStepperSizeType(2)
                (ziaInteractiveChildData.type as? ZiaStepperInteractiveType)?.let {
                    it.count?.let { count = it }
                    it.maxCount?.let { setMaxCount(it) }
                }
                stepperInterface = object : ZStepper.ZStepperInterface {
                    // Example: count 2, increment → count 3, the interaction gets step 1, and the
                    // type becomes INCREMENT with count 3.
                    override fun onIncrement() {
                        count += 1
                        interaction?.onStepperCountChanged(1)
                        // Writing a fresh stepper type back into the shared data lets whoever
                        // holds ziaInteractiveChildData read the latest count and action, and
                        // keeps the type a stepper type.
                        ziaInteractiveChildData.type = ZiaStepperInteractiveType(action = ZiaStepperInteractiveType.StepperAction.INCREMENT, count = count)
                    }

                    override fun onDecrement() {
                        count -= 1
                        interaction?.onStepperCountChanged(-1)
                        ziaInteractiveChildData.type = ZiaStepperInteractiveType(action = ZiaStepperInteractiveType.StepperAction.DECREMENT , count = count)
                    }

                    // A failed increment keeps the count unchanged and sends no step to the
                    // interaction; only the FAIL action is recorded.
                    override fun onIncrementFail() {
                        ziaInteractiveChildData.type = ZiaStepperInteractiveType(action = ZiaStepperInteractiveType.StepperAction.FAIL , count = count)
                    }
                }
            }
            addView(stepperView)
        }

    }


    interface ZiaMultiSelectOptionSnippetInteraction{
        fun ziaMultiSelectOptionSelected(data: ZiaInteractiveChildData)
        fun onStepperCountChanged(step: Int)
    }
}
