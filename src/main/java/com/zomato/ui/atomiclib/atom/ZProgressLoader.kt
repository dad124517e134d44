/*
 * Draws an indeterminate loading spinner made of two concentric stroked arcs that rotate in
 * opposite directions. Both ArcView children share one Paint, so the colour set on the loader
 * applies to both. Each child reads the loader's loaderSize and strokeWidth when it draws. A
 * single infinite ValueAnimator drives the rotation through rotateArcs. Visibility changes start
 * or cancel it, detaching cancels it, and SetUpAnimatorListener cancels it on a repeat once the
 * loader is not animating or not shown. onSizeChanged resizes both arcs through a posted
 * updateArcSizes call so they follow the loader's width.
 */
package com.zomato.ui.atomiclib.atom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.utils.getColorFromAttr

class ZProgressLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These are the degrees of each arc's sweep, drawn from 0° at the three o'clock position.
         * The 40° and 250° gaps are what make the rotation visible.
         */
        const val OUTER_ARC_SWEEP_ANGLE = 320f
        const val INNER_ARC_SWEEP_ANGLE = 110f
        /**
         * This is the inner arc's diameter as a fraction of the outer one: a 100 px loader gets a
         * 75 px inner arc.
         */
        const val INNER_SIZE_PERCENTAGE = 0.75
    }

    /**
     * Stroke width in pixels. ArcView also uses it to inset its arc so the stroke is not clipped
     * at the view edge.
     */
    private val strokeWidth: Float = context.resources
        .getDimensionPixelSize(R.dimen.sushi_spacing_nano)
        .toFloat()

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ZProgressLoader.strokeWidth
        color = getColorFromAttr(context, R.attr.themeColor500)
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Outer arc diameter in pixels. ArcView reads it in onDraw, so it must be updated before the
     * arcs redraw.
     */
    private var loaderSize: Float = 0f
    private val outerArc: ArcView
    private val innerArc: ArcView
    private var rotationAnimator: ValueAnimator? = null
    /**
     * SetUpAnimatorListener checks this on each repeat, and while it is false the next repeat
     * cancels the animator.
     */
    private var isAnimating = false

    init {
        context.theme
            ?.obtainStyledAttributes(attrs, R.styleable.ZProgressLoader, defStyleAttr, 0)
            ?.let { typedArray ->
                setProgressLoaderColor(
                    typedArray.getColor(
                        R.styleable.ZProgressLoader_progressLoaderColor,
                        getColorFromAttr(context, R.attr.themeColor500)
                    )
                )
                // Returns the TypedArray for reuse; it must not be read after this.
                typedArray.recycle()
            }

        loaderSize = context.resources.getDimensionPixelSize(R.dimen.size_36).toFloat()
        val innerArcSize = (loaderSize * INNER_SIZE_PERCENTAGE).toFloat()

        outerArc = ArcView(context, this, false, paint).apply {
            layoutParams = LayoutParams(loaderSize.toInt(), loaderSize.toInt()).apply {
                gravity = Gravity.CENTER
            }
            // Pivoting at the centre makes the arc spin in place rather than around its top-left
            // corner.
            pivotX = loaderSize / 2
            pivotY = pivotX
        }

        addView(outerArc)

        innerArc = ArcView(context, this, true, paint).apply {
            layoutParams = LayoutParams(
                innerArcSize.toInt(),
                innerArcSize.toInt()
            ).apply {
                gravity = Gravity.CENTER
            }
            pivotX = innerArcSize / 2
            pivotY = pivotX
        }

        addView(innerArc)

        // Rotation starts right away. The listener check adds the repeat listener only if none is
        // attached.
        setUpRotationAnimator()
        rotationAnimator?.start()
        if (rotationAnimator?.listeners == null) {
            rotationAnimator?.addListener(SetUpAnimatorListener(this))
        }
    }

    private fun setProgressLoaderColor(@ColorInt color: Int) {
        paint.color = color
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the infinite animator on detach stops its update callbacks, which reference
        // this view.
        rotationAnimator?.cancel()
        rotationAnimator?.removeAllListeners()
        isAnimating = false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Unchanged widths and the zero width of a view not yet laid out are ignored. Height is
        // not used, so the arcs are sized from the width alone.
        if (oldw != w && w != 0) {
            setLoaderSize(w)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            VISIBLE -> {
                rotationAnimator?.start()
                if (rotationAnimator?.listeners == null) {
                    rotationAnimator?.addListener(SetUpAnimatorListener(this))
                }
                isAnimating = true
            }

            else -> {
                rotationAnimator?.cancel()
                rotationAnimator?.removeAllListeners()
                isAnimating = false
            }
        }
    }

    private fun setLoaderSize(size: Int) {
        loaderSize = size.toFloat()
        // The layout-param changes are posted so they run after the current layout pass, which is
        // where onSizeChanged is called from.
        post {
            updateArcSizes(this@ZProgressLoader, size)
        }
    }

    private fun setUpRotationAnimator() {
        rotationAnimator?.removeAllUpdateListeners()
        // The animator goes from 0 to 360 over 1000 ms, linear and infinite: one full turn per
        // second at constant speed.
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            addUpdateListener {
                rotateArcs(this@ZProgressLoader, it)
            }
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 1000
        }
        rotationAnimator?.addListener(SetUpAnimatorListener(this))
    }

    private fun updateArcSizes(loader: ZProgressLoader, size: Int) {
        val outer = loader.outerArc
        outer.layoutParams = LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        }
        // This uses integer division, so for size 101 the pivot is 50, not 50.5.
        outer.pivotX = (size / 2).toFloat()
        outer.pivotY = outer.pivotX

        val inner = loader.innerArc
        // This is the same 0.75 ratio as init: size 100 gives an inner arc of 75 with pivot 37.5.
        val innerSize = size * INNER_SIZE_PERCENTAGE
        inner.layoutParams = LayoutParams(innerSize.toInt(), innerSize.toInt()).apply {
            gravity = Gravity.CENTER
        }
        inner.pivotX = (innerSize / 2).toFloat()
        inner.pivotY = inner.pivotX
    }

    private fun rotateArcs(loader: ZProgressLoader, animator: ValueAnimator) {
        (animator.animatedValue as? Float)?.let { angle ->
            loader.outerArc.rotation = angle
            // The angle is negated so the inner arc turns counter-clockwise against the outer one.
            loader.innerArc.rotation = -angle
        }
    }

    private class ArcView(
        context: Context,
        private val loader: ZProgressLoader,
        private val inner: Boolean,
        private val paint: Paint
    ) : View(context) {
        val rectF = RectF(0f, 0f, 0f, 0f)

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The diameter is recomputed from loaderSize rather than the view's own width, so both
            // arcs follow the loader's last stored size.
            val size = when (inner) {
                true -> (loader.loaderSize * INNER_SIZE_PERCENTAGE).toFloat()
                false -> loader.loaderSize
            }
            val loaderStrokeWidth = loader.strokeWidth

            // The arc is inset by one stroke width on each side: size 36 with stroke 2 gives a
            // rect from 2 to 34.
            rectF.set(
                loaderStrokeWidth,
                loaderStrokeWidth,
                size - loaderStrokeWidth,
                size - loaderStrokeWidth
            )

            canvas.drawArc(
                rectF, 0f,
                if (inner) INNER_ARC_SWEEP_ANGLE else OUTER_ARC_SWEEP_ANGLE,
                false,
                paint
            )
        }
    }

    private class SetUpAnimatorListener(
        private val loader: ZProgressLoader
    ) : AnimatorListenerAdapter() {

        override fun onAnimationRepeat(animation: Animator) {
            super.onAnimationRepeat(animation)
            // This runs at each cycle repeat, once per second. The animation stops if the loader
            // is marked not animating, or if the outer arc or any ancestor is not visible.
            if (!loader.isAnimating || !loader.outerArc.isShown) {
                loader.rotationAnimator?.cancel()
                loader.rotationAnimator?.removeAllListeners()
            }
        }
    }
}
