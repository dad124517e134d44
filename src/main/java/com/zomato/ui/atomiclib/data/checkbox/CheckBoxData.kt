/*
 * Models a checkbox parsed by Gson from JSON. Most fields are nullable, so absent keys stay null,
 * and two mutable fields have no JSON mapping. deepCopy builds a new instance from the current
 * field values. The companion turns the size string into a scale factor and treats only mini
 * specially.
 */
package com.zomato.ui.atomiclib.data.checkbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

/**
 * The class is open, so subclasses may extend it, and isChecked is a var, so the checked state can
 * change after parsing.
 */
open class CheckBoxData(
        @SerializedName("id") @Expose val id: String? = null,
        @SerializedName("is_checked") @Expose var isChecked: Boolean? = null,
        @SerializedName("title") @Expose val text: TextData? = null,
        @SerializedName("subtitle") @Expose val subtitle: TextData? = null,
        @SerializedName("is_disabled") @Expose val isDisabled: Boolean? = null,
        @SerializedName("bg_color") @Expose val color: ColorData? = null,
        @SerializedName("click_action") @Expose val clickActionData: ActionItemData? = null,
        @SerializedName("action_ids") @Expose val actionIds: CheckBoxActionIds? = null,
        @SerializedName("should_animate_checkbox") @Expose val shouldAnimateCheckbox: Boolean? = null,
        @SerializedName("animation_data") @Expose val animationData: AnimationData? = null,
        @SerializedName("is_mandatory") @Expose val isMandatory: Boolean? = null,
        @SerializedName("size") @Expose val size: String? = null,
        var isCheckboxAnimated: Boolean = false,
        var isInteractedWithCheckbox: Boolean? = null
) : BaseTrackingData(), Serializable {
    /**
     * Copies each constructor field into a new instance. Nested objects such as text, color and
     * animationData are passed by reference, so the copy shares them with this one.
     */
    fun deepCopy(): CheckBoxData = CheckBoxData(
        id = this.id,
        isChecked = this.isChecked,
        text = this.text,
        subtitle = this.subtitle,
        isDisabled = this.isDisabled,
        color = this.color,
        clickActionData = this.clickActionData,
        actionIds = this.actionIds,
        shouldAnimateCheckbox = this.shouldAnimateCheckbox,
        animationData = this.animationData,
        isMandatory = this.isMandatory,
        isCheckboxAnimated = this.isCheckboxAnimated,
        isInteractedWithCheckbox = this.isInteractedWithCheckbox,
        size = this.size,
    )

    companion object {
        const val SIZE_MINI = "mini"
        const val SIZE_MINI_SCALE_FACTOR = 0.75f
        const val SIZE_DEFAULT_SCALE_FACTOR = 1.0f

        // Maps exactly SIZE_MINI to 0.75, and any other string, including null, to 1.0.
        fun getScaleFactorForSize(size: String?): Float {
            return when (size) {
                SIZE_MINI -> SIZE_MINI_SCALE_FACTOR
                else -> SIZE_DEFAULT_SCALE_FACTOR
            }
        }
    }
}
