/*
 * Draws a row of page indicators for a ViewPager or a snapping RecyclerView, with one shape per
 * page sized by that page's state. Setting count builds an IndicatorManager that holds per-page
 * states and a drawing range, and fills indicatorSizes from it. Page or scroll events move the
 * manager one step per page through updateStateToPosition, then animateIndicators tweens each
 * visible size toward its new state size. The manager calls back scrollToTarget, and the resulting
 * targetPosition is passed to the provider on every draw. The provider, chosen by indicatorType,
 * supplies shapes, colours, spacing and height, so applyTypedArray must run after any provider
 * change.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.min

open class OverflowPagerIndicatorV2 @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(
    context,
    attrs,
    defStyleAttr,
),
    IndicatorManager.TargetScrollListener {
    /**
     * These listeners are kept so they can be removed from the old pager or list before new ones
     * are added, and re-added in onAttachedToWindow.
     */
    var pageChangeListener: ViewPager.OnPageChangeListener? = null
    var adapterChangeListener: ViewPager.OnAdapterChangeListener? = null
    var viewPager: ViewPager? = null
    var mRecyclerView: RecyclerView? = null
    var rvScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Adapter position of the last snapped RecyclerView item; it is null until the first scroll,
     * so that scroll only records a starting point.
     */
    private var lastSnappedPosition: Int? = null

    /**
     * Int.MIN_VALUE means no background colour was given; init then picks the other padding
     * resource, and attachTo skips the rounded background.
     */
    var bgColor = Int.MIN_VALUE

    var verticalPadding = 0

    /**
     * Passed to the provider on every draw; it is set directly or animated by scrollToTarget.
     */
    private var targetPosition = 0
    private var scrollAnimator: ValueAnimator? = null
    private var indicatorType: Int = 0
    var indicatorProvider: IndicatorProvider
    /**
     * Int.MIN_VALUE in these fields marks an attribute missing from XML, so applyTypedArray falls
     * back to the provider's defaults.
     */
    private var customSpacing = Int.MIN_VALUE
    private var selectedColor = Int.MIN_VALUE
    private var selectedStateBorderColor = Int.MIN_VALUE
    private var defaultColor = Int.MIN_VALUE
    private var customIndicatorEnabled = true

    /**
     * onMeasure reads this as min(count, maxIndicatorShownCount), and the manager receives it
     * whenever count is set.
     */
    open var maxIndicatorShownCount: Int = defaultIndicatorCount

    var indicatorManager: IndicatorManager? = null
    /**
     * indicatorSizes holds the drawn size of each page and indicatorAnimators holds one animator
     * per page; setting count reallocates both with count entries.
     */
    var indicatorSizeMap: Map<Int, Int> = emptyMap()
    var indicatorSizes = IntArray(0)
    var indicatorAnimators = emptyArray<ValueAnimator>()
    var indicatorSpacing = 0

    companion object {
        const val DEFAULT_ANIM_DURATION = 200

        val DEFAULT_INTERPOLATOR = DecelerateInterpolator()

        @JvmStatic
        private fun updateTargetFromAnimation(indicator: OverflowPagerIndicatorV2, animation: ValueAnimator) {
            indicator.targetPosition = animation.animatedValue as Int
            indicator.invalidate()
        }

        @JvmStatic
        private fun updateIndicatorSizeFromAnimation(
            index: Int,
            indicator: OverflowPagerIndicatorV2,
            animation: ValueAnimator,
        ) {
            // The bound check skips stale updates, since a running animator can outlive a count
            // change that reallocated indicatorSizes to a smaller array.
            if (index < indicator.indicatorSizes.size) {
                indicator.indicatorSizes[index] = animation.animatedValue as Int
            }
            indicator.invalidate()
        }
    }

    init {
        @SuppressLint("Recycle")
        val a = context.obtainStyledAttributes(attrs, R.styleable.OverflowPagerIndicatorV2)

        indicatorType = a.getInt(
            R.styleable.OverflowPagerIndicatorV2_indicatorType,
            0,
        )

        // The provider has to exist before applyTypedArray, which reads the size map and defaults
        // from it; extractFromXml runs first so the sentinels already hold the XML values.
        indicatorProvider = createIndicatorProvider()

        extractFromXml(a)

        // Apply color and sizes
        applyTypedArray(a)
        // getWidgetHeight passes this padding to the provider, so the chosen resource changes the
        // measured height.
        verticalPadding = if (bgColor != Int.MIN_VALUE) {
            resources.getDimensionPixelOffset(R.dimen.sushi_spacing_between)
        } else {
            resources.getDimensionPixelOffset(R.dimen.sushi_spacing_femto)
        }

        a.recycle()
    }

    fun disableAutoScrollAnimation() {
        indicatorProvider.disableAutoScrollAnimation()
    }

    fun enableAutoScrollAnimation() {
        indicatorProvider.enableAutoScrollAnimation()
    }

    /**
     * Only stores raw attribute values; nothing reaches the provider until applyTypedArray runs.
     */
    fun extractFromXml(ta: TypedArray) {
        customSpacing = ta.getDimensionPixelSize(
            R.styleable.OverflowPagerIndicatorV2_indicatorSpacing,
            Int.MIN_VALUE,
        )
        defaultColor = ta.getColor(
            R.styleable.OverflowPagerIndicatorV2_indicatorDefaultColor,
            Int.MIN_VALUE,
        )
        selectedColor = ta.getColor(
            R.styleable.OverflowPagerIndicatorV2_indicatorSelectedColor,
            Int.MIN_VALUE,
        )
        selectedStateBorderColor = ta.getColor(
            R.styleable.OverflowPagerIndicatorV2_indicatorSelectedStateBorderColor,
            Int.MIN_VALUE,
        )
        maxIndicatorShownCount = ta.getColor(
            R.styleable.OverflowPagerIndicatorV2_maxIndicatorCount,
            defaultIndicatorCount,
        )
        bgColor = ta.getColor(
            R.styleable.OverflowPagerIndicatorV2_indicatorBgColor,
            Int.MIN_VALUE,
        )
        customIndicatorEnabled = ta.getBoolean(
            R.styleable.OverflowPagerIndicatorV2_customIndicatorEnabled,
            true,
        )
    }

    /**
     * Returns 0 when no ViewPager is attached, as with RecyclerView use, when its adapter is not a
     * CustomPagerIndicatorTypeProvider, or when the adapter returns null; onDraw treats type 1 as
     * a play shape.
     */
    fun getCustomItemType(position: Int): Int {
        val adapter = viewPager?.adapter
        val customTypeProvider =
            if (adapter is CustomPagerIndicatorTypeProvider) adapter else null
        return if (customTypeProvider != null) {
            customTypeProvider.getCustomIndicatorType(position) ?: 0
        } else {
            0
        }
    }

    val defaultIndicatorCount: Int
        get() = 6

    val indicatorMaxSize: Int
        get() = indicatorProvider.indicatorMaxSize

    /**
     * Each call creates a listener whose lastPosition starts at 0, so attachTo and adapter changes
     * count distance from page 0.
     */
    open fun getPageChangeListenerForIndicator() = object : ViewPager.OnPageChangeListener {
        var lastPosition = 0
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // A null from the provider falls back to distance: moving 2→3 animates, while jumping
            // 0→3 (distance 3) snaps the sizes at once.
            val animate = indicatorProvider.shouldAnimateAlways()
                ?: (abs(lastPosition - position) <= 1)

            updateStateToPosition(lastPosition, position, animate)

            if (animate) {
                animateIndicators()
            } else {
                // Without animation, sizes are copied straight from the new states and no animator
                // is started.
                indicatorManager?.apply {
                    indicatorStateArray.forEachIndexed { index, item ->
                        indicatorSizes[index] = indicatorSizeFor(item)
                    }
                }
                invalidate()
            }

            // Stored after the update, so the next selection measures its distance from this page.
            lastPosition = position
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    fun getShouldAnimateSelectedState(): Boolean =
        indicatorProvider.shouldAnimateSelectedState == true

    fun getWidgetHeight(): Int = indicatorProvider.getIndicatorWidgetHeight(verticalPadding)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a listener from being registered twice when the view is attached
        // again.
        removeViewPagerListeners()
        pageChangeListener?.let { viewPager?.addOnPageChangeListener(it) }
        adapterChangeListener?.let { viewPager?.addOnAdapterChangeListener(it) }
        rvScrollListener?.let { mRecyclerView?.addOnScrollListener(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeViewPagerListeners()
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        indicatorProvider.removeHandlerCallbacks()

        // The first shape starts one spacing from the left edge, and each slot before drawingStart
        // adds indicatorMaxSize + indicatorSpacing. For example, spacing 4, max size 8 and start 2
        // give 4 + 12 × 2 = 28.
        var currentCx = indicatorSpacing
        val centerY = indicatorProvider.getShapeCy(verticalPadding)

        // Without a manager the range falls back to all count pages.
        val drawingRange = indicatorManager?.drawingRange ?: 0 to count
        val drawingStart = drawingRange.first
        val drawingEnd = drawingRange.second

        currentCx += (indicatorMaxSize + indicatorSpacing) * drawingStart

        for (i in drawingStart until drawingEnd) {
            // Type 1 pages use the play shape. With custom indicators off, neither the play shape
            // nor the before-selected flag is used.
            if (customIndicatorEnabled && getCustomItemType(i) == 1) {
                indicatorProvider.drawPlayShape(
                    canvas,
                    currentCx.toFloat(),
                    centerY,
                    targetPosition,
                    indicatorManager?.indicatorStateArray?.get(i),
                    indicatorSizes[i],
                )
            } else if (customIndicatorEnabled) {
                // The last argument marks pages before the selected index; with no manager the
                // comparison is against Int.MIN_VALUE, so it is false.
                indicatorProvider.drawShape(
                    canvas,
                    currentCx.toFloat(),
                    centerY,
                    targetPosition,
                    indicatorManager?.indicatorStateArray?.get(i),
                    indicatorSizes[i],
                    i < (indicatorManager?.selectedIndex ?: Int.MIN_VALUE),
                )
            } else {
                indicatorProvider.drawShape(
                    canvas,
                    currentCx.toFloat(),
                    centerY,
                    targetPosition,
                    indicatorManager?.indicatorStateArray?.get(i),
                    indicatorSizes[i],
                )
            }
            // The provider gives the advance for each position, and a null leaves x unchanged;
            // setIndicatorConfig installs a helper returning indicatorMaxSize + indicatorSpacing.
            currentCx += indicatorProvider.getIndicatorBetweenSpacing(i) ?: 0
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The width fits the visible slots plus one trailing spacing: count 10, max 6, size 8 and
        // spacing 4 give (8 + 4) × 6 + 4 = 76 px.
        val validIndicatorCount = min(count, maxIndicatorShownCount)
        setMeasuredDimension(
            (indicatorMaxSize + indicatorSpacing) *
                validIndicatorCount + indicatorSpacing,
            getWidgetHeight(),
        )
    }

    inner class PagerAdapterChangeListener : ViewPager.OnAdapterChangeListener {
        /**
         * A swapped adapter rebuilds count from the new adapter and replaces the page listener, so
         * lastPosition restarts at 0.
         */
        override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, adapter: PagerAdapter?) {

            pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
            count = adapter?.count ?: 0
            getPageChangeListenerForIndicator().apply {
                viewPager.addOnPageChangeListener(this)
                pageChangeListener = this
            }
        }
    }

    fun removeViewPagerListeners() {
        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        adapterChangeListener?.let { viewPager?.removeOnAdapterChangeListener(it) }
        rvScrollListener?.let { mRecyclerView?.removeOnScrollListener(it) }
    }

    fun resetCompletionPercentage() {
        indicatorProvider.resetCompletionPercentage()
    }

    override fun scrollToTarget(target: Int, needAnimation: Boolean) {
        // The running animation is cancelled first so two animators never write targetPosition
        // together; a new one starts from the current, possibly mid-way, value.
        scrollAnimator?.cancel()
        if (needAnimation) {
            (ValueAnimator.ofInt(targetPosition, target)
                .also { animator ->
                    animator.duration = DEFAULT_ANIM_DURATION.toLong()
                    animator.interpolator = DEFAULT_INTERPOLATOR
                    animator.addUpdateListener {
                        updateTargetFromAnimation(this, it)
                    }
                    animator.start()
                    scrollAnimator = animator
                })
        } else {
            targetPosition = target
        }
    }

    /**
     * Values of 0 or 1 only hide the view, leaving the stored count, manager and sizes as they
     * were. Any larger value rebuilds the manager from the current spacing, size map and
     * maxIndicatorShownCount, so those must be set before count.
     */
    open var count: Int = 0
        set(value) {
            if (value <= 1) {
                visibility = GONE
                return
            }
            visibility = VISIBLE
            field = value

            indicatorManager = IndicatorManager(
                dataListSize = value,
                indicatorMaxWidth = indicatorMaxSize,
                indicatorSpacing = indicatorSpacing,
                indicatorStateSizeMap = indicatorSizeMap,
                targetScrollListener = this,
                maxIndicatorTobeShownCount = maxIndicatorShownCount,
            )

            indicatorSizes = IntArray(value)
            // The starting sizes come straight from each page's initial state, so the first draw
            // needs no animation.
            indicatorManager?.indicatorStateArray?.forEachIndexed { index, item ->
                indicatorSizes[index] = indicatorManager?.indicatorSizeFor(item) ?: -1
            }

            indicatorAnimators = Array(value) { ValueAnimator() }

            invalidate()
        }

    fun setDefaultIndicatorColor(color: Int?) {
        // Null and Int.MIN_VALUE are ignored, matching the sentinel used for missing XML colours.
        if (color != null && color != Int.MIN_VALUE) {
            indicatorProvider.unselectedStateColor = color
            invalidate()
        }
    }

    open fun setIndicatorConfig(indicatorConfig: IndicatorConfig) {
        // Replaces the provider, then applyTypedArray copies the stored XML values, or the new
        // provider's defaults, onto it. Colours passed earlier to the colour setters went to the
        // old provider and are not carried over. The existing manager keeps its old sizes until
        // count is set again.
        indicatorType = indicatorConfig.type
        val provider = createIndicatorProvider(indicatorConfig)
        indicatorProvider = provider
        provider.indicatorConfigHelper = object : IndicatorConfigHelper {
            override fun getIndicatorBetweenSpacing(position: Int): Int {
                return indicatorMaxSize + indicatorSpacing
            }
        }

        @SuppressLint("Recycle")
        val a = context.obtainStyledAttributes(attrs, R.styleable.OverflowPagerIndicatorV2)

        applyTypedArray(a)
        a.recycle()
        invalidate()
    }

    fun setMaxIndicatorCount(count: Int) {
        // Only redraws; onMeasure uses the value on the next layout pass, and the manager uses it
        // when count is next set.
        maxIndicatorShownCount = count
        invalidate()
    }

    fun setSelectedIndicatorColor(color: Int?) {
        if (color != null && color != Int.MIN_VALUE) {
            indicatorProvider.selectedStateColor = color
            invalidate()
        }
    }

    fun setSelectedStateBorderColor(color: Int?) {
        if (color != null && color != Int.MIN_VALUE) {
            indicatorProvider.selectedStateBorderColor = color
            invalidate()
        }
    }

    open fun attachTo(viewPager: ViewPager) {
        // Listeners are removed from the previous pager and from the new one before count is read
        // from the adapter and fresh listeners are added, so none is registered twice.
        pageChangeListener?.let { this.viewPager?.removeOnPageChangeListener(it) }
        adapterChangeListener?.let { this.viewPager?.removeOnAdapterChangeListener(it) }
        this.viewPager = viewPager
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        count = viewPager.adapter?.count ?: 0
        getPageChangeListenerForIndicator().apply {
            viewPager.addOnPageChangeListener(this)
            pageChangeListener = this
        }
        adapterChangeListener?.let { viewPager.removeOnAdapterChangeListener(it) }
        PagerAdapterChangeListener().apply {
            viewPager.addOnAdapterChangeListener(this)
            adapterChangeListener = this
        }

        if (bgColor != Int.MIN_VALUE) {
            // Waits for the first pre-draw so height is known; half the height gives round ends
            // (height 24 gives radius 12), and the dimension resource is used while height is
            // still 0.
            OneShotPreDrawListener.add(this) {
                val fallbackCornerRadius = resources.getDimension(R.dimen.sushi_corner_radius_large)
                val cornerRadius = (height / 2).toFloat().takeIf { it > 0 } ?: fallbackCornerRadius
                setRoundedRectangleBackgroundDrawable(this@OverflowPagerIndicatorV2, bgColor, cornerRadius)
            }
        }

        // Set first item snapped
        scrollToTarget(0)
    }

    /**
     * Returns early when there is no layout manager, leaving mRecyclerView set but adding no
     * listener. Otherwise, on each scroll the listener finds the snapped child and moves states
     * only when its adapter position changes, always animating. count is applied only when given.
     */
    fun attachToRecyclerView(snapHelper: PagerSnapHelper, recyclerView: RecyclerView, count: Int? = null) {
        rvScrollListener?.let { mRecyclerView?.removeOnScrollListener(it) }
        mRecyclerView = recyclerView
        val layoutManager = recyclerView.layoutManager ?: return
        rvScrollListener?.let { recyclerView.removeOnScrollListener(it) }
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val snappedView =
                    snapHelper.findSnapView(layoutManager) ?: return
                val snappedPosition =
                    recyclerView.getChildAdapterPosition(
                        snappedView,
                    )
                if (snappedPosition == RecyclerView.NO_POSITION) return // No snapped view yet

                // On the first scroll fromPosition equals the snapped position, so the check below
                // returns and only the position is recorded.
                val fromPosition = lastSnappedPosition ?: snappedPosition
                lastSnappedPosition = snappedPosition

                if (fromPosition == snappedPosition) return // update only when required
                updateStateToPosition(fromPosition, snappedPosition)
                animateIndicators()
            }
        }
        rvScrollListener = scrollListener
        recyclerView.addOnScrollListener(scrollListener)

        count?.let { this.count = count }
    }

    /**
     * Only the type 2 provider receives the config, using its auto-scroll time and this view; any
     * type other than 1, 2 or 4 falls back to the dot provider.
     */
    private fun createIndicatorProvider(indicatorConfig: IndicatorConfig? = null): BaseIndicatorProvider {
        return when (indicatorType) {
            1 -> {
                DashIndicatorProvider(WeakReference(context))
            }
            2 -> {
                DashLongIndicatorProvider(this, indicatorConfig?.autoScrollTime, WeakReference(context))
            }
            4 -> {
                AnimatedDotDashIndicatorProvider(
                    contextWeakReference = WeakReference(context),
                )
            }
            else -> {
                DotIndicatorProvider(WeakReference(context))
            }
        }
    }

    /**
     * Each stored value equal to Int.MIN_VALUE falls back to the provider's default.
     * indicatorMaxSize becomes the largest state size, so sizes 4, 6 and 10 give 10, and an empty
     * map gives 0.
     */
    protected fun applyTypedArray(a: TypedArray) {
        indicatorSizeMap = indicatorProvider.indicatorStateSizeMap

        indicatorSpacing = if (customSpacing == Int.MIN_VALUE) {
            indicatorProvider.indicatorDefaultSpacing
        } else {
            customSpacing
        }

        indicatorProvider.unselectedStateColor = if (defaultColor == Int.MIN_VALUE) {
            indicatorProvider.defaultUnSelectedColor
        } else {
            defaultColor
        }

        indicatorProvider.selectedStateColor = if (selectedColor == Int.MIN_VALUE) {
            indicatorProvider.defaultSelectedColor
        } else {
            selectedColor
        }

        indicatorProvider.selectedStateBorderColor = if (selectedStateBorderColor == Int.MIN_VALUE) {
            indicatorProvider.selectedStateBorderColor
        } else {
            selectedStateBorderColor
        }

        indicatorProvider.indicatorMaxSize = indicatorSizeMap.values.maxOrNull() ?: 0
    }

    protected fun updateStateToPosition(fromPosition: Int, toPosition: Int, animate: Boolean = true) {
        // Moves the manager one page at a time: 2→5 calls goToNext three times, 5→2 calls
        // goToPrevious three times, and equal positions do nothing.
        repeat(abs(toPosition - fromPosition)) {
            when {
                fromPosition < toPosition -> {
                    indicatorManager?.goToNext(
                        needAnimation = animate,
                        showPrevAsSelected = indicatorProvider.showPrevAsSelected(),
                    )
                }
                else -> indicatorManager?.goToPrevious(animate)
            }
        }
    }

    open fun animateIndicators() {
        // For each page in the drawing range, cancels its animator and starts a new one from the
        // current drawn size to its new state's size, so a change mid-animation continues
        // smoothly. Pages outside the range keep their sizes until they enter it.
        indicatorManager?.apply {
           (drawingRange.first until drawingRange.second).forEach { i ->
               indicatorAnimators[i].cancel()
               indicatorAnimators[i] = ValueAnimator.ofInt(
                   indicatorSizes[i],
                   indicatorSizeFor(indicatorStateArray[i]),
               ).apply {
                   duration = DEFAULT_ANIM_DURATION.toLong()
                   interpolator = DEFAULT_INTERPOLATOR

                   addUpdateListener {
                       updateIndicatorSizeFromAnimation(i, indicator = this@OverflowPagerIndicatorV2, animation = it)
                   }
               }
               indicatorAnimators[i].start()
            }
        }
    }
}
