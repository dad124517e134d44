/*
 * Draws a row of small grey dots that jump one after another in an endless loop. The dots and a
 * table of timings for each dot are built once. A single ValueAnimator then counts milliseconds
 * from 0 to the loop duration, and on each tick updateDotOffsets turns the current time into a
 * vertical offset for every dot. Attaching, detaching and visibility changes start and end that
 * animator, and onMeasure leaves room above the dots for the jump.
 */
package com.zomato.chatsdk.chatuikit.atoms

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getSafely

class LoadingDots @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Durations are in milliseconds, since the loop length becomes the animator duration. The
     * start delay is a pause at the top of each loop before the first dot moves.
     */
    companion object {
        const val DEFAULT_DOTS_COUNT: Int = 3
        const val DEFAULT_LOOP_START_DELAY: Int = 20
        const val DEFAULT_LOOP_DURATION: Int = 900
        const val DEFAULT_JUMP_DURATION: Int = 400

        // Moves each dot up and back down within its own time window of the loop
        fun updateDotOffsets(dots: LoadingDots, valueAnimator: ValueAnimator) {
            // Iterates over the created views when they exist, and otherwise over dotCount with no
            // targets.
            val (views, count) = dots.dotViews?.let { it to it.size }
                    ?: (null to dots.dotCount)
            val time = (valueAnimator.animatedValue as? Int) ?: 0
            if (time < dots.loopStartDelay) {
                return
            }

            for (i in 0 until count) {
                val target = views?.getSafely(i)
                val start = dots.startTimes?.getOrNull(i) ?: 0
                // Each dot rises linearly from 0 to 1 between its start and mid time, then falls
                // back to 0 by its end time. With the default timings, dot 0 at time 120 gets (120
                // - 20) / 200 = 0.5, and at time 320 gets 1 - (320 - 20 - 200) / 200 = 0.5.
                val offset = when {
                    time < start -> 0f
                    time < (dots.midTimes?.getOrNull(i) ?: 0) -> (time - start).toFloat() / dots.halfJumpDuration
                    time < (dots.endTimes?.getOrNull(i) ?: 0) -> 1 - (time - start - dots.halfJumpDuration).toFloat() / dots.halfJumpDuration
                    else -> 0f
                }

                // A negative translation moves the dot up, by jumpHeight pixels at the peak.
                target?.translationY = -dots.jumpHeight * offset
            }
        }
    }

    private var attached = false
    private var dotCount = DEFAULT_DOTS_COUNT
    private var dotSize = 0
    private var loopDuration = 0
    private var loopStartDelay = 0
    private var jumpDuration = 0
    private var jumpHeight = 0
    private var dotViews: List<View>? = null

    private var halfJumpDuration = 0
    private var startTimes: IntArray? = null
    private var midTimes: IntArray? = null
    private var endTimes: IntArray? = null

    private var animator: ValueAnimator? = null

    init {
        initialize()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        createAnimator()

        if (visibility == VISIBLE) {
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        animator?.end()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Adds jumpHeight to the height so that, with bottom gravity, the dots have room to rise.
        val measuredHeight = getMeasuredHeight() + jumpHeight
        setMeasuredDimension(getMeasuredWidth(), measuredHeight)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        when (visibility) {
            VISIBLE -> {
                createAnimator()

                // Starts only when attached and not already running, so repeated VISIBLE calls do
                // not restart the loop mid-jump.
                if (attached && (animator?.isRunning != true)) {
                    animator?.start()
                }
            }

            // Ending jumps the animator to its final value, the loop duration, which is at or past
            // every dot's end time, so all dots drop back to rest.
            INVISIBLE, GONE -> animator?.end()
        }
    }

    private fun initialize() {
        dotCount = DEFAULT_DOTS_COUNT
        dotSize = AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
        loopDuration = DEFAULT_LOOP_DURATION
        loopStartDelay = DEFAULT_LOOP_START_DELAY
        jumpDuration = DEFAULT_JUMP_DURATION
        jumpHeight = AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM

        computeDotTimings()
        addDotViews(context)
    }

    private fun createAnimator() {
        // The animator is built once and kept after end(), so later visibility changes reuse it,
        // and the guards in computeDotTimings and addDotViews leave the timings and views as they
        // are.
        if (animator != null) {
            return
        }
        computeDotTimings()
        addDotViews(context)

        animator =
            ValueAnimator.ofInt(0, loopDuration).apply {
                addUpdateListener {
                    updateDotOffsets(this@LoadingDots, it)
                }
                duration = loopDuration.toLong()
                repeatCount = ValueAnimator.INFINITE
            }
    }

    private fun computeDotTimings() {
        if (animator != null) {
            return
        }

        // Spreads the dot start times evenly over the time left after the delay and one full jump.
        // With the defaults, 900 - (20 + 400) = 480 and a margin of 240 give starts 20, 260, 500,
        // mids 220, 460, 700 and ends 420, 660, 900.
        val duration = loopDuration - (loopStartDelay + jumpDuration)
        val margin = duration / (dotCount - 1)
        halfJumpDuration = jumpDuration / 2
        startTimes = IntArray(dotCount)
        midTimes = IntArray(dotCount)
        endTimes = IntArray(dotCount)

        for (i in 0 until dotCount) {
            val start = (loopStartDelay + margin * i)
            startTimes?.set(index = i, value = start)
            midTimes?.set(index = i, value = start + halfJumpDuration)
            endTimes?.set(index = i, value = start + jumpDuration)
        }
    }

    private fun addDotViews(context: Context) {
        if (animator != null) {
            return
        }
        removeAllViews()
        dotViews = ArrayList(dotCount)

        val imageLayoutParams = LayoutParams(dotSize, dotSize)
        // Spacers go between dots only, so n dots get n - 1 gaps.
        val spaceLayoutParams = LayoutParams(resources.getDimensionPixelSize(R.dimen.size_2), dotSize)
        for (i in 0 until dotCount) {
            val imageView =
                ImageView(context)
                    .apply {
                        setImageResource(R.drawable.dots)
                        (drawable as? GradientDrawable)?.setColor(
                            ResourceThemeResolver.getColor(
                                context,
                                R.color.sushi_grey_600,
                            ),
                        )
                    }
            addView(imageView, imageLayoutParams)
            (dotViews as? ArrayList<View>)?.add(imageView)

            if (i < dotCount - 1) {
                addView(View(context), spaceLayoutParams)
            }
        }
    }
}
