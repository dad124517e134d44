/*
 * Binds a V2ImageTextSnippetType79Data into one inflated ConstraintLayout. The layout has a top
 * text, optional left and right containers, a title, two subtitles, buttons, a stepper, a timer
 * and a bottom separator, and user actions go to a replaceable
 * ZV2ImageTextSnippetType79Interaction. setData is the entry point: it stores the data object, and
 * the update methods and click handlers later read and change that object (stepper count,
 * isSelected, timer state). When setData has not run, these methods act on views only or do
 * nothing. The countdown runs through a GlobalTimer keyed by the data id: playTimer subscribes,
 * attach and detach subscribe again or unsubscribe, and onTick and onFinish drive the progress
 * view. updateSnippetSelectedState sets the selection styling (padding, fill, border, per-corner
 * radii), and setData applies it before its own final padding rules, which can override it.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2type79

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextSwitcher
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.sushilib.utils.color.ColorBuilder
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.stepper.StepperCountChangePayload
import com.zomato.ui.atomiclib.data.stepper.ZStepperData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.molecules.ZStepper
import com.zomato.ui.atomiclib.snippets.RectangularProgressView
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getButtonViewType
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.getTextAlignment
import com.zomato.ui.atomiclib.utils.getTimerString
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setBackgroundColorWithGradient
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setImageTypeRadius
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.atomiclib.utils.setLayoutGravity
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setMarginFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setMarginInInt
import com.zomato.ui.atomiclib.utils.setOnClickListenerWithTracking
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setSeparatorConfigData
import com.zomato.ui.atomiclib.utils.setStepperData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.setUpLayoutParam
import com.zomato.ui.atomiclib.utils.shouldUnderlineText
import com.zomato.ui.init.SnippetCoreUiKit
import com.zomato.ui.lib.data.TimerData
import com.zomato.ui.lib.utils.GlobalTimer
import com.zomato.ui.lib.utils.addRippleEffectForView
import com.zomato.ui.lib.utils.gone
import com.zomato.ui.lib.utils.removeRippleEffectFromView
import com.zomato.ui.lib.utils.visible
import com.zomato.ui.snippet.commons.R

class ZV2ImageTextSnippetType79 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: ZV2ImageTextSnippetType79Interaction? = null
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), DataBindable<V2ImageTextSnippetType79Data>,
    GlobalTimer.GlobalTimerTickListener {

    /**
     * Base spacing in pixels. It is the default padding in the selected and unselected states, the
     * neutral-state padding when a background colour exists, and the default corner radius.
     */
    private val basePadding =
        context.resources.getDimensionPixelSize(R.dimen.sushi_spacing_base)
    /**
     * Smallest spacing in pixels. It is the neutral-state padding when no background colour is
     * given, and the fallback border width in that state.
     */
    private val smallPadding =
        context.resources.getDimensionPixelSize(R.dimen.sushi_spacing_femto)
    /**
     * Border width used by the selected and unselected states when data.strokeWidth is absent.
     */
    private val defaultStrokeWidth =
        context.resources.getDimensionPixelOffset(R.dimen.corner_stroke_one)
    /**
     * These three radii are passed to setImageTypeRadius for the left image.
     * defaultCornerRadiusExtra is also truncated to an Int for the default horizontal button
     * padding.
     */
    private val defaultCornerRadiusSmall = context.resources.getDimension(R.dimen.sushi_spacing_femto)
    private val defaultCornerRadiusMini = context.resources.getDimension(R.dimen.sushi_spacing_mini)
    private val defaultCornerRadiusExtra = context.resources.getDimension(R.dimen.sushi_spacing_extra)
    private val transparentColor = context.resources.getColor(R.color.color_transparent)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so inflation must
     * stay above the findViewById properties below. Otherwise those lookups would find no
     * children.
     */
    init {
        View.inflate(context, R.layout.layout_v2_image_text_snippet_type_79, this)
    }

    private val leftIcon: ZIconFontTextView? = findViewById(R.id.iftv_left)
    private val rightIcon: ZIconFontTextView? = findViewById(R.id.iftv_right)
    private val leftImage: ZRoundedImageView? = findViewById(R.id.riv_left)
    private val topLeftImage: ZRoundedImageView? = findViewById(R.id.top_left_image)
    private val leftTitle: ZTextView? = findViewById(R.id.tv_title_left)
    private val topTextView: StaticTextView? = findViewById(R.id.top_textview)
    private val title: ZTextView? = findViewById(R.id.tv_title)
    private val rightTitle: ZTextView? = findViewById(R.id.top_right_title)
    private val subtitle1: ZTextView? = findViewById(R.id.subtitle1)
    private val subtitle2: ZTextView? = findViewById(R.id.subtitle2)
    private val rightTitleView: ZTextView? = findViewById(R.id.tv_title_right)
    private val rightSubtitle: ZTextView? = findViewById(R.id.tv_subtitle_right)
    private val rightImage: ZRoundedImageView? = findViewById(R.id.riv_right)
    private val rightButton: ZButton? = findViewById(R.id.btn_right)
    /**
     * Captures the layout's own top constraint for the right button before setData changes it, so
     * the alignment branches can restore it. Int.MIN_VALUE is ConstraintLayout's unset value.
     */
    private val rightButtonTopToTop: Int =
        (rightButton?.layoutParams as? ConstraintLayout.LayoutParams)?.topToTop ?: Int.MIN_VALUE
    private val leftButton: ZButton? = findViewById(R.id.btn_left)
    private val rightButtonLoader: ProgressBar? = findViewById(R.id.btn_right_loader)
    private val stepper: ZStepper? = findViewById(R.id.stepper_right)
    private val stepperBottomText: ZTextView? = findViewById(R.id.tv_stepper_bottom)
    private val leftContainerEndSpace: Space? = findViewById(R.id.left_container_end_space)
    private val rightContainerStartSpace: Space? = findViewById(R.id.right_container_start_space)
    /**
     * These views are declared non-null, so the inflated layout must contain these ids or
     * construction fails.
     */
    private val titleSwitcher: TextSwitcher = findViewById(R.id.text_switcher)
    private val timerProgressView: RectangularProgressView = findViewById(R.id.timer_progress_view)
    private val bottomBarrier: Barrier = findViewById(R.id.bottom_barrier)
    private val bottomSeparator: ZSeparator? = findViewById(R.id.bottom_separator)
    /**
     * Assigned in the second init block. The getter and setter let a caller read or swap the
     * switcher used for the animated second subtitle.
     */
    private lateinit var textSwitcherSt2: TextSwitcher
    private val subtitle2Wrapper: FrameLayout = findViewById(R.id.subtitle2_wrapper)
    /**
     * Receives every click, stepper and timer callback. When it is null, those events are dropped.
     */
    private var interaction: ZV2ImageTextSnippetType79Interaction? = interaction
    /**
     * Null until setData receives a non-null object. Every handler below uses safe calls, so
     * events before binding do nothing.
     */
    private var data: V2ImageTextSnippetType79Data? = null

    fun getInteraction() = interaction

    fun setInteraction(interaction: ZV2ImageTextSnippetType79Interaction?) {
        this.interaction = interaction
    }

    /**
     * Has the same effect as setInteraction.
     */
    fun setSnippetInteraction(interaction: ZV2ImageTextSnippetType79Interaction?) {
        this.interaction = interaction
    }

    fun getTextSwitcherSt2(): TextSwitcher {
        return textSwitcherSt2
    }

    fun setTextSwitcherSt2(textSwitcherSt2: TextSwitcher) {
        this.textSwitcherSt2 = textSwitcherSt2
    }

    /**
     * Runs after every property above is initialized, so all views exist here. It wires switcher
     * animations, tracked click listeners, stepper callbacks and the title view factory once per
     * view, and these then serve every later setData.
     */
    init {
        titleSwitcher.setInAnimation(context, R.anim.slide_in_bottom)
        titleSwitcher.setOutAnimation(context, R.anim.slide_out_top)
        textSwitcherSt2 = findViewById(R.id.text_switcher_st2)
        textSwitcherSt2.setInAnimation(context, R.anim.slide_in_bottom)
        textSwitcherSt2.setOutAnimation(context, R.anim.slide_out_top)
        // Tracking data is passed as a lambda that reads the current data field whenever it is
        // invoked, so it reflects the latest setData and not the null value present at
        // construction.
        rightButton?.setOnClickListenerWithTracking(
            { getRightButtonTrackingData() },
            ::onRightButtonClicked
        )
        leftButton?.setOnClickListenerWithTracking({ getLeftButtonTrackingData() }, ::onLeftButtonClicked)
        rightIcon?.setOnClickListenerWithTracking({ getRightIconTrackingData() }, ::onRightIconClicked)
        // Increment and decrement are tracked before the interaction is told, but an increment
        // failure is only forwarded. Each callback passes the currently bound data object.
        stepper?.setStepperInterface(object : ZStepper.ZStepperInterface {
            override fun onIncrement() {
                trackStepperClick(true)
                getInteraction()?.onV2ImageTextSnippetType79StepperIncrement(data)
            }

            override fun onDecrement() {
                trackStepperClick(false)
                getInteraction()?.onV2ImageTextSnippetType79StepperDecrement(data)
            }

            override fun onIncrementFail() {
                getInteraction()?.onV2ImageTextSnippetType79IncrementFail(data)
            }

        })
        titleSwitcher.setLayoutGravity(Gravity.CENTER_VERTICAL)
        // The TextSwitcher needs a factory before setCurrentText or setText can show text. Each
        // title view it creates comes from createTitleTextView.
        titleSwitcher.setFactory { createTitleTextView(context) }
        // For the right image, the tracking payload is the right container's image data itself.
        rightImage?.setOnClickListenerWithTracking({ data?.rightContainer?.image }, this@ZV2ImageTextSnippetType79::onRightImageClicked)
        subtitle2?.apply {
            compoundDrawablePadding = context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
        }
    }

    // var5: 1 for increment, 2 for decrement; var6: current stepper count
    private fun trackStepperClick(isIncrement: Boolean) {
        // var6 is the count last stored in data (from the bound data, updateStepperQuantity or
        // updateRightContainerTitle), not a count read from the stepper view. It is 0 when no
        // stepper data exists.
        val variableData = mutableMapOf<String, Any>(
            "var5" to if (isIncrement) 1 else 2,
            "var6" to (data?.rightContainer?.stepper?.count ?: 0)
        )
        // When no bridge provider or tracker is registered, the safe calls skip tracking and the
        // click still reaches the interaction.
        SnippetCoreUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()
            ?.trackSnippetClicked(data?.rightContainer?.stepper, variableData)
    }

    /**
     * Turns second-based timer data into milliseconds for the progress view. For example,
     * startTime 30 and lastCurrentTime 12 give a maximum of 30000 and a progress of 12000. With no
     * startTime it returns before subscribing, so no ticks arrive.
     */
    private fun setupTimer(timerData: TimerData) {
        timerData.run {
            if (startTime == null) return
            val timerDuration = startTime
            if (timerDuration != null) {
                val timerTotalDuration = timerDuration.toInt()
                val timerCurrentProgress = lastCurrentTime
                if (timerCurrentProgress != null) {
                    timerProgressView.setProgress(timerCurrentProgress.toFloat() * 1000)
                }
                // The maximum is set after the progress, so both values share the millisecond
                // scale that onTick also uses.
                timerProgressView.setMaxValue(timerTotalDuration * 1000)
                updateTimerVisibility()

            } else {
                timerProgressView.visibility = View.GONE
            }
            // Subscribes this view to the timer keyed by the data id, or by "no_id" when the id is
            // null, with a one-second delay. The attach and detach handlers look up the timer
            // under the same key.
            GlobalTimer.getInstance(
                GlobalTimer.InitModel(
                    timerData,
                    GlobalTimer.DELAY_1_SEC,
                    this@ZV2ImageTextSnippetType79.data?.id ?: "no_id"
                )
            )?.subscribe(
                this@ZV2ImageTextSnippetType79
            )
        }
    }

    /**
     * After re-attachment, this subscribes again only to a timer that already exists for the key.
     * getExistingInstance does not start a new one, so a timer only begins through playTimer.
     */
    override fun onAttachedToWindow() {
        if (data?.id.isNullOrEmpty().not() || data?.rightContainer?.timerData != null) {
            GlobalTimer.getExistingInstance(data?.id ?: "no_id")?.subscribe(this)
        }
        super.onAttachedToWindow()
    }

    /**
     * Mirrors onAttachedToWindow, so a detached view stops receiving ticks from the shared timer.
     */
    override fun onDetachedFromWindow() {
        if (data?.id.isNullOrEmpty().not() || data?.rightContainer?.timerData != null) {
            GlobalTimer.getExistingInstance(data?.id ?: "no_id")?.unSubscribe(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Setting isTimerFinished makes later playTimer calls do nothing for this data. Hiding the
     * progress view ends the visual countdown.
     */
    override fun onFinish(timerData: TimerData) {
        data?.rightContainer?.isTimerFinished = true
        timerProgressView.visibility = View.GONE
        interaction?.onV2ImageTextSnippetType79TimerEnd()
    }

    /**
     * Ticks with less time left than endTime seconds are ignored. For example, with endTime 5, any
     * tick under 5000 ms returns early and the progress freezes at that point. A null endTime
     * counts as 0, so every tick is drawn.
     */
    override fun onTick(millisUntilFinished: Long, timerData: TimerData) {
        if (millisUntilFinished < (timerData.endTime ?: 0L) * 1000) return
        // millisUntilFinished is already in milliseconds, matching the maximum set in setupTimer.
        timerProgressView.setProgress(millisUntilFinished.toFloat())
        timerProgressView.setCircleTextData(
            ZTextData.create(
                32,
                TextData(getTimerString(millisUntilFinished))
            )
        )
        // The tick is reported only when the data has an id. It carries the state id last stored
        // by updateTitleAndGradient.
        data?.id?.let {
            interaction?.onV2ImageTextSnippetType79TimerTick(
                it,
                millisUntilFinished,
                data?.rightContainer?.timerData?.currentTimerStateId
            )
        }
    }

    /**
     * Starts the countdown only when timer data exists and isTimerFinished is explicitly false. A
     * null flag does not start it.
     */
    fun playTimer() {
        data?.rightContainer?.timerData?.let { timerData ->
            if (data?.rightContainer?.isTimerFinished == false) {
                setupTimer(timerData)
            }
        }
    }

    /**
     * Only an explicit false hides the right icon from accessibility services. Null or true keeps
     * it important.
     */
    fun setRightIconAccessibility(shouldEnable: Boolean? = null) {
        rightIcon?.setImportanceForAccessibility(
            if (shouldEnable == false) IMPORTANT_FOR_ACCESSIBILITY_NO else IMPORTANT_FOR_ACCESSIBILITY_YES
        )
    }


    /**
     * true restores the button and hides the loader. false shows the loader and makes the button
     * GONE, which frees its space, unlike onRightButtonClicked, which uses INVISIBLE.
     */
    fun updateButtonLoaderVisibility(shouldResetLoader: Boolean) {
        if (shouldResetLoader) {
            rightButtonLoader?.visibility = View.GONE
            rightButton?.visibility = View.VISIBLE
        } else {
            rightButtonLoader?.visibility = View.VISIBLE
            rightButton?.visibility = View.GONE
        }
    }

    /**
     * Rebinds the right button, applies the same padding rules as setData, and gives the second
     * subtitle the supplied top margin.
     */
    fun updateRightContainerButton(button: ButtonData?, buttonTitleMargin: Int) {
        rightButton?.setButtonDataWithVisibility(button)
        applyButtonPadding(button, rightButton)
        subtitle2.setMargin(top = buttonTitleMargin)
    }

    fun updateRightIcon(icon: IconData?) {
        rightIcon.setIconData(icon)
    }

    /**
     * Keeps the styling of the bound right title but replaces its text, limited to 2 lines. It
     * also writes count to both the stepper view and the data, so the next stepper tracking event
     * reports it.
     */
    fun updateRightContainerTitle(text: String?, count: Int) {
        rightTitleView.setTextDataWithMarkdown(
            ZTextData.create(24, data?.rightContainer?.titleData, text, maxLines = 2)
        )
        stepper?.setCount(count)
        data?.rightContainer?.stepper?.count = count
    }

    companion object {
        /**
         * Quantity available to callers that want to set the stepper back to zero through the
         * update methods.
         */
        const val RESET_STEPPER_QUANTITY = 0
    }

    /**
     * Restyles padding, fill, border and corners for one of three states: null is neutral, true is
     * selected and false is unselected. The state is also written back to data. The corner radius
     * is data.cornerRadius converted from dp; when it is absent, it is 0 if
     * ignoreDefaultCornerRadius is true and basePadding otherwise.
     */
    fun updateSnippetSelectedState(isSelected: Boolean?) {
        val cornerRadius = data?.cornerRadius.run { this?.dpToPX()?.toFloat()
        }
            ?: if (data?.ignoreDefaultCornerRadius == true) 0f else basePadding.toFloat()

        when (isSelected) {
            // Neutral padding comes from spacingConfigData (missing sides become 0). Without it,
            // the padding is basePadding when a background colour exists and smallPadding
            // otherwise.
            null -> {
                data?.isSelected = null
                data?.spacingConfigData?.run {
                    setPadding(
                        this.startPadding?.dpToPX() ?: 0,
                        this.topPadding?.dpToPX() ?: 0,
                        this.endPadding?.dpToPX() ?: 0,
                        this.bottomPadding?.dpToPX() ?: 0
                    )
                }
                    ?: if (data?.snippetBGColor != null) {
                        setPadding(basePadding, basePadding, basePadding, basePadding)

                    } else {
                        setPadding(smallPadding, smallPadding, smallPadding, smallPadding)
                    }
                // The border colour is borderColor when set. Otherwise it is border.colors[0] when
                // shouldUseBorderDecoration is explicitly false, and transparent in all other
                // cases.
                val shouldDrawBorder = data?.shouldUseBorderDecoration
                val borderColor = getColorFromData(context, data?.borderColor)
                val secondaryBorderColor =
                    getColorFromData(context, data?.border?.colors?.getSafely(0))
                val strokeWidth = data?.strokeWidth?.dpToPX()
                val secondaryBorderWidth = data?.border?.width?.dpToPX()
                // The width follows the same precedence. For example, with strokeWidth null,
                // shouldUseBorderDecoration false and border.width 2, the width is 2 dp in pixels;
                // with the flag null it falls back to smallPadding.
                val borderWidth = strokeWidth
                    ?: if (shouldDrawBorder == false && secondaryBorderWidth != null) secondaryBorderWidth else smallPadding
                val backgroundColor =
                    getColorFromData(context, data?.snippetBGColor) ?: transparentColor
                applyCornerRadiusBackground(
                    backgroundColor,
                    borderColor ?: if (shouldDrawBorder == false && secondaryBorderColor != null) secondaryBorderColor else transparentColor,
                    borderWidth,
                    cornerRadius
                )
            }
            // In the selected state, padding defaults to basePadding, the fill to transparent and
            // the border to the red colour resource. The border width comes from strokeWidth or
            // defaultStrokeWidth.
            true -> {
                data?.spacingConfigData?.run {
                    setPadding(
                        this.startPadding?.dpToPX() ?: 0,
                        this.topPadding?.dpToPX() ?: 0,
                        this.endPadding?.dpToPX() ?: 0,
                        this.bottomPadding?.dpToPX() ?: 0
                    )
                } ?: setPadding(basePadding, basePadding, basePadding, basePadding)

                data?.isSelected = true
                val backgroundColor =
                    getColorFromData(context, data?.selectedBgColor) ?: transparentColor
                val borderColor = getColorFromData(context, data?.selectedBorderColor)
                    ?: resources.getColor(R.color.sushi_red_500)
                val borderWidth = data?.strokeWidth?.dpToPX() ?: defaultStrokeWidth
                applyCornerRadiusBackground(backgroundColor, borderColor, borderWidth, cornerRadius)
            }
            // The unselected state follows the same rules as the selected one, with the unselected
            // colours and a grey border fallback.
            false -> {
                data?.spacingConfigData?.run {
                    setPadding(
                        this.startPadding?.dpToPX() ?: 0,
                        this.topPadding?.dpToPX() ?: 0,
                        this.endPadding?.dpToPX() ?: 0,
                        this.bottomPadding?.dpToPX() ?: 0
                    )
                } ?: setPadding(basePadding, basePadding, basePadding, basePadding)

                data?.isSelected = false
                val backgroundColor =
                    getColorFromData(context, data?.unSelectedBgColor) ?: transparentColor
                val borderColor = getColorFromData(context, data?.unSelectedBorderColor)
                    ?: resources.getColor(R.color.sushi_grey_100)
                val borderWidth = data?.strokeWidth?.dpToPX() ?: defaultStrokeWidth
                applyCornerRadiusBackground(backgroundColor, borderColor, borderWidth, cornerRadius)
            }
        }
    }

    /**
     * Syncs the stepper view and the stored count from a payload, so later tracking and rebinding
     * see the new quantity.
     */
    fun updateStepperQuantity(quantityChangePayload: StepperCountChangePayload) {
        stepper?.setCount(quantityChangePayload.stepperCount)
        data?.rightContainer?.stepper?.count = quantityChangePayload.stepperCount
    }

    /**
     * Only an explicit false for shouldShowTimer hides the progress view. Null leaves it visible.
     */
    fun updateTimerVisibility() {
        timerProgressView.visibility =
            if (data?.rightContainer?.timerData?.shouldShowTimer == false) View.GONE else View.VISIBLE
    }

    /**
     * setText animates the title change with the slide animations set at construction. A null
     * gradientColorData falls back to the bound data's gradient. The id is stored as
     * currentTimerStateId and reported with the following ticks.
     */
    fun updateTitleAndGradient(
        title: TextData?,
        gradientColorData: GradientColorData?,
        id: String
    ) {
        titleSwitcher.setText(title?.text)
        val gradientColor = gradientColorData ?: data?.gradientColorData
        if (gradientColor != null) {
            // With decoration enabled, the background is cleared instead of painted. The same rule
            // applies in setData.
            if (data?.shouldUseDecoration == true) {
                // Do not apply native Gradient as there might be a Decoration
                background = null
            } else {
                setBackgroundColorWithGradient(gradientColor, orientation = GradientDrawable.Orientation.LEFT_RIGHT)
            }
        } else {
            background = null
        }
        data?.rightContainer?.timerData?.currentTimerStateId = id
    }

    /**
     * Chooses the button padding. Underlined text gets the smallest padding on all sides. A button
     * view type of 2 gets femto spacing on all sides. Every other button gets extra-radius
     * horizontal padding and micro vertical padding. Null data or a null view leaves the padding
     * unchanged.
     */
    private fun applyButtonPadding(data: ButtonData?, button: View?) {
        if (data != null && button != null) {
            val buttonStyle = data.type.getButtonViewType()
            if (data.shouldUnderlineText()) {
                val buttonEdgePadding =
                    context.resources.getDimensionPixelOffset(com.zomato.sushilib.R.dimen.sushi_spacing_pico)
                button.setPadding(
                    buttonEdgePadding,
                    buttonEdgePadding,
                    buttonEdgePadding,
                    buttonEdgePadding
                )
            } else if (buttonStyle == 2) {
                val edgePadding =
                    context.resources.getDimensionPixelOffset(com.zomato.sushilib.R.dimen.sushi_spacing_femto)
                button.setPadding(edgePadding, edgePadding, edgePadding, edgePadding)
            } else {
                val horizontalPadding = defaultCornerRadiusExtra.toInt()
                val buttonPadding =
                    context.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
                button.setPadding(
                    horizontalPadding,
                    buttonPadding,
                    horizontalPadding,
                    buttonPadding
                )
            }
        }
    }

    /**
     * Builds the eight-value radius array: an x and a y radius for top-left, top-right,
     * bottom-right and bottom-left, in that order, with equal values in each pair. A corner set in
     * snippetCornerRadiusData overrides cornerRadius. For example, topLeftRadius 8 with
     * cornerRadius 16px gives 8 dp in pixels twice, followed by six values of 16.
     */
    private fun applyCornerRadiusBackground(
        backgroundColor: Int,
        borderColor: Int,
        borderWidth: Int,
        cornerRadius: Float
    ) {
        val topLeftRadius = data?.snippetCornerRadiusData?.topLeftRadius?.let {
            it.dpToPXFloat()
        } ?: cornerRadius
        val topLeftRadiusSecond = data?.snippetCornerRadiusData?.topLeftRadius?.let {
            it.dpToPXFloat()
        } ?: cornerRadius
        val topRightRadius = data?.snippetCornerRadiusData?.topRightRadius?.let {
            it.dpToPXFloat()
        } ?: cornerRadius
        val topRightRadiusSecond = data?.snippetCornerRadiusData?.topRightRadius?.let {
            it.dpToPXFloat()
        } ?: cornerRadius
        val bottomLeftRadius = data?.snippetCornerRadiusData?.bottomLeftRadius?.let {
            it.dpToPXFloat()
        } ?: cornerRadius
        val bottomLeftRadiusSecond = data?.snippetCornerRadiusData?.bottomLeftRadius?.let {
            it.dpToPXFloat()
        } ?: cornerRadius
        val bottomRightRadius = data?.snippetCornerRadiusData?.bottomRightRadius?.let {
            it.dpToPXFloat()
        } ?: cornerRadius
        val bottomRightRadiusSecond = data?.snippetCornerRadiusData?.bottomRightRadius?.let {
            it.dpToPXFloat()
        } ?: cornerRadius
        setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            backgroundColor,
            floatArrayOf(
                topLeftRadius,
                topLeftRadiusSecond,
                topRightRadius,
                topRightRadiusSecond,
                bottomRightRadius,
                bottomRightRadiusSecond,
                bottomLeftRadius,
                bottomLeftRadiusSecond,
            ),
            borderColor,
            borderWidth
        )
    }

    /**
     * The three getters below supply the payload that the tracked click listeners report for the
     * left button, the right button and the right icon.
     */
    private fun getLeftButtonTrackingData() = data?.buttonLeft

    private fun getRightButtonTrackingData() = data?.rightContainer?.button

    private fun getRightIconTrackingData() = data?.rightContainer?.icon

    /**
     * The ripple is added on the click itself and only when rippleColorData exists. Its colour
     * type defaults to "grey", and a tint is applied when one is given. The interaction is told
     * after the ripple is set up.
     */
    private fun onRootClicked(v: View?) {
        data?.rippleColorData?.let { rippleColorData ->
            val colorBuilder = ColorBuilder(context)
            colorBuilder.setColor(rippleColorData.type ?: "grey")
            rippleColorData.tint?.let { colorBuilder.setTint(it.toInt()) }
            addRippleEffectForView(this, colorBuilder.getColorResId())
        }
        interaction?.onV2ImageTextSnippetType79Clicked(data)
    }

    /**
     * The interaction is told first. In loader mode the button becomes INVISIBLE, which keeps its
     * space so the layout does not shift. Otherwise the button is rebound from data, which picks
     * up any change made to the button data during the callback.
     */
    private fun onRightButtonClicked(v: View?) {
        interaction?.onV2ImageTextSnippetType79RightButtonClicked(data)
        if (data?.shouldShowRightButtonLoader == true) {
            rightButton?.visibility = View.INVISIBLE
            rightButtonLoader?.visibility = View.VISIBLE
        } else {
            rightButton?.setButtonDataWithVisibility(data?.rightContainer?.button)
            applyButtonPadding(data?.rightContainer?.button, rightButton)
            rightButton?.compoundDrawablePadding = data?.rightButtonDrawablePadding.run {
                this?.dpToPX() ?: context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
            }
            rightButtonLoader?.visibility = GONE
        }
    }

    private fun onLeftButtonClicked(v: View?) {
        interaction?.onV2ImageTextSnippetType79LeftButtonClicked(data)
    }

    private fun onRightImageClicked(v: View?) {
        interaction?.onV2ImageTextSnippetType79RightImageClicked(data)
    }

    /**
     * An icon with a clickAction goes to the right-icon callback, with the icon view as anchor.
     * Without one, the tap is treated as a click on the whole snippet.
     */
    private fun onRightIconClicked(v: View?) {
        data?.rightContainer?.icon?.clickAction?.let {
            interaction?.onV2ImageTextSnippetType79RightIconClicked(data, rightIcon)
        }
            ?: interaction?.onV2ImageTextSnippetType79Clicked(data)
    }

    /**
     * The switcher calls this factory for each child it needs. Each child reads subtitle2Data from
     * the data bound at that moment.
     */
    private fun createSubtitle2View(): View {
        val textData = ZTextData.create(13, data?.subtitle2Data)
        return ZTextView(context).also { textView ->
            textView.setTextDataWithMarkdown(textData)
        }
    }

    /**
     * A null argument is ignored and the previous binding stays visible. Sections are bound in
     * order: top text, left and right containers, separator, title, subtitles, right title,
     * gradient, left button, click state, selection styling, padding and elevation. Padding comes
     * last, so the padding configs override what the selection styling set.
     */
    override fun setData(data: V2ImageTextSnippetType79Data?) {

        if (data == null) return
        this.data = data
        // The top text is hidden when there is no top container data or the view is absent from
        // the layout.
        this.data?.topContainerData.run {
            if(this!=null && topTextView!=null){
                topTextView.setTextData(ZTextData.create(11, titleData))
            }else{
                topTextView?.visibility= GONE
            }
        }
        // A left container shows the end spacer. When bgColor is given, it paints a pill
        // background behind both the left title and the left icon.
        this@ZV2ImageTextSnippetType79.data?.leftContainer?.run {
            leftContainerEndSpace?.visibility = View.VISIBLE
            bgColor?.let {
                leftTitle?.setRoundedRectangleBackgroundDrawable(
                    ZColorData.create(it).getColor(context),
                    resources.getDimension(R.dimen.size_200)
                )
                leftIcon?.setRoundedRectangleBackgroundDrawable(
                    ZColorData.create(it).getColor(context),
                    resources.getDimension(R.dimen.size_200)
                )
            } ?: run {
                // Don't draw background if no color is specified
                leftTitle?.background = null
                leftIcon?.background = null
            }
            // The left image is sized from imageData, with 40 dp as the default size. One of the
            // radii passed is half of the image width in pixels (or the height when no width is
            // given). For example, width 48 gives 24 dp, and without either dimension it falls
            // back to defaultCornerRadiusExtra.
            leftImage.setUpLayoutParam(imageData, R.dimen.size_40, R.dimen.size_40)
            leftImage?.let { leftImageView ->
                imageData?.let { image ->
                    setImageTypeRadius(
                        image,
                        leftImageView,
                        defaultCornerRadiusSmall,
                        defaultCornerRadiusMini,
                        (image.width ?: image.height)?.let { it.dpToPX() / 2f } ?: defaultCornerRadiusExtra,
                        defaultCornerRadiusSmall
                    )
                }
            }
            leftImage.setImageDataWithVisibility(imageData, 1f)
            topLeftImage.setImageDataWithVisibility(topLeftImageData)
            leftImage.setMarginFromLayoutConfigData(imageLayoutConfigData)
            val leftImageLP = leftImage?.layoutParams as? ConstraintLayout.LayoutParams
            // A vertical bias of 0.5 centres the left image between its constraints, and 0 pins it
            // to the top. Any value other than true, including null, top-aligns it.
            if (shouldAlignImage == true) {
                leftImageLP?.verticalBias = 0.5f
                leftImage?.layoutParams = leftImageLP
            } else {
                leftImageLP?.verticalBias = 0.0f
                leftImage?.layoutParams = leftImageLP
            }
            leftTitle.setTextDataWithMarkdown(ZTextData.create(24, titleData))
            leftIcon.setIconData(this.icon)
        } ?: run {
            leftContainerEndSpace?.visibility = View.GONE
            leftImage?.visibility = View.GONE
            leftTitle?.visibility = View.GONE
            leftIcon?.visibility = View.GONE
            topLeftImage?.visibility=View.GONE
        }

        // A right container shows the start spacer and binds the image, titles and button. The
        // loader is reset to GONE on every bind.
        this@ZV2ImageTextSnippetType79.data?.rightContainer?.run {
            rightContainerStartSpace?.visibility = View.VISIBLE
            rightImage.setUpLayoutParam(this.image, R.dimen.size_40, R.dimen.size_40)
            rightImage.setImageDataWithVisibility(this.image)
            rightTitleView.setTextDataWithMarkdown(ZTextData.create(24, titleData))
            rightSubtitle.setTextDataWithMarkdown(ZTextData.create(24, subtitleData))
            rightButton?.setButtonDataWithVisibility(this.button)
            // The button is disabled only when isActionDisabled equals 1. Null or any other value
            // keeps it enabled.
            rightButton?.isEnabled = this.button?.isActionDisabled != 1
            applyButtonPadding(this.button, rightButton)
            rightButtonLoader?.visibility = GONE
            rightButton?.compoundDrawablePadding = data.rightButtonDrawablePadding.run {
                this?.dpToPX() ?: context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
            }
            // There are three alignment modes. Top restores the original top constraint and clears
            // the bottom one. Bottom clears the top and constrains to the bottom barrier. The
            // default keeps both constraints, so the button sits between them. Each branch
            // rewrites both constraints so that no stale value from an earlier bind remains.
            if(data.shouldTopAlignRightButton == true){
                rightButton?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.topToTop = rightButtonTopToTop
                    params.bottomToTop = Int.MIN_VALUE
                    it.layoutParams = params
                }
            }else if(data.shouldBottomAlignRightButton == true){
                rightButton?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.topToTop = Int.MIN_VALUE
                    params.bottomToTop = bottomBarrier.id
                    it.layoutParams = params
                }
            }else{
                rightButton?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.topToTop = rightButtonTopToTop
                    params.bottomToTop = bottomBarrier.id
                    it.layoutParams = params
                }
            }
            // Top-aligning the right title removes its bottom link to the right subtitle.
            // Otherwise the link is restored, or cleared when the subtitle view is absent.
            if(data.shouldTopAlignRightTitle == true){
                rightTitleView?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomToTop = Int.MIN_VALUE
                    it.layoutParams = params
                }
            }else{
                rightTitleView?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomToTop = rightSubtitle?.id ?: Int.MIN_VALUE
                    it.layoutParams = params
                }
            }

            // The stepper is bound from the converted network data, even when that data is null.
            // The grey bottom text is bound only when stepper data exists.
            this@ZV2ImageTextSnippetType79.stepper.setStepperData(ZStepperData.getFromNetworkData(this.stepper))
            if (this.stepper != null) {
                stepperBottomText.setTextDataWithMarkdown(
                    ZTextData.create(
                        20,
                        this.stepper?.bottomText,
                        colorRes = R.color.sushi_grey_500
                    )
                )
            } else {
                stepperBottomText?.visibility = View.GONE
            }
            rightIcon.setIconData(this.icon)
            setRightIconAccessibility(this.icon?.contentDescription?.allowViewAccessibility)
        } ?: run {
            rightContainerStartSpace?.visibility = View.GONE
            rightImage?.visibility = View.GONE
            rightTitleView?.visibility = View.GONE
            rightSubtitle?.visibility = View.GONE
            rightButton?.visibility = View.GONE
            stepper?.visibility = View.GONE
            stepperBottomText?.visibility = View.GONE
            rightIcon?.visibility = View.GONE
        }

        // The separator is shown and configured only when both its data and its view exist.
        this@ZV2ImageTextSnippetType79.data?.bottomSeparator.run {
            if (this != null && bottomSeparator != null) {
                bottomSeparator?.visibility = View.VISIBLE
                bottomSeparator?.setSeparatorConfigData(this)
            } else {
                bottomSeparator?.visibility = View.GONE
            }
        }
        val timerData = this@ZV2ImageTextSnippetType79.data?.rightContainer?.timerData
        // With timer data, the title goes through the switcher using setCurrentText, which shows
        // it without animation, and the static title is hidden. Later updateTitleAndGradient calls
        // animate it.
        if (null != timerData) {
            titleSwitcher.setCurrentText(this.data?.titleData?.text)
            titleSwitcher.visibility = View.VISIBLE
            title?.visibility = View.GONE
        } else {
            titleSwitcher.visibility = View.GONE
            title.setTextDataWithMarkdown(ZTextData.create(24, this.data?.titleData))
            // The alignment defaults to "left". A missing title config becomes an empty
            // LayoutConfigData, which resets the margins and padding left from an earlier bind.
            title?.gravity = getTextAlignment(this.data?.titleData?.alignment ?: "left")
            title.setMarginFromLayoutConfigData(this.data?.titleTextViewConfigData ?: LayoutConfigData())
            title.setPaddingFromLayoutConfigData(this.data?.titleTextViewConfigData ?: LayoutConfigData())
        }
        subtitle1.setTextDataWithMarkdown(ZTextData.create(24, this@ZV2ImageTextSnippetType79.data?.subtitleData))
        // The second subtitle area is hidden when its text is null or empty. Otherwise the animate
        // flag chooses between the switcher and the plain view.
        if (this@ZV2ImageTextSnippetType79.data?.subtitle2Data?.text.isNullOrEmpty()) {
            subtitle2Wrapper.gone()
        } else {
            subtitle2Wrapper.visible()
            if (this@ZV2ImageTextSnippetType79.data?.animateSubtitle2TextChange == true) {
                textSwitcherSt2.setLayoutGravity(Gravity.CENTER_VERTICAL)
                // A ViewSwitcher accepts at most two children and setFactory adds them. Clearing
                // the children first lets setData run repeatedly on the same view.
                textSwitcherSt2.removeAllViews()
                textSwitcherSt2.setFactory(::createSubtitle2View)
                textSwitcherSt2.setCurrentText(this@ZV2ImageTextSnippetType79.data?.subtitle2Data?.text)
                textSwitcherSt2.visible()
                subtitle2?.gone()
            } else {
                subtitle2.setTextDataWithMarkdown(ZTextData.create(24, this@ZV2ImageTextSnippetType79.data?.subtitle2Data))
                textSwitcherSt2.gone()
            }
        }

        rightTitle.setTextDataWithMarkdown(
            ZTextData.create(
                24,
                this@ZV2ImageTextSnippetType79.data?.rightTitle
            )
        )
        // Same gradient rule as updateTitleAndGradient, applied from the bound data only. The
        // selection step below can replace this background.
        data.gradientColorData?.run {
            if (data.shouldUseDecoration == true) {
                // Do not apply native Gradient as there might be a Decoration
                background = null
            } else {
                setBackgroundColorWithGradient(this, orientation = GradientDrawable.Orientation.LEFT_RIGHT)
            }
        } ?: run {
            background = null
        }
        leftButton?.setButtonDataWithVisibility(data.buttonLeft)
        // The left button's top margin defaults to the nano spacing dimension when
        // leftButtonTopMargin is absent.
        leftButton?.setMarginInInt(top=data.leftButtonTopMargin ?: resources.getDimensionPixelOffset(R.dimen.sushi_spacing_nano))

        // The whole snippet is clickable and focusable only when a clickAction exists. Otherwise
        // the listener and any ripple from an earlier click are removed.
        if (data.clickAction != null) {
            isClickable = true
            isFocusable = true
            setOnClickListener { v ->
                onRootClicked(v)
            }
        } else {
            setOnClickListener(null)
            removeRippleEffectFromView(this)
            isClickable = false
            isFocusable = false
        }

        // Disabling selection clears the background, including any gradient set above. Otherwise
        // the selection styling draws its own background and padding.
        if(data.isSelectionDisabled == true){
            background = null
        }else{
            updateSnippetSelectedState(data.isSelected)
        }

        // Padding precedence is snippetPaddingConfig first, then layoutConfigData, then
        // spacingConfigData. Each side missing from snippetPaddingConfig keeps the padding the
        // selection step just set. With none of these configs, the current padding stays.
        data.snippetPaddingConfig?.run {
            setPadding(
                this.leftPadding?.dpToPX() ?: paddingStart,
                this.topPadding?.dpToPX() ?: paddingTop,
                this.rightPadding?.dpToPX() ?: paddingEnd,
                this.bottomPadding?.dpToPX() ?: paddingBottom
            )
        } ?: if(data.layoutConfigData != null){
            setPaddingFromLayoutConfigData(data.layoutConfigData)
        }else{
            data.spacingConfigData?.let {
                setPaddingFromSpacingConfigData(it)
            } ?: run {
                setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            }
        }

        // Elevation is viewElevation converted from dp to pixels, or 0 when absent, so a reused
        // view does not keep a previous elevation.
        elevation = data.viewElevation.run {
            this?.dpToPX()?.toFloat()
        } ?: 0f
    }

    /**
     * The title switcher's child is full height and wraps its width, with text centred vertically
     * and no font padding, so the slide animation moves the text in its own line.
     */
    private fun createTitleTextView(context: Context): View = ZTextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams
        gravity = Gravity.CENTER_VERTICAL
        includeFontPadding = false
        gravity = Gravity.CENTER_VERTICAL
        setTextViewType(23)
        setTextColor(context.resources.getColor(R.color.sushi_grey_900))
    }

    /**
     * Left button, right image and right icon callbacks have empty defaults, so implementers may
     * skip them. The click, right button, stepper and timer callbacks must be implemented.
     */
    interface ZV2ImageTextSnippetType79Interaction {

        fun onV2ImageTextSnippetType79Clicked(data: V2ImageTextSnippetType79Data?)

        fun onV2ImageTextSnippetType79LeftButtonClicked(data: V2ImageTextSnippetType79Data?) = Unit

        fun onV2ImageTextSnippetType79RightButtonClicked(data: V2ImageTextSnippetType79Data?)

        fun onV2ImageTextSnippetType79StepperIncrement(data: V2ImageTextSnippetType79Data?)

        fun onV2ImageTextSnippetType79StepperDecrement(data: V2ImageTextSnippetType79Data?)

        fun onV2ImageTextSnippetType79IncrementFail(data: V2ImageTextSnippetType79Data?)

        fun onV2ImageTextSnippetType79RightImageClicked(data: V2ImageTextSnippetType79Data?) = Unit

        /**
         * anchorView is the right icon view, passed only when the icon has a clickAction.
         */
        fun onV2ImageTextSnippetType79RightIconClicked(
            data: V2ImageTextSnippetType79Data?,
            anchorView: View? = null
        ) = Unit

        fun onV2ImageTextSnippetType79TimerEnd()

        /**
         * id is the bound data's id. currentTimerStateId is the value last stored through
         * updateTitleAndGradient, or the value in the timer data.
         */
        fun onV2ImageTextSnippetType79TimerTick(
            id: String,
            millisUntilFinished: Long,
            currentTimerStateId: String?
        )
    }
}
