/*
 * Models one animation that Gson reads from JSON. Each constructor field with @Expose and
 * @SerializedName maps to a JSON key, while lottiePlayedCount and currentState have no Gson
 * annotations and track playback at runtime. Callers can first swap in a theme-specific variant
 * with getThemedAnimationData. They then ask shouldPlayLottie whether to play, and it uses
 * getRepeatCount; both compare the repeat settings with lottiePlayedCount.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ThemedConfigData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.interfaces.ThemedDataProvider
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

open class AnimationData(
    @Expose
    @SerializedName("url")
    var url: String? = null,

    @Expose
    @SerializedName("height")
    var height: String? = null,

    @Expose
    @SerializedName("width")
    val width: String? = null,

    @Expose
    @SerializedName("image_name")
    var imageName: String? = null,

    @Expose
    @SerializedName("animate")
    var animate: Boolean? = true,

    @Expose
    @SerializedName("repeat")
    val repeat: Boolean? = null,

    @Expose
    @SerializedName("repeat_count")
    val repeatCount: Int? = null,

    @Expose
    @SerializedName("height_ratio", alternate = ["aspect_ratio"])
    var heightRatio: Float = 1f,

    @Expose
    @SerializedName("type")
    val type: String? = null,

    @Expose
    @SerializedName("duration_per_step")
    val durationPerStep: Long? = null,

    @Expose
    @SerializedName("fallback_image")
    var fallbackImage: ImageData? = null,

    @Expose
    @SerializedName("bg_color")
    val bgColor: ColorData? = null,

    var lottiePlayedCount: Int = 0,

    @Expose
    @SerializedName("should_not_repeat")
    val shouldNotRepeat: Boolean? = null,

    @Expose
    @SerializedName("delay")
    val delay: Long? = null,

    @Expose
    @SerializedName("progress")
    var progress: Float? = null,

    @Expose
    @SerializedName("theme_config")
    override val themedConfig: List<ThemedConfigData>? = null,

    @Expose
    @SerializedName("click_action")
    val clickAction: ActionItemData? = null
) : BaseTrackingData(), ThemedDataProvider {

    // Holds one of the companion state constants and starts at DEFAULT; the numbers do not follow
    // playback order, since PLAYED is 2 and PLAYING is 3.
    var currentState: Int = DEFAULT

    // Copies only the listed fields, so shouldNotRepeat, delay, progress and themedConfig go back
    // to their null defaults and currentState restarts at DEFAULT. clickAction is passed by name
    // because the positional arguments stop before shouldNotRepeat.
    fun copy(
        url: String? = this.url,
        height: String? = this.height,
        width: String? = this.width,
        imageName: String? = this.imageName,
        animate: Boolean? = this.animate,
        repeat: Boolean? = this.repeat,
        repeatCount: Int? = this.repeatCount,
        heightRatio: Float = this.heightRatio,
        type: String? = this.type,
        durationPerStep: Long? = this.durationPerStep,
        fallbackImage: ImageData? = this.fallbackImage,
        bgColor: ColorData? = this.bgColor,
        lottiePlayedCount: Int = this.lottiePlayedCount,
        clickAction: ActionItemData? = this.clickAction
    ): AnimationData {
        return AnimationData(url, height, width, imageName, animate, repeat, repeatCount, heightRatio, type, durationPerStep, fallbackImage, bgColor, lottiePlayedCount, clickAction = clickAction)
    }

    // Uses the theme's entry only when it is an AnimationData with a non-blank url; a missing
    // config, another type or a blank url returns this instance.
    fun getThemedAnimationData(): AnimationData {
        val themedData = getThemedDataFromConfig()?.themedData as? AnimationData
        return if (themedData?.url.isNullOrBlank()) {
            this
        } else {
            themedData ?: this
        }
    }

    // A null or empty url never plays. With repeatCount null and repeat not false, getRepeatCount
    // is -1, so it always plays. With repeatCount 2 it plays while lottiePlayedCount is 0 to 2 and
    // stops at 3. With repeatCount null and repeat false the limit is a played count of 1.
    fun shouldPlayLottie() = !url.isNullOrEmpty() && (repeatCount == null && getRepeatCount() == -1 || lottiePlayedCount <= (repeatCount ?: 1))

    // 1 when repeating is turned off, -1 when no repeat count is set
    fun getRepeatCount() = if (repeat == false) 1 else (repeatCount?.minus(lottiePlayedCount) ?: -1)

    companion object {
        const val DEFAULT = 0
        const val LOADED = 1
        const val PLAYING = 3
        const val PLAYED = 2
        const val TYPE_BOUNCE = "bounce"
        const val TYPE_SHAKE = "shake"
        const val TYPE_SHIMMER = "shimmer"
    }
}
