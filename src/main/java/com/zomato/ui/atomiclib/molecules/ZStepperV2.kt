/*
 * Keeps count, type, the active flag and three colour configs as state, and refresh() rebuilds
 * visibility, text, colours and the outline from them. Every setter except setMaxCount and
 * setStepperInterface ends in refresh. Taps never change the count themselves; they only call
 * StepperInterface, and the count moves only through setCount. Subclasses replace the layout
 * through inflateStepper and the outline radius through cornerRadius.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.databinding.V2StepperLayoutBinding

/**
 * A quantity stepper: a title while the count is zero, and minus, count and plus once it is not.
 * A BINARY stepper shows "added" instead of a number and no plus or minus. Taps only report
 * intent through StepperInterface; the count changes when the owner calls setCount.
 */
open class ZStepperV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * onIncrement and onDecrement report requested changes, onIncrementFail reports a plus tap at
     * or above maxCount, and onDisabledClick reports any handled tap while the stepper is
     * inactive.
     */
    interface StepperInterface {
        fun onDecrement()
        fun onDisabledClick()
        fun onIncrement()
        fun onIncrementFail()
    }

    /** optionalColor, when given, is the background behind the count. */
    class ColorConfig @JvmOverloads constructor(
        val textColor: Int,
        val increaseButtonColor: Int,
        val decreaseButtonColor: Int,
        val borderColor: Int,
        val bgColor: Int,
        val optionalColor: Int? = null,
    )

    /**
     * inflateStepper assigns these during init before anything reads them, so an override must
     * assign all four.
     */
    protected lateinit var stepperRoot: View
    protected lateinit var decrementButton: ZTextView
    protected lateinit var countView: ZTextView
    protected lateinit var incrementButton: ZTextView

    private var stepperInterface: StepperInterface? = null
    private var count = 0
    private var maxCount = Int.MAX_VALUE
    private var countType = ZStepper.CountType.INFINITE
    private var isActive = true
    /**
     * While this is false, refresh returns at once, so state changes are stored but not shown
     * until it is set back to true.
     */
    private var shouldUpdateView = true
    private var stepperSize = ZStepper.StepperSizeType.NORMAL
    private var defaultTitle: CharSequence = context.getString(R.string.stepper_add)

    private val accent = ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500)
    private val surface = ResourceThemeResolver.getThemedColorFromAttr(context, android.R.attr.colorBackground)
    private val grey = ContextCompat.getColor(context, R.color.sushi_grey_300)
    /**
     * Zero state uses accent text and border on the surface colour; non-zero uses surface text on
     * an accent fill.
     */
    private var enabledZeroColors = ColorConfig(accent, accent, accent, accent, surface)
    private var enabledNonZeroColors = ColorConfig(surface, surface, surface, accent, accent)
    private var disabledColors = ColorConfig(grey, grey, grey, grey, ContextCompat.getColor(context, R.color.sushi_grey_100))

    init {
        // This must run before the listeners and setStepperSize, which read the lateinit views. It
        // is an open call made during construction, so a subclass override runs before that
        // subclass's own fields are initialised.
        inflateStepper()
        stepperRoot.setOnClickListener {
            // Taps on the body: when inactive they report a disabled click, at zero they act as a
            // plus tap, and on a non-zero BINARY stepper, which shows no minus, they decrement.
            // Other non-zero taps do nothing.
            when {
                !isActive -> stepperInterface?.onDisabledClick()
                count == 0 -> onIncrementClick()
                countType == ZStepper.CountType.BINARY -> stepperInterface?.onDecrement()
            }
        }
        incrementButton.setOnClickListener { if (isActive) onIncrementClick() else stepperInterface?.onDisabledClick() }
        decrementButton.setOnClickListener {
            if (isActive) stepperInterface?.onDecrement() else stepperInterface?.onDisabledClick()
        }
        // Sizes the views for the default stepperSize and runs the first refresh.
        setStepperSize(stepperSize)
    }

    /** Inflates the layout and sets the four views. */
    protected open fun inflateStepper() {
        val binding = V2StepperLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        stepperRoot = binding.stepperRoot
        decrementButton = binding.stepperDecrement
        countView = binding.stepperCount
        incrementButton = binding.stepperIncrement
    }

    /** The corner radius of the outline at the given height. */
    protected open fun cornerRadius(height: Int): Float = resources.getDimension(R.dimen.sushi_corner_radius)

    private fun onIncrementClick() {
        // For example, with maxCount 5, a count of 5 reports onIncrementFail and a count of 4
        // reports onIncrement.
        if (count >= maxCount) stepperInterface?.onIncrementFail() else stepperInterface?.onIncrement()
    }

    fun setStepperInterface(stepperInterface: StepperInterface?) {
        this.stepperInterface = stepperInterface
    }

    fun getCount(): Int = count

    fun setCount(count: Int) {
        this.count = count
        refresh()
    }

    fun setMaxCount(maxCount: Int) {
        // Takes effect on the next plus tap; nothing is redrawn.
        this.maxCount = maxCount
    }

    fun setStepperType(countType: Int) {
        this.countType = countType
        refresh()
    }

    fun setStepperDefaultTitle(title: CharSequence?) {
        defaultTitle = title ?: context.getString(R.string.stepper_add)
        refresh()
    }

    /** titleData, when given, replaces the title shown at zero. */
    fun setActiveState(isActive: Boolean, titleData: ZTextData?) {
        this.isActive = isActive
        // A null titleData keeps the current title.
        titleData?.text?.let { defaultTitle = it }
        refresh()
    }

    fun setShouldUpdateView(shouldUpdateView: Boolean) {
        this.shouldUpdateView = shouldUpdateView
        refresh()
    }

    fun setEnabledZeroColorConfig(config: ColorConfig) {
        enabledZeroColors = config
        refresh()
    }

    fun setEnabledNonZeroColorConfig(config: ColorConfig) {
        enabledNonZeroColors = config
        refresh()
    }

    fun setDisabledColorConfig(config: ColorConfig) {
        disabledColors = config
        refresh()
    }

    fun setStepperSize(size: Int) {
        stepperSize = size
        // Any size other than the four listed uses the plain stepper dimensions. Text size has
        // only small and large variants, so MINI and MEDIUM take the normal text size.
        val (width, height) = when (size) {
            ZStepper.StepperSizeType.SMALL -> R.dimen.stepper_width_small to R.dimen.stepper_height_small
            ZStepper.StepperSizeType.MINI -> R.dimen.stepper_width_mini to R.dimen.stepper_height_mini
            ZStepper.StepperSizeType.MEDIUM -> R.dimen.stepper_width_medium to R.dimen.stepper_height_medium
            ZStepper.StepperSizeType.LARGE -> R.dimen.stepper_width_large to R.dimen.stepper_height_large
            else -> R.dimen.stepper_width to R.dimen.stepper_height
        }
        val textSize = when (size) {
            ZStepper.StepperSizeType.SMALL -> R.dimen.small_stepper_text_size
            ZStepper.StepperSizeType.LARGE -> R.dimen.large_stepper_text_size
            else -> R.dimen.normal_stepper_text_size
        }
        // Assigning the params back through the setter makes the root lay out again at the new
        // pixel size.
        stepperRoot.layoutParams = stepperRoot.layoutParams.apply {
            this.width = resources.getDimensionPixelOffset(width)
            this.height = resources.getDimensionPixelOffset(height)
        }
        listOf(decrementButton, countView, incrementButton).forEach {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSize))
        }
        refresh()
    }

    private fun refresh() {
        if (!shouldUpdateView) return
        val isZero = count == 0
        // Plus and minus show only when the count is non-zero and the type isn't BINARY; otherwise
        // the count view stands alone.
        val showButtons = !isZero && countType != ZStepper.CountType.BINARY
        decrementButton.visibility = if (showButtons) View.VISIBLE else View.GONE
        incrementButton.visibility = if (showButtons) View.VISIBLE else View.GONE
        countView.text = when {
            isZero -> defaultTitle
            countType == ZStepper.CountType.BINARY -> context.getString(R.string.stepper_added)
            else -> count.toString()
        }
        // Being inactive takes priority over the count: a disabled stepper uses disabledColors at
        // any count.
        val colors = when {
            !isActive -> disabledColors
            isZero -> enabledZeroColors
            else -> enabledNonZeroColors
        }
        countView.setTextColor(colors.textColor)
        // Without optionalColor the count background is 0, which is fully transparent.
        countView.setBackgroundColor(colors.optionalColor ?: 0)
        incrementButton.setTextColor(colors.increaseButtonColor)
        decrementButton.setTextColor(colors.decreaseButtonColor)
        // Each refresh builds a new GradientDrawable with the fill, the stroke and the radius that
        // cornerRadius gives for the root's layout height.
        stepperRoot.background = GradientDrawable().apply {
            cornerRadius = cornerRadius(stepperRoot.layoutParams.height)
            setColor(colors.bgColor)
            setStroke(resources.getDimensionPixelOffset(R.dimen.stepper_stroke_width), colors.borderColor)
        }
        // The spoken description follows the shown text, for example "3" or the zero title.
        contentDescription = countView.text
    }
}
