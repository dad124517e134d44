/*
 * Draws a pager indicator made of dots and an animated dash. It sizes the indicators with an
 * AnimatedDotDashIndicatorManager and draws them through an AnimatedDotDashIndicatorProvider.
 * Setting count builds the manager and the per-indicator size and animator arrays. attachTo then
 * registers a page-change listener whose onPageSelected moves the manager's state, and then either
 * copies sizes at once and redraws or runs animateIndicators. That animation pushes a 0 to 1
 * progress into the provider on each frame. Listener references are kept in fields so they can be
 * removed and added again when the pager, its adapter or window attachment changes.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.min

class AnimatedDotDashPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : OverflowPagerIndicatorV2(context, attrs,
    defStyleAttr), IndicatorManager.TargetScrollListener {

    /**
     * Kept so setIndicatorConfig can read the XML styled attributes again later.
     */
    private val attributeSet: AttributeSet?

    private var maxShownCount: Int = 500

    private var indicatorCount: Int = 0
    /**
     * Reads back the stored value even when it is 1 or less. The arrays and manager are rebuilt
     * only for two or more indicators, so with one or zero the previous manager stays in place.
     */
    override var count: Int
        get() = indicatorCount
        set(value) {
        indicatorCount = value
        // no need to show for single item
        if (value <= 1) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        indicatorSizes = IntArray(value)
        indicatorAnimators = Array(value) { ValueAnimator() }
        // The manager reads maxIndicatorShownCount here, so that limit must be set before count
        // for it to take effect.
        val indicatorManager = AnimatedDotDashIndicatorManager(
            value,
            indicatorMaxSize,
            indicatorSpacing,
            indicatorSizeMap,
            this,
            maxIndicatorShownCount
        )
        // remaining indicators start in state 3
        if (value <= maxIndicatorShownCount) {
            // Index 0 keeps the manager's own initial state. For example, count 5 with a limit of
            // 3 marks only indices 3 and 4 normal, while count 3 marks indices 1 and 2.
            for (i in 1 until value) {
                indicatorManager.indicatorStateArray[i] = AnimatedDotDashIndicatorManager.IndicatorState.STATE_NORMAL
            }
        } else {
            for (i in maxIndicatorShownCount until value) {
                indicatorManager.indicatorStateArray[i] = AnimatedDotDashIndicatorManager.IndicatorState.STATE_NORMAL
            }
        }
        this.indicatorManager = indicatorManager
        invalidate()

    }

    init {
        this.attributeSet = attrs
        setWillNotDraw(false) // for changes to be reflected
        indicatorProvider = AnimatedDotDashIndicatorProvider(contextWeakReference = WeakReference(context))
    }

    // update the pager indicator based on the current page
    override fun getPageChangeListenerForIndicator(): ViewPager.OnPageChangeListener {
        return object: ViewPager.OnPageChangeListener {
            /**
             * Starts at 504 minus count, e.g. 500 for four pages. The first selection is then
             * normally more than one step away, so it is applied instantly unless the provider
             * forces animation.
             */
            var lastPosition = 504 - count
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // no need for handling scroll states. animation will happen with INSTANT updation of indicator
            }

            override fun onPageSelected(position: Int) {
                // checking if animation is required
                val shouldAnimate = indicatorProvider.shouldAnimateAlways() ?: (abs(lastPosition - position) <= 1)
                updateStateToPosition(lastPosition, position, shouldAnimate)
                // no animation, instant update
                if (!shouldAnimate) {
                    indicatorManager?.let {
                        // Copies each state's final size straight into indicatorSizes, so the next
                        // draw shows the new layout without interpolation.
                        it.indicatorStateArray.forEachIndexed { index, _ ->
                            indicatorSizes[index] = it.indicatorSizeFor(it.indicatorStateArray[index])
                        }
                    }
                    invalidate()
                } else {
                    animateIndicators()
                }
                // Stored after the update, so the next selection is compared against this page.
                lastPosition = position
            }
            override fun onPageScrollStateChanged(state: Int) {}
        }
    }

    override fun attachTo(viewPager: ViewPager) {
        // Unregisters from the previously attached pager before the reference is replaced.
        pageChangeListener?.let { this.viewPager?.removeOnPageChangeListener(it) }
        adapterChangeListener?.let { this.viewPager?.removeOnAdapterChangeListener(it) }
        this.viewPager = viewPager
        this@AnimatedDotDashPagerIndicator.pageChangeListener?.let(viewPager::removeOnPageChangeListener)
        val pageChangeListener = getPageChangeListenerForIndicator()
        viewPager.addOnPageChangeListener(pageChangeListener)
        this.pageChangeListener = pageChangeListener
        // checking for the bound changes in the viewpager in the adapter
        this@AnimatedDotDashPagerIndicator.adapterChangeListener?.let(viewPager::removeOnAdapterChangeListener)
        val newAdapterChangeListener = AdapterChangeListener()
        viewPager.addOnAdapterChangeListener(newAdapterChangeListener)
        this.adapterChangeListener = newAdapterChangeListener
        // A bgColor of Int.MIN_VALUE means no background. Otherwise the rounded background waits
        // for the first pre-draw, so that height is known when the corner radius is computed.
        if (bgColor != Int.MIN_VALUE) {
            OneShotPreDrawListener.add(this) {
               applyRoundedBackground()
            }
        }
        // set state to 0
        scrollToTarget(0)
    }

    inner class AdapterChangeListener : ViewPager.OnAdapterChangeListener {
        /**
         * Swaps in a fresh listener, so its lastPosition is computed again from the current count
         * after the adapter changes.
         */
        override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
            this@AnimatedDotDashPagerIndicator.pageChangeListener?.let(viewPager::removeOnPageChangeListener)
            val pageChangeListener = getPageChangeListenerForIndicator()
            viewPager.addOnPageChangeListener(pageChangeListener)
            this@AnimatedDotDashPagerIndicator.pageChangeListener = pageChangeListener
        }
    }

    /**
     * Re-registers the listeners after the view is attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clears registrations through removeViewPagerListeners before adding back the stored
        // pager listeners and the RecyclerView scroll listener.
        removeViewPagerListeners()
        pageChangeListener?.let { viewPager?.addOnPageChangeListener(it) }
        adapterChangeListener?.let { viewPager?.addOnAdapterChangeListener(it) }
        rvScrollListener?.let { mRecyclerView?.addOnScrollListener(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listeners stay referenced in fields so onAttachedToWindow can add them back.
        removeViewPagerListeners()
    }

    override fun setIndicatorConfig(indicatorConfig: IndicatorConfig) {
        // Replaces the provider outright; the XML attributes are then applied again from the saved
        // attribute set.
        this.indicatorProvider = AnimatedDotDashIndicatorProvider(contextWeakReference = WeakReference(context))
        (indicatorProvider as? AnimatedDotDashIndicatorProvider)?.indicatorConfigHelper = object : IndicatorConfigHelper {
            // Forcing true makes every page selection animate, whatever the distance.
            override fun shouldAnimateAlways(): Boolean? = true
            override fun getIndicatorBetweenSpacing(position: Int): Int {
                // The gap after the selected index is about twice the indicator size, leaving room
                // for the dash. For example, maxSize 20 px gives 40 px minus 3 dp when the
                // selected state animates, or minus 14 dp otherwise. The gap before the selected
                // index and all other gaps use maxSize less 1 dp or 2 dp. With no manager, the
                // first branch matches nothing and the second matches position -1.
                return when (position) {
                    indicatorManager?.selectedIndex -> {
                        if (((indicatorProvider as? AnimatedDotDashIndicatorProvider))?.shouldAnimateSelectedState == true) {
                            (indicatorMaxSize) * 2 - 3f.dpToPX()
                        } else {
                            (indicatorMaxSize) * 2 - 14f.dpToPX()
                        }
                    }
                    (indicatorManager?.selectedIndex ?: 0) - 1 -> {
                        if ((indicatorProvider as? AnimatedDotDashIndicatorProvider)?.shouldAnimateSelectedState == true) {
                            (indicatorMaxSize) - 1f.dpToPX()
                        } else {
                            (indicatorMaxSize) - 2f.dpToPX()
                        }
                    }
                    else -> (indicatorMaxSize) - (2f).dpToPX()
                }
            }
        }
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.OverflowPagerIndicatorV2)
        applyTypedArray(typedArray)
        typedArray.recycle()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // width depends on the number of shown indicators
        val width = (min((count), maxIndicatorShownCount).inc()) * (indicatorSpacing + indicatorMaxSize) + indicatorSpacing + 24f.dpToPX()
        setMeasuredDimension(width, getWidgetHeight())
    }

    override var maxIndicatorShownCount: Int
        get() = maxShownCount
        set(value) {
            // Only stores the value; an existing manager keeps the limit it was built with until
            // count is set again.
            maxShownCount = value
        }

    override fun animateIndicators() {
        // Sizes for all indicators jump to their target values first. Only the selected index
        // inside the manager's drawing range, first inclusive to second exclusive, gets an
        // animator.
        indicatorManager?.drawingRange?.let { indices ->
            val startIndex = indices.first
            val endIndex = indices.second
            indicatorManager?.let {
                it.indicatorStateArray.forEachIndexed { index, _ ->
                    indicatorSizes[index] = it.indicatorSizeFor(it.indicatorStateArray[index])
                }
            }
            for (i in startIndex until endIndex) {
                if (indicatorManager?.selectedIndex == i) {
                    // cancels the previous animation if in progress
                    indicatorAnimators[i].cancel()
                    val animator = ValueAnimator.ofFloat(0F, 1F)
                    // duration of the selected indicator's animation
                    val delayBetweenDotAndDash = ((indicatorProvider as? AnimatedDotDashIndicatorProvider)?.animationDurationList)?.getSafely(i) ?:
                                                    (indicatorProvider as? AnimatedDotDashIndicatorProvider)?.animationDurationMillis ?: 2000L
                    animator.duration = delayBetweenDotAndDash + 1000
                    // updation of dash. reached to end of the indicator
                    animator.addUpdateListener(this::updateAnimationProgress)
                    animator.start()
                    // Stored so the next animateIndicators call on this index can cancel it.
                    indicatorAnimators[i] = animator
                }
            }
        }
    }

    private fun applyRoundedBackground() {
        val defaultRadius = this.resources.getDimension(R.dimen.sushi_corner_radius_large)
        // Half the height makes the ends fully round, e.g. 40 px tall gives a 20 px radius. Before
        // layout the height is 0, so the dimension resource is used instead.
        val cornerRadius = (this.height / 2).toFloat().takeIf { it > 0F } ?: defaultRadius
        setRoundedRectangleBackgroundDrawable(this.bgColor, cornerRadius)
    }

    private fun updateAnimationProgress(animation: ValueAnimator) {
        (animation.animatedValue as? Float)?.let { progress ->
            (indicatorProvider as? AnimatedDotDashIndicatorProvider)?.completionPercentage = progress
            invalidate()
        }
    }
}
