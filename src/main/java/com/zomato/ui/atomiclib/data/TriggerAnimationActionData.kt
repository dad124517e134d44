/*
 * Holds the settings for an animation-trigger action as parsed by Gson from snake_case keys: the
 * animation, time limits, haptics, full-page and show-once flags, bottom text, background color
 * and a follow-up success action, all nullable, usable wherever an ActionData is expected.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

data class TriggerAnimationActionData(
    @Expose @SerializedName("animation") val lottie: AnimationData? = null,
    @Expose @SerializedName("max_duration") val maxDuration: Long? = null,
    @Expose @SerializedName("should_perform_haptic_feedback") val shouldPerformHapticFeedback: Boolean? = null,
    @Expose @SerializedName("is_full_page_animation") val isFullPageAnimation: Boolean? = null,
    var x: Int? = null,
    var y: Int? = null,
    @Expose @SerializedName("bottom_text") val bottomText: TextData? = null,
    @Expose @SerializedName("action_delay_time") val actionDelayTime: Long? = null,
    @Expose @SerializedName("success_action") val successAction: ActionItemData? = null,
    @Expose @SerializedName("identifier") val identifier: String? = null,
    @Expose @SerializedName("should_show_once_in_session") val shouldShowOnceInSession: Boolean? = null,
    @Expose @SerializedName("bg_color") val bgColor: ColorData? = null
) : BaseTrackingData(), ActionData
