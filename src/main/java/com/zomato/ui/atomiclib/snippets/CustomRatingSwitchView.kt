/*
 * Draws a two-state rating toggle: a rounded track with a circular thumb that slides between its
 * ends, a label beside the thumb on each side, and a button underneath. setData lays out the
 * resting state from a ToggleRatingData. A tap on the track flips the stored state and calls
 * toggleSwitch, which tells the listener, runs animateSwitchTransition and refreshes the thumb
 * icon and the button. ratingData and the sizing fields are shared by all of these and are changed
 * in place. setDefaultSize must run before the track width, thumb size or icon size are read,
 * which setData does first.
 */
package com.zomato.ui.atomiclib.snippets

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setIconData
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.ToggleRatingState
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider
import com.zomato.ui.atomiclib.utils.ColorTokenResolver
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setMarginInInt
import com.zomato.ui.atomiclib.utils.setOnClickListenerWithTracking
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.rv.helper.AnimatorUtil
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class CustomRatingSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), DataBindable<ToggleRatingData>, ToggleableView {
    private val leftText: StaticTextView
    private val rightText: StaticTextView
    private val thumbIcon: StaticIconView
    private val thumbContainer: FrameLayout
    private val track: FrameLayout
    private val bottomButton: ZButton
    /**
     * Holds the last non-null data passed to setData. The tap handler and toggleSwitch change its
     * state in place, and the tracking lambdas read it when a click happens.
     */
    private var ratingData: ToggleRatingData? = null
    private val cornerRadius =
        context.resources.getDimensionPixelOffset(R.dimen.size_100).toFloat()
    /**
     * Sizing defaults used until setDefaultSize picks one of its three presets.
     */
    private var fontSizeToken = "200"
    private var thumbSize = resources.getDimension(R.dimen.dimen_10)
    private var iconSize = resources.getDimension(R.dimen.dimen_10).toInt()
    private var bottomButtonTextSize =
        AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_textsize_100).toFloat()
    private var thumbMargin = resources.getDimension(R.dimen.sushi_spacing_micro)
    private var thumbTranslationAnimator: Animator? = null
    private var leftTextAnimator: Animator? = null
    private var rightTextAnimator: Animator? = null

    /**
     * Stores a dimension resource id rather than pixels, so the track width is resolved again each
     * time it is used.
     */
    private var trackWidthRes: Int = R.dimen.size_48
    private var interaction: ToggleRatingInteraction? = null

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.rating_switcher, this)

        leftText =
            view.findViewById(R.id.tail_text_left)
        leftText.gravity = Gravity.CENTER
        rightText =
            view.findViewById(R.id.tail_text_right)
        rightText.gravity = Gravity.CENTER
        thumbIcon = view.findViewById(R.id.thumb_icon)
        thumbIcon.gravity = Gravity.CENTER
        thumbContainer = view.findViewById(R.id.thumb_icon_container)
        track = view.findViewById(R.id.track)
        bottomButton = view.findViewById(R.id.bottom_button)

        this.setOrientation(VERTICAL)
        // Gives the thumb a white circle with a thin grey stroke. The diameter comes from the
        // default thumbSize, while setData later resizes the container's layout params.
        setCircularBackgroundDrawableWithStroke(
            thumbContainer,
            ColorTokenResolver.getResolvedColorToken(view.context, ColorToken.COLOR_BASE_WHITE),
            thumbSize.toInt(),
            ColorTokenResolver.getResolvedColorToken(view.context, ColorToken.COLOR_BASE_GREY_200),
            getDimensionPixelOffset(
                context,
                R.dimen.sushi_spacing_pico
            )
        )

        // The tracking data is supplied by a lambda, so it is read at click time and matches the
        // toggle state at that moment.
        track.setOnClickListenerWithTracking(
            { getCurrentTrackingData(this@CustomRatingSwitchView) },
            { onTrackClicked(this@CustomRatingSwitchView, it) })
        bottomButton?.setOnClickListenerWithTracking(
            { getBottomButtonTrackingData(this@CustomRatingSwitchView) },
            { onBottomButtonTapped(this@CustomRatingSwitchView, it) })
        track.setImportanceForAccessibility(934890)
    }

    fun isBottomButtonVisible(): Boolean {
        // True only when the current state's bottom button text is neither null nor empty. Missing
        // data at any level counts as hidden.
        return !(ratingData?.currentToggleStateData?.bottomButton?.text.isNullOrEmpty())
    }

    fun setAccessibilityText(string: String?) {
        track?.setTalkbackText(string)
    }

    fun setBottomButtonMinWidthAndGravity(calculatedMinWidth: Int) {
        bottomButton.setMinWidth(calculatedMinWidth)
    }

    fun setBottomBubttonFontSize(fontSize: Int) {
        bottomButtonTextSize = fontSize.toFloat()
        // The size is applied in pixels. toggleSwitch and setData reapply bottomButtonTextSize
        // after they set new button data.
        bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomButtonTextSize)
    }

    fun setDefaultSize(size: String?) {
        // A null size changes nothing here. Any string other than the three presets leaves the
        // sizing fields as they were, but the label margins below are still reapplied.
        size?.let {
            when (it) {
                "small" -> {
                    fontSizeToken = "100"
                    iconSize = resources.getDimension(R.dimen.size_9).toInt()
                    thumbSize = resources.getDimension(R.dimen.dimen_14)
                    trackWidthRes = R.dimen.size_42
                    thumbMargin = resources.getDimension(R.dimen.size_3)
                    bottomButtonTextSize =
                        AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_textsize_050).toFloat()
                }

                "medium" -> {
                    fontSizeToken = "200"
                    iconSize = resources.getDimension(R.dimen.dimen_12).toInt()
                    thumbSize = resources.getDimension(R.dimen.dimen_16)
                    trackWidthRes = R.dimen.size_48
                    thumbMargin = resources.getDimension(R.dimen.sushi_spacing_micro)
                    bottomButtonTextSize =
                        AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_textsize_050).toFloat()
                }

                "large" -> {
                    fontSizeToken = "400"
                    iconSize = resources.getDimension(R.dimen.dimen_14).toInt()
                    thumbSize = resources.getDimension(R.dimen.dimen_18)
                    trackWidthRes = R.dimen.size_54
                    thumbMargin = resources.getDimension(R.dimen.sushi_spacing_micro)
                    bottomButtonTextSize =
                        AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_textsize_050).toFloat()
                }
            }
        }

        // The label margins follow thumbMargin, so they change along with the preset.
        leftText.setMarginInInt(start = thumbMargin.toInt())
        rightText.setMarginInInt(end = thumbMargin.toInt())
    }

    fun setInteraction(listener: ToggleRatingInteraction?) {
        interaction = listener
    }

    override fun toggleSwitch(newState: ToggleRatingState?) {
        // Does nothing when no data has been bound. In that case isOn is false and the switch
        // animates toward the OFF side.
        ratingData?.state = newState

        val isOn = ratingData?.state == ToggleRatingState.ON

        // The listener is told before the animation starts.
        interaction?.onToggleChanged(isOn)

        animateSwitchTransition(isOn)

        // The icon comes from currentToggleStateData. Its colour falls back to that state's
        // background colour, and apply writes this fallback into the icon data object itself.
        thumbIcon.setIconData(
            ZIconData.create(
                ratingData?.currentToggleStateData?.icon?.apply {
                    color = color ?: ratingData?.currentToggleStateData?.bgColorData
                }, size = iconSize
            )
        )

        bottomButton.setButtonDataWithVisibility(ratingData?.currentToggleStateData?.bottomButton)
        bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomButtonTextSize)
    }

    private fun getCurrentTrackWidthWithoutPadding(): Int {
        // The usable inner width is the track width minus one micro spacing. The thumb's ON
        // position is measured from this width.
        return resources.getDimension(trackWidthRes).toInt() - resources.getDimensionPixelOffset(
            R.dimen.sushi_spacing_micro
        )
    }


    override fun setData(item: ToggleRatingData?) {
        // A null item is ignored and the previous binding stays on screen.
        if (item == null) return
        ratingData = item

        // Stops any running thumb or label animation so it cannot move views after they are reset
        // below.
        thumbTranslationAnimator?.cancel()
        leftTextAnimator?.cancel()
        rightTextAnimator?.cancel()

        // Sizing
        val size = item.size?.name ?: "medium"
        setDefaultSize(size)

        // Track width
        val trackParams = track.layoutParams
        trackParams.width = resources.getDimension(trackWidthRes).toInt()
        track.layoutParams = trackParams

        // Left Text
        leftText.setTextData(ZTextData.create(32, item.onStateData?.title.apply {
            this?.font = TextSizeData("semibold", fontSizeToken)
        }, colorAttr = R.attr.color_res_rating_label,))

        // Right Text
        rightText.setTextData(ZTextData.create(32, item.offStateData?.title.apply {
            this?.font = TextSizeData("semibold", fontSizeToken)
        }, colorAttr = R.attr.color_res_rating_label))

        // Both labels start hidden. Only the branch for the bound state shows one of them. For any
        // other state, including null, both labels stay hidden, and the thumb position, icon,
        // button and track colour are left as they were.
        rightText.visibility = GONE
        leftText.visibility = GONE

        // Reset positions
        rightText.translationX = 0f
        leftText.translationX = 0f
        thumbContainer.rotation = 0f

        val isBottomButtonClickable =
            item.currentToggleStateData?.bottomButton?.clickAction != null
        bottomButton.isClickable = isBottomButtonClickable

        val thumbParams = thumbContainer.layoutParams
        thumbParams.width = thumbSize.toInt()
        thumbParams.height = thumbSize.toInt()
        thumbContainer.layoutParams = thumbParams

        when (item.state) {
            ToggleRatingState.ON -> {
                // Set thumbContainer to right
                thumbContainer.translationX =
                    getCurrentTrackWidthWithoutPadding() - (resources.getDimension(R.dimen.sushi_spacing_nano) + thumbSize)

                leftText.visibility = VISIBLE
                leftText.alpha = 1f
                rightText.visibility = GONE
                // Update icon & background
                val onStateIcon = item.onStateData?.icon?.apply {
                    color = color ?: item.onStateData?.bgColorData
                }
                thumbIcon.setIconData(
                    ZIconData.create(
                        onStateIcon, size = iconSize
                    )
                )
                // The ON icon gets small asymmetric margins, while the OFF icon gets zero margins.
                // animateSwitchTransition sets these same values.
                thumbIcon.setMargin(
                    start = R.dimen.dimen_point_one,
                    end = R.dimen.dimen_point_four
                )
                bottomButton.setButtonDataWithVisibility(item.onStateData?.bottomButton)

                getColorFromDataWithTransparency(
                    context,
                    item.onStateData?.bgColorData
                )?.let {
                    // All eight values (x and y for each of the four corners) use the same radius,
                    // so the track is drawn as a pill. No background is set when the colour does
                    // not resolve.
                    track.setPartiallyRoundedRectangleBackgroundDrawable(
                        it,
                        cornerRadii = floatArrayOf(
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius
                        )
                    )
                }
            }

            ToggleRatingState.OFF -> {
                // Set thumbContainer to left
                thumbContainer.translationX = 0f

                leftText.visibility = GONE
                rightText.visibility = VISIBLE
                rightText.alpha = 1f
                // Update icon & background
                val offStateIcon = item.offStateData?.icon?.apply {
                    color = color ?: item.offStateData?.bgColorData
                }
                thumbIcon.setIconData(
                    ZIconData.create(
                        offStateIcon, size = iconSize
                    )
                )
                thumbIcon.setMargin(
                    start = R.dimen.dimen_0,
                    end = R.dimen.dimen_0
                )
                bottomButton.setButtonDataWithVisibility(item.offStateData?.bottomButton)

                getColorFromDataWithTransparency(
                    context,
                    item.offStateData?.bgColorData
                )?.let {
                    track.setPartiallyRoundedRectangleBackgroundDrawable(
                        it,
                        cornerRadii = floatArrayOf(
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius
                        )
                    )
                }
            }

            else -> {

            }
        }
        // This comes after the button data is set, so the preset text size is the one the button
        // keeps.
        bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomButtonTextSize)
    }

    fun animateSwitchTransition(isOn: Boolean) {
        val trackInner = getCurrentTrackWidthWithoutPadding()
        val startTranslation: Float
        val endTranslation: Float

        if (isOn) {
            // Both directions start from the thumb's current offset, so a tap during a slide
            // continues from where the thumb is.
            startTranslation = thumbContainer.translationX
            endTranslation =
                trackInner - (resources.getDimension(R.dimen.sushi_spacing_nano) + thumbSize)
        } else {
            startTranslation = thumbContainer.translationX
            endTranslation = 0f
        }

        // If the thumb is already at the target, the method returns here. The label fades, icon
        // margins, rotation and track colour change are then all skipped.
        if (startTranslation == endTranslation) return

        thumbTranslationAnimator = AnimatorUtil.translateX(
            thumbContainer, 300, LinearInterpolator(), startTranslation, endTranslation
        )
        thumbTranslationAnimator?.start()

        // When turning on, the left (ON) label fades in and the right label fades out. Turning off
        // does the reverse. The animators are only created here and are started at the end of the
        // method.
        if (isOn) {
            leftTextAnimator = AnimatorUtil.fadeInSlideRight(leftText)
            rightTextAnimator = AnimatorUtil.fadeOutSlideRight(rightText)

            thumbIcon.setMargin(
                start = R.dimen.dimen_point_one,
                end = R.dimen.dimen_point_four
            )
        } else {
            rightTextAnimator = AnimatorUtil.fadeInSlideLeft(rightText)
            leftTextAnimator = AnimatorUtil.fadeOutSlideLeft(leftText)

            thumbIcon.setMargin(
                start = R.dimen.dimen_0,
                end = R.dimen.dimen_0
            )
        }

        // Turning on rotates the thumb from 0° to 72°. Turning off first snaps it to 72° and then
        // rotates it back to 0°, so it rests at 0° after either move.
        var rotateAngle = if (isOn) 72f else -72f
        var startingRotation = 0f

        if (!isOn) {
            startingRotation = 72f
        }

        thumbContainer.rotation = startingRotation
        val rotateAnimator =
            ObjectAnimator.ofFloat(thumbContainer, "rotation", thumbContainer.rotation + rotateAngle)
        rotateAnimator.apply {
            duration = 300
            // Clears any earlier listeners before adding the one that sets visibility.
            removeAllListeners()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Visibility switches as the rotation starts, so the fading-in label can be
                    // seen and the fading-out label is gone.
                    leftText.visibility = if (isOn) View.VISIBLE else View.GONE
                    rightText.visibility = if (isOn) View.GONE else View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }

        val drawable = track.background
        // The start colour is taken to be the opposite state's background, not read from the
        // drawable.
        val currentColor = getColorFromData(
            context,
            if (isOn) {
                ratingData?.offStateData?.bgColorData
            } else {
                ratingData?.onStateData?.bgColorData
            }
        )
        val nextColor = getColorFromData(
            context,
            if (isOn) {
                ratingData?.onStateData?.bgColorData
            } else {
                ratingData?.offStateData?.bgColorData
            }
        )
        // The colour only animates when the background is a GradientDrawable, for example one set
        // by setData. Otherwise the track keeps its current colour.
        if (drawable is GradientDrawable) {
            val colorAnimator =
                ObjectAnimator.ofObject(drawable, "color", ArgbEvaluator(), currentColor, nextColor)
            colorAnimator.duration = 300
            // The update listener also calls setColor on every frame, in addition to the
            // animator's own "color" property.
            colorAnimator.addUpdateListener { updateDrawableColor(drawable, it) }
            colorAnimator.start()
        }
        // Rotation and label animators start together with the thumb slide and the colour change.
        // All of them last 300 ms except, possibly, the label animations, whose duration comes
        // from AnimatorUtil.
        rotateAnimator.start()
        leftTextAnimator?.start()
        rightTextAnimator?.start()
    }

    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the ones it
     * needs. onToggleChanged receives true when the new state is ON.
     */
    interface ToggleRatingInteraction : RatingSnippetItem.RatingSnippetInteraction {
        fun onToggleChanged(isVisible: Boolean) {}
        fun onBottomButtonClicked(data: ToggleRatingData?) {}
    }

    companion object {
        private fun getCurrentTrackingData(view: CustomRatingSwitchView): TrackingDataProvider? {
            // The current state's data is used as the tracking payload for track taps.
            return view.ratingData?.currentToggleStateData
        }

        private fun getBottomButtonTrackingData(view: CustomRatingSwitchView): TrackingDataProvider? {
            return view.ratingData?.currentToggleStateData?.bottomButton
        }

        private fun onTrackClicked(view: CustomRatingSwitchView, clickedView: View) {
            view.performHapticFeedback(
                HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
            val currentState = view.ratingData?.state
            // Only ON becomes OFF. OFF and null both become ON. With no data bound, toggleSwitch
            // is handed null and animates toward OFF.
            val newState =
                if (currentState == ToggleRatingState.ON) ToggleRatingState.OFF else ToggleRatingState.ON
            view.ratingData?.state = newState
            view.toggleSwitch(view.ratingData?.state)
        }

        private fun onBottomButtonTapped(view: CustomRatingSwitchView, clickedView: View) {
            // Passes the whole bound data, which may be null, to the listener.
            view.interaction?.onBottomButtonClicked(view.ratingData)
        }

        private fun updateDrawableColor(drawable: GradientDrawable, animator: ValueAnimator) {
            // ArgbEvaluator produces packed ARGB ints, so the cast to Int holds for this animator.
            val color = animator.animatedValue as Int
            drawable.setColor(color)
        }
    }
}
