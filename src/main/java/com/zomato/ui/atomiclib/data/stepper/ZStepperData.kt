/*
 * Holds the display state of a stepper control and builds it from a StepperData network model.
 * Missing network fields get defaults, and the model's tracking data is copied onto the result.
 */
package com.zomato.ui.atomiclib.data.stepper

import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.BaseLimitConfigData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

import java.io.Serializable

/**
 * size, count and activeState default to the same values that getFromNetworkData uses for missing
 * network fields; count is the only field that can change after creation.
 */
data class ZStepperData(
    val title: ZTextData? = null,
    val size: String = "normal",
    val clickAction: ActionItemData? = null,
    var count: Int = 0,
    val countType: Int = 1,
    val activeState: StepperState = StepperState.EnabledState,
    @ZTextViewType val disabledMessageTextViewType: Int? = null,
    val limitConfigData : BaseLimitConfigData? = null,
    val colorConfig: StepperColorConfig? = null,
    val secondaryClickActions: List<ActionItemData>? = null
) : BaseTrackingData(), Serializable {
    companion object {
        /**
         * Returns null for a null input. Otherwise each nullable field falls back to its
         * constructor default, and disabledMessageTextViewType comes from the caller, not the
         * network model.
         */
        fun getFromNetworkData(stepperData: StepperData?, @ZTextViewType disabledMessageTextViewType: Int? = null): ZStepperData? {
            if (null == stepperData) {
                return null
            }

            // countType is 0 only when the network string is exactly "binary"; any other value,
            // null included, gives 1. Tracking data is copied inside apply, so the returned object
            // already carries it.
            return ZStepperData(
                title = ZTextData.create(23,
                        textData = stepperData.title
                ),
                size = stepperData.size ?: "normal",
                clickAction = stepperData.clickAction,
                count = stepperData.count ?: 0,
                countType = if (stepperData.countType == "binary") 0 else 1,
                activeState = stepperData.activeState ?: StepperState.EnabledState,
                disabledMessageTextViewType = disabledMessageTextViewType,
                limitConfigData = stepperData.limitConfigData,
                colorConfig = stepperData.colorConfig,
                secondaryClickActions = stepperData.secondaryClickActions
            ).apply { extractAndSaveBaseTrackingData(stepperData) }
        }
    }
}
