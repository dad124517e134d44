/*
 * Holds the server-driven settings for a stepper control, which Gson reads from JSON using the
 * SerializedName keys; the class is also Serializable. Its activeState field is parsed by
 * StepperStateDeserializer, which chooses the concrete StepperState using the state strings
 * declared here. sizeType turns the free-form size string into an integer code.
 */
package com.zomato.ui.atomiclib.data.stepper

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.BaseLimitConfigData
import com.zomato.ui.atomiclib.data.interfaces.BaseInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.snippets.SecondaryClickActionsProvider
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments. size
 * starts as normal, shouldHide as false and everything else as null. secondaryClickActions fulfils
 * the SecondaryClickActionsProvider contract.
 */
data class StepperData(
    @SerializedName("title")
    @Expose
    var title: TextData? = null,
    @SerializedName("size")
    @Expose
    var size: String? = SIZE_NORMAL,
    @SerializedName("click_action")
    @Expose
    var clickAction: ActionItemData? = null,
    @SerializedName("count")
    @Expose
    var count: Int? = null,
    @SerializedName("suffix_text")
    @Expose
    val suffixText: String? = null,
    @SerializedName("count_type")
    @Expose
    val countType: String? = null,
    @SerializedName("state")
    @Expose
    var activeState: StepperState? = null,
    @SerializedName("should_hide")
    @Expose
    var shouldHide: Boolean? = false,
    @SerializedName("bottom_text")
    @Expose
    var bottomText: TextData? = null,
    @SerializedName("limit_config")
    @Expose
    var limitConfigData: BaseLimitConfigData? = null,
    @SerializedName("color_config")
    @Expose
    var colorConfig: StepperColorConfig? = null,
    @SerializedName("secondary_click_actions")
    @Expose
    override val secondaryClickActions: List<ActionItemData>? = null,
    @SerializedName("left_icon")
    @Expose
    val leftIcon: IconData? = null,
    @SerializedName("right_icon")
    @Expose
    val rightIcon: IconData? = null,
    @SerializedName("increment_action")
    @Expose
    var incrementAction: ActionItemData? = null,
    @SerializedName("decrement_action")
    @Expose
    var decrementAction: ActionItemData? = null,
) : BaseTrackingData(), BaseInterface, Serializable, SecondaryClickActionsProvider {
    companion object {
        const val SIZE_NORMAL = "normal"
        const val SIZE_SMALL = "small"
        const val SIZE_MINI = "mini"
        const val SIZE_MEDIUM = "medium"
        const val SIZE_LARGE = "large"
        /**
         * These three strings are the type values that StepperStateDeserializer matches. Both
         * disabled strings produce DisabledState.
         */
        const val STATE_ENABLED = "enabled"
        const val STATE_DISABLED = "disabled"
        const val STATE_DISABLED_WITH_COUNT = "disabled_with_count"
        const val STEPPER_INCREASE = 1
        const val STEPPER_DECREASE = 2
    }

    // Numeric size type; unknown or missing sizes count as normal (1)
    val sizeType: Int
        get() = when (size) {
            // The codes do not rise with size: mini gives 3, small 2 and medium 4. Callers must
            // compare against these exact numbers rather than rank by value.
            SIZE_MINI -> 3
            SIZE_SMALL -> 2
            SIZE_NORMAL -> 1
            SIZE_MEDIUM -> 4
            SIZE_LARGE -> 5
            else -> 1
        }
}
