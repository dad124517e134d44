/*
 * Tracks a display state for each page of a pager indicator so that only a window of full-size
 * dots shows, with MINI and MICRO dots shrinking at its edges and INVISIBLE ones beyond. The
 * constructor sets the first states; goToNext and goToPrevious then move the selection one step
 * and rewrite the neighbouring states. Once the window has to slide, they also change a pixel
 * scroll offset and report it to the TargetScrollListener. Both methods read and update
 * selectedIndex, shiftCount and the state array together. Drawing code can use drawingRange and
 * indicatorSizeFor to turn these states into positions and sizes.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

open class IndicatorManager(
    dataListSize: Int,
    private val indicatorMaxWidth: Int,
    private val indicatorSpacing: Int,
    private val indicatorStateSizeMap: Map<Int, Int>,
    private val targetScrollListener: TargetScrollListener? = null,
    maxIndicatorTobeShownCount: Int
) {

    companion object {
        private const val DEFAULT_INDICATOR_COUNT = 8
    }

    /**
     * Receives the running scroll offset in pixels, not a page index, each time the window slides.
     */
    interface TargetScrollListener {
        fun scrollToTarget(target: Int, needAnimation: Boolean = true)
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class IndicatorState {
        companion object {
            const val STATE_INVISIBLE = 0
            const val STATE_MICRO = 1
            const val STATE_MINI = 2
            const val STATE_NORMAL = 3
            const val STATE_SELECTED = 4
        }
    }

    open var indicatorStateArray: IntArray = IntArray(dataListSize)
    open var selectedIndex: Int = 0
    /**
     * Position of the selection inside the visible window; the window slides when this stays at
     * maxVisibleIndicatorCount - 2 going forward, or at 1 going back.
     */
    private var shiftCount = 0
    private var previousShiftCount = 0
    /**
     * Grows by width plus spacing on each forward slide and shrinks by the same amount on each
     * backward slide.
     */
    private var scrollOffset = 0
    private var visibleCountOverride: Int? = null
    private val maxVisibleIndicatorCount: Int = maxIndicatorTobeShownCount

    var visibleCount: Int
        get() = visibleCountOverride ?: DEFAULT_INDICATOR_COUNT
        set(count) {
            visibleCountOverride = count
        }

    /**
     * Index pair around the selection, clamped to the array; for example, selectedIndex 3 with
     * visibleCount 8 and 20 pages gives (0, 11).
     */
    val drawingRange get() = run {
        val start = (selectedIndex - visibleCount).coerceAtLeast(0)
        val end = (selectedIndex + visibleCount).coerceAtMost(indicatorStateArray.size)
        start to end
    }

    init {
        indicatorStateArray = IntArray(dataListSize)
        if (dataListSize > 0) {
            indicatorStateArray[0] = IndicatorState.STATE_SELECTED
        }
        // With a maximum of 5 and 8 pages, this gives [SELECTED, NORMAL, NORMAL, MINI, MICRO,
        // INVISIBLE, INVISIBLE, INVISIBLE].
        if (dataListSize <= maxVisibleIndicatorCount) {
            for (i in 1 until dataListSize) {
                indicatorStateArray[i] = IndicatorState.STATE_NORMAL
            }
        } else {
            for (i in 1 until (maxVisibleIndicatorCount - 2)) {
                indicatorStateArray[i] = IndicatorState.STATE_NORMAL
            }
            indicatorStateArray[maxVisibleIndicatorCount - 2] = IndicatorState.STATE_MINI
            indicatorStateArray[maxVisibleIndicatorCount - 1] = IndicatorState.STATE_MICRO
            for (i in maxVisibleIndicatorCount until dataListSize) {
                indicatorStateArray[i] = IndicatorState.STATE_INVISIBLE
            }
        }
    }

    open fun goToNext(needAnimation: Boolean = true, showPrevAsSelected: Boolean = false) {
        if (selectedIndex < indicatorStateArray.size - 1) {
            selectedIndex = selectedIndex.inc()
            previousShiftCount = shiftCount
            // The shift count grows until the selection reaches the window's second-last slot. On
            // the last page, or when all pages fit, it keeps growing, so the slide block below and
            // its write at selectedIndex + 1 do not run.
            if (shiftCount < maxVisibleIndicatorCount - 2 || selectedIndex == indicatorStateArray.size - 1 || indicatorStateArray.size <= maxVisibleIndicatorCount) {
                shiftCount = shiftCount.inc()
            }
            indicatorStateArray[selectedIndex] = IndicatorState.STATE_SELECTED
            // With showPrevAsSelected set, the page just left keeps the SELECTED state.
            if (!showPrevAsSelected) {
                indicatorStateArray[selectedIndex.dec()] = IndicatorState.STATE_NORMAL
            }
            // The visible window is full, so shift the shrinking edges forward by one.
            if (shiftCount == maxVisibleIndicatorCount - 2 && previousShiftCount == shiftCount) {
                // Trace with a maximum of 5 and 8 pages, moving to index 5: index 2 becomes MICRO,
                // index 3 MINI, index 1 MICRO, index 0 INVISIBLE, and index 6 MICRO.
                indicatorStateArray[selectedIndex - (maxVisibleIndicatorCount - 2)] = IndicatorState.STATE_MICRO
                indicatorStateArray[selectedIndex - (maxVisibleIndicatorCount - 3)] = IndicatorState.STATE_MINI

                if (selectedIndex - (maxVisibleIndicatorCount - 1) >= 0) {
                    indicatorStateArray[selectedIndex - (maxVisibleIndicatorCount - 1)] = IndicatorState.STATE_MICRO
                    // takeWhile stops at the first index that is already invisible, so only pages
                    // that have just left the window are cleared.
                    val indexToChangeToInvisible =
                        (selectedIndex - (maxVisibleIndicatorCount)).downTo(0).takeWhile { i ->
                            indicatorStateArray[i] != IndicatorState.STATE_INVISIBLE
                        }
                    indexToChangeToInvisible.forEach { x ->
                        indicatorStateArray[x] = IndicatorState.STATE_INVISIBLE
                    }
                }
                indicatorStateArray[selectedIndex.inc()] = IndicatorState.STATE_MICRO
                // Scroll forward by one indicator width plus spacing.
                scrollOffset += indicatorMaxWidth + indicatorSpacing
                targetScrollListener?.scrollToTarget(scrollOffset, needAnimation)
            }
        }
    }

    open fun goToPrevious(needAnimation: Boolean = true) {
        if (selectedIndex != 0) {
            selectedIndex = selectedIndex.dec()
            previousShiftCount = shiftCount
            // The shift count shrinks until the selection reaches the window's second slot. At
            // index 0, or when all pages fit, it keeps shrinking, so the slide block and its write
            // at selectedIndex - 1 do not run.
            if (shiftCount > 1 || selectedIndex == 0 || indicatorStateArray.size <= maxVisibleIndicatorCount) {
                shiftCount = shiftCount.dec()
            }
            indicatorStateArray[selectedIndex] = IndicatorState.STATE_SELECTED
            indicatorStateArray[selectedIndex.inc()] = IndicatorState.STATE_NORMAL
            // This mirrors the forward slide: the edges after the selection shrink to MINI and
            // MICRO, pages past the window's new end turn invisible up to the first one already
            // invisible, and the page before the selection becomes MICRO.
            if (shiftCount == 1 && previousShiftCount == shiftCount) {
                indicatorStateArray[selectedIndex + (maxVisibleIndicatorCount - 2)] = IndicatorState.STATE_MICRO
                indicatorStateArray[selectedIndex + (maxVisibleIndicatorCount - 3)] = IndicatorState.STATE_MINI
                val shouldScroll = previousShiftCount == shiftCount
                if (selectedIndex + (maxVisibleIndicatorCount - 1) < indicatorStateArray.size) {
                    indicatorStateArray[selectedIndex + (maxVisibleIndicatorCount - 1)] = IndicatorState.STATE_MICRO
                    val indexToChangeToInvisible =
                        (selectedIndex + (maxVisibleIndicatorCount)).until(indicatorStateArray.size).takeWhile { i ->
                            indicatorStateArray[i] != IndicatorState.STATE_INVISIBLE
                        }
                    indexToChangeToInvisible.forEach { x ->
                        indicatorStateArray[x] = IndicatorState.STATE_INVISIBLE
                    }
                }

                indicatorStateArray[selectedIndex.dec()] = IndicatorState.STATE_MICRO
                if (shouldScroll) {
                    // Scroll back by one indicator width plus spacing.
                    scrollOffset -= (indicatorMaxWidth + indicatorSpacing)
                    targetScrollListener?.scrollToTarget(scrollOffset, needAnimation)
                }
            }
        }
    }

    /**
     * Any state missing from the size map gets size 0.
     */
    fun indicatorSizeFor(state: Int) = indicatorStateSizeMap[state] ?: 0
}
