/*
 * Draws a pill-shaped button that fills from left to right with a gradient as a progress value
 * from 0 to 100 rises. setData stores the data and builds the text, the background colour and the
 * gradient colours, while onSizeChanged sets the bounds, the gradient shader and the clip path
 * once the size is known. updateProgressPercentage, called directly or on each frame of the
 * animator, moves the left edge of the uncovered rectangle, changes the text and the enabled
 * state, and then redraws. Clicks are sent to the tracker and to the interaction listener with the
 * current data.
 */
package com.zomato.ui.atomiclib.atom

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.data.zbutton.ButtonWithHLoaderData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.AnimatorUtil
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

class ZButtonWithHLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), DataBindable<ButtonWithHLoaderData> {

    /**
     * Receives clicks with the current buttonData, which is null when setData has not been called
     * or was given null.
     */
    var interaction: ButtonWithHLoaderInteraction? = null
    /**
     * Each animated update cancels the previous animator, so only one progress animation runs at a
     * time.
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * Full view rectangle, set in onSizeChanged; until the first layout it is empty, so the
     * gradient and the progress rectangle have no width.
     */
    private val bounds = RectF()
    // Part of the button not yet covered by the progress gradient
    private val progressBounds = RectF()
    /**
     * Pill outline, used both to clip drawing in onDraw and as the view outline on API 30 and
     * above.
     */
    private val clipPath = Path()
    private val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val backgroundPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
    }

    private var buttonData: ButtonWithHLoaderData? = null
    /**
     * After setData this holds at least two colours, because LinearGradient rejects fewer than
     * two.
     */
    private var gradientColors: IntArray? = null
    private val textView: ZTextView = ZTextView(context)
    /**
     * Default margin around the text and the corner radius of the outline below API 30.
     */
    private val padding = context.resources.getDimension(R.dimen.sushi_spacing_extra).toInt()

    init {
        // FrameLayout skips onDraw by default, so without this line neither the gradient nor the
        // background would be painted.
        setWillNotDraw(false)

        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.setMargins(padding, padding, padding, padding)
        textView.layoutParams = layoutParams
        addView(textView)

        isClickable = true
        isFocusable = true

        // The first matching state wins, so a disabled, pressed or selected button shrinks to
        // 0.975 and drops its elevation, and the empty set is the fallback that restores both; a
        // button below 100 percent, being disabled, therefore stays in the pressed look.
        val stateListAnimator = android.animation.StateListAnimator()
        val translationZ = context.resources.getDimension(R.dimen.sushi_spacing_mini)
        val pressScale = AnimatorUtil.scaleXY(this, 150L, 1.0f, 0.975f)
        val pressTranslation = ObjectAnimator.ofFloat(
            this,
            View.TRANSLATION_Z,
            translationZ,
            0f
        )
        val pressedState =
            android.animation.AnimatorSet().apply { playTogether(pressScale, pressTranslation) }

        val releaseScale = AnimatorUtil.scaleXY(this, 150L, 0.975f, 1.0f)
        val releaseTranslation = ObjectAnimator.ofFloat(
            this,
            View.TRANSLATION_Z,
            0f,
            translationZ
        )
        val releasedState =
            android.animation.AnimatorSet().apply { playTogether(releaseScale, releaseTranslation) }

        stateListAnimator.addState(intArrayOf(-android.R.attr.state_enabled), pressedState)
        stateListAnimator.addState(intArrayOf(android.R.attr.state_pressed), pressedState)
        stateListAnimator.addState(intArrayOf(android.R.attr.state_selected), pressedState)
        stateListAnimator.addState(intArrayOf(), releasedState)

        setStateListAnimator(stateListAnimator)
        setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // Before API 30 an arbitrary path outline cannot clip, so a rounded rectangle with
                // radius equal to padding is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outline?.setPath(clipPath)
                } else {
                    val rect = Rect()
                    bounds.roundOut(rect)
                    outline?.setRoundRect(rect, padding.toFloat())
                }
            }
        })
        clipToOutline = true

        setOnClickListener {
            AtomicUiKit.uiDataTrackerProvider?.trackSnippetClicked(buttonData)
            interaction?.onButtonWithHLoaderClicked(buttonData)
        }
    }

    /**
     * The corner radius is 0 because clipPath already rounds the ends. The gradient fills all of
     * bounds, and backgroundPaint then covers the area from the progress edge to the right, so the
     * gradient shows only left of that edge; for example, width 300 at 40 percent leaves the
     * gradient on 0..120.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = 0f
        canvas.clipPath(clipPath)
        canvas.drawRoundRect(bounds, radius, radius, gradientPaint)
        canvas.drawRoundRect(progressBounds, radius, radius, backgroundPaint)
    }

    /**
     * Horizontal gradient along the vertical middle from left to right; it does nothing until
     * setData has filled gradientColors, so it must run again once bounds change.
     */
    private fun applyGradient() {
        gradientColors?.let {
            gradientPaint.setShader(
                LinearGradient(
                    bounds.left, bounds.bottom * 0.5f, bounds.right, bounds.bottom * 0.5f,
                    it, null, Shader.TileMode.CLAMP
                )
            )
        }
    }

    /**
     * Each corner is a cubic curve whose two control points both sit on the corner, giving a
     * rounded end of radius h/2. For example, w=300 and h=48 give radius 24 and the path (0,24) →
     * (24,0) → (276,0) → (300,24) → (276,48) → (24,48) → (0,24); width() minus radius equals right
     * minus radius because left is 0.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        applyGradient()
        updateProgressRect()
        val radius = (bounds.height() / 2)

        clipPath.reset()
        clipPath.moveTo(bounds.left, radius)
        clipPath.cubicTo(bounds.left, bounds.top, bounds.left, bounds.top, radius, bounds.top)
        clipPath.lineTo(bounds.right - radius, bounds.top)
        clipPath.cubicTo(
            bounds.right,
            bounds.top,
            bounds.right,
            bounds.top,
            bounds.right,
            radius
        )
        clipPath.cubicTo(
            bounds.right,
            bounds.bottom,
            bounds.right,
            bounds.bottom,
            bounds.width() - radius,
            bounds.bottom
        )
        clipPath.lineTo(radius, bounds.bottom)
        clipPath.cubicTo(bounds.left, bounds.bottom, bounds.left, bounds.bottom, bounds.left, radius)
        clipPath.close()
    }

    /**
     * Writes the value into the shared data object, so later reads of progressPercentage see it.
     * The button is enabled only when enableButtonAlways is true or the value reaches 100, so 99.5
     * stays disabled; with no data the write is dropped and the value counts as 0.
     */
    fun updateProgressPercentage(progressPercentage: Float) {
        buttonData?.progressPercentage = progressPercentage
        updateProgressRect()
        updateText()
        val percentage = buttonData?.progressPercentage ?: 0f
        isEnabled = buttonData?.enableButtonAlways ?: false || percentage >= MAX_VALUE
        invalidate()
    }

    /**
     * Animates from the stored value rather than the last target, so a cancelled animation
     * continues smoothly from where it stopped. It runs for 700 ms with a decelerating curve, and
     * the listener removes itself once the animated value equals the target.
     */
    fun updateProgressPercentageWithAnimation(targetPercentage: Float) {
        val currentPercentage: Float = this.buttonData?.progressPercentage ?: 0f

        progressAnimator?.cancel()

        progressAnimator = ValueAnimator.ofFloat(currentPercentage, targetPercentage)
        progressAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                (animator.getAnimatedValue() as? Float)?.let { animatedValue: Float ->
                    updateProgressPercentage(animatedValue)
                    if (animatedValue == targetPercentage) {
                        progressAnimator?.removeUpdateListener(this)
                    }
                }
            }
        })
        progressAnimator?.interpolator = DecelerateInterpolator(2.0f)
        progressAnimator?.duration = 700
        progressAnimator?.start()
    }

    /**
     * Maps 0..100 onto the width; with right=300 and 40, the uncovered rectangle starts at x=120,
     * and at 100 it has no width.
     */
    private fun updateProgressRect() {
        val progressPercentage: Float = this.buttonData?.progressPercentage ?: 0f
        val progressWidth = (progressPercentage / MAX_VALUE) * bounds.right
        progressBounds.set(progressWidth, bounds.top, bounds.right, bounds.bottom)
    }

    /**
     * While the value is in [0, 100), the primary title is shown with the truncated integer
     * percent appended, for example title T at 42.7 becomes T followed by "42%" unless
     * shouldHidePercentage is set; from 100 on, the secondary title is shown.
     */
    private fun updateText() {
        val progressPercentage: Float = this.buttonData?.progressPercentage ?: 0f
        val textData =
            if (progressPercentage >= MIN_VALUE && progressPercentage < MAX_VALUE) {
                val defaultTextData = ZTextData.create(
                    44,
                    buttonData?.primaryTitle,
                    colorRes = R.color.sushi_white

                )
                if (buttonData?.shouldHidePercentage ?: false) {
                    ZTextData.clone(defaultTextData.text.toString(), defaultTextData)
                } else {
                    ZTextData.clone(
                        ("" + defaultTextData.text + progressPercentage
                            .toInt()) + "%", defaultTextData
                    )
                }
            }
            else ZTextData.create(
                44,
                buttonData?.secondaryTitle,
                colorRes = R.color.sushi_white
            )
        textView.setTextDataWithMarkdown(
            textData
        )
    }

    /**
     * Null data clears buttonData and returns early, leaving the previous text, colours and
     * enabled state as they were.
     */
    override fun setData(data: ButtonWithHLoaderData?) {
        buttonData = data
        val nonNullData: ButtonWithHLoaderData = data ?: return

        updateText()
        val percentage = buttonData?.progressPercentage ?: 0f
        isEnabled = buttonData?.enableButtonAlways ?: false || percentage >= MAX_VALUE

        backgroundPaint.color =
            getColorFromData(context, nonNullData.bgColor) ?: ContextCompat.getColor(context, R.color.sushi_grey_500)

        // Each colour that cannot be resolved becomes white, an empty list falls back to two red
        // shades, and a single colour is doubled so the gradient stays flat.
        val colors = ArrayList<Int>()
        buttonData?.progressGradient?.colors?.forEach { color ->
            colors.add(getColorFromDataWithTransparency(context, color) ?: context.resources.getColor(R.color.sushi_white))
        }
        if (colors.isEmpty()) {
            colors.add(ContextCompat.getColor(context, R.color.sushi_red_700))
            colors.add(ContextCompat.getColor(context, R.color.sushi_red_500))
        }
        if (colors.size == 1) {
            colors.add(colors[0])
        }
        gradientColors = colors.toIntArray()
        // The gradient spans the horizontal bounds as they are when this runs; onSizeChanged
        // builds it again for new bounds.
        applyGradient()

        updateProgressRect()

        // Replaces the layout params set in init, using buttonMargin when present and padding
        // otherwise.
        val margin = buttonData?.buttonMargin ?: padding

        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.setMargins(margin, margin, margin, margin)
        textView.layoutParams = layoutParams

        invalidate()
    }

    companion object {
        /**
         * Range of progressPercentage; reaching MAX_VALUE switches to the secondary title and
         * enables the button.
         */
        const val MAX_VALUE: Float = 100f
        const val MIN_VALUE: Float = 0f
    }

    interface ButtonWithHLoaderInteraction {
        fun onButtonWithHLoaderClicked(data: ButtonWithHLoaderData?)
    }
}
