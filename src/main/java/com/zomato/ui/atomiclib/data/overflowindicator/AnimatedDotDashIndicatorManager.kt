package com.zomato.ui.atomiclib.data.overflowindicator

import androidx.annotation.IntDef

/**
 * An implementation of [IndicatorManager], which manages logic related to Dash Bubble in Gallery Indicator
 * like, NORMAL,SELECTED,MINI and MICRO state management.
 */
internal class AnimatedDotDashIndicatorManager(
    dataListSize: Int,
    indicatorMaxWidth: Int,
    indicatorSpacing: Int,
    indicatorStateSizeMap: Map<Int, Int>,
    targetScrollListener: IndicatorManager.TargetScrollListener? = null,
    maxIndicatorTobeShownCount: Int,
) : IndicatorManager(
        dataListSize,
        indicatorMaxWidth,
        indicatorSpacing,
        indicatorStateSizeMap,
        targetScrollListener,
        maxIndicatorTobeShownCount,
    ) {
    /**
     * Private copies of the constructor values; the base class receives the same values.
     */
    private val indicatorMaxWidth: Int = indicatorMaxWidth

    private val indicatorSpacing: Int = indicatorSpacing

    private val targetScrollListener: IndicatorManager.TargetScrollListener? = targetScrollListener

    private val maxVisibleCount: Int = maxIndicatorTobeShownCount

    /** Represents which indicator is currently selected. */
    override var selectedIndex: Int = 0

    /**
     * Holds one IndicatorState per data item, so its size equals dataListSize.
     */
    override var indicatorStateArray: IntArray = IntArray(dataListSize)

    /** Determines how many dots shown before current selected. */
    private var shiftCount = 0

    /** Determines how many dots shown before current selected in last step. */
    private var lastShiftCount = 0

    /** Determines the next scroll target, to which dots needs to scroll. */
    private var scrollTarget: Int = 0

    init {
        // An empty list leaves an empty array, and no dot is selected.
        if (dataListSize > 0) {
            indicatorStateArray[0] = IndicatorState.STATE_SELECTED
        }
        // Example: with 8 items and a maximum of 5, index 0 is SELECTED and indices 1 to 7 all end
        // up NORMAL.
        if (dataListSize <= maxIndicatorTobeShownCount) {
            for (i in 1 until dataListSize) {
                indicatorStateArray[i] = IndicatorState.STATE_NORMAL
            }
        } else {
            // This range is empty when the maximum is below 4.
            for (i in 1..maxIndicatorTobeShownCount - 3) {
                indicatorStateArray[i] = IndicatorState.STATE_NORMAL
            }
            // These bounds checks cover a maximum of 0 or 1, where the index would be negative.
            if (maxIndicatorTobeShownCount - 2 >= 0 && maxIndicatorTobeShownCount - 2 < indicatorStateArray.size) {
                indicatorStateArray[maxIndicatorTobeShownCount - 2] = IndicatorState.STATE_NORMAL
            }
            if (maxIndicatorTobeShownCount - 1 >= 0 && maxIndicatorTobeShownCount - 1 < indicatorStateArray.size) {
                indicatorStateArray[maxIndicatorTobeShownCount - 1] = IndicatorState.STATE_NORMAL
            }
            for (i in maxIndicatorTobeShownCount until dataListSize) {
                indicatorStateArray[i] = IndicatorState.STATE_NORMAL
            }
        }
    }

    /**
     * This method is responsible to go to next ongoing indicator at any data change.
     */
    override fun goToNext(
        needAnimation: Boolean,
        showPrevAsSelected: Boolean,
    ) {
        // Advancing past the last item wraps to index 0 and resets both shift counters.
        if (selectedIndex == indicatorStateArray.size - 1) {
            indicatorStateArray[indicatorStateArray.size - 1] = IndicatorState.STATE_NORMAL
            selectedIndex = 0
            shiftCount = 0
            lastShiftCount = 0
            for (i in indicatorStateArray.indices) {
                applyStartWindowStates(false)
            }
            scrollTarget = 0
            targetScrollListener?.scrollToTarget(scrollTarget, false)
        } else {
            // lastShiftCount is recorded before shiftCount changes, so the window pass can tell
            // whether the shift moved in this step.
            selectedIndex++
            lastShiftCount = shiftCount
            // shiftCount holds only when it has reached maxVisibleCount - 2, the new selection is
            // not the last item, and the items overflow the window. With a maximum of 5, it stops
            // growing at 3.
            if (!(shiftCount < maxVisibleCount - 2 || selectedIndex == indicatorStateArray.size - 1 || indicatorStateArray.size <= maxVisibleCount)) {
                // dont need to shift shiftcount
            } else {
                shiftCount++
            }
            // The end-window pass scrolls only when shiftCount stayed at maxVisibleCount - 2 in
            // this step.
            applyEndWindowStates(needAnimation, showPrevAsSelected)
        }
    }

    /**
     * This method is responsible to go to previous ongoing indicator at any data change.
     */
    override fun goToPrevious(needAnimation: Boolean) {
        // Going back from index 0 wraps to the last item and sets both shift counters to the value
        // they hold at the last item, capped by the window.
        if (selectedIndex == 0) {
            indicatorStateArray[0] = IndicatorState.STATE_NORMAL
            selectedIndex = indicatorStateArray.size - 1
            shiftCount = minOf(indicatorStateArray.size - 1, maxVisibleCount - 1)
            lastShiftCount = shiftCount
            // The scroll target is set to the end position, one dot pitch per overflowing item.
            scrollTarget = maxOf(indicatorStateArray.size - maxVisibleCount, 0) * (indicatorMaxWidth + indicatorSpacing)
            for (i in indicatorStateArray.indices) {
                applyEndWindowStates(false, false)
            }
            targetScrollListener?.scrollToTarget(scrollTarget, false)
        } else {
            selectedIndex--
            lastShiftCount = shiftCount
            // shiftCount holds only when it is 1 or less, the new selection is not the first item,
            // and the items overflow the window.
            if (!(shiftCount > 1 || selectedIndex == 0 || indicatorStateArray.size <= maxVisibleCount)) {
                // dont need to decrease shiftcount
            } else {
                shiftCount--
            }
            applyStartWindowStates(needAnimation)
        }
    }

    /**
     * This method adjusts the indicator state array and target value, if selected indicator is one of
     * the first 3 visible dots.
     */
    private fun applyStartWindowStates(needAnimation: Boolean) {
        indicatorStateArray[selectedIndex] = IndicatorState.STATE_SELECTED
        // Expects a dot after the selection; that next dot is reset to NORMAL.
        indicatorStateArray[selectedIndex + 1] = IndicatorState.STATE_NORMAL
        // The window and scroll adjustments run only when shiftCount is 1 and did not change in
        // this step, that is, while the selection pushes against the window start.
        if (shiftCount == 1 && lastShiftCount == shiftCount) {
            if (selectedIndex + maxVisibleCount - 2 >= 0 && selectedIndex + maxVisibleCount - 2 < indicatorStateArray.size) {
                indicatorStateArray[selectedIndex + maxVisibleCount - 2] = IndicatorState.STATE_NORMAL
            }
            if (selectedIndex + maxVisibleCount - 3 >= 0 && selectedIndex + maxVisibleCount - 3 < indicatorStateArray.size) {
                indicatorStateArray[selectedIndex + maxVisibleCount - 3] = IndicatorState.STATE_NORMAL
            }

            // We dont do this logic when shiftCount is getting incremented
            val allowScroll: Boolean = lastShiftCount == shiftCount
            // Resets the dots past the window end to NORMAL, stopping at the first INVISIBLE dot
            // or at the array end.
            if (selectedIndex + maxVisibleCount - 1 < indicatorStateArray.size) {
                indicatorStateArray[selectedIndex + maxVisibleCount - 1] = IndicatorState.STATE_NORMAL
                val visited = mutableListOf<Int>()
                for (j in selectedIndex + maxVisibleCount until indicatorStateArray.size) {
                    if (j < 0 || j >= indicatorStateArray.size) {
                        break
                    } else if (indicatorStateArray[j] == IndicatorState.STATE_INVISIBLE) {
                        break
                    }
                    visited.add(j)
                }
                for (i in visited) {
                    if (i in indicatorStateArray.indices) {
                        indicatorStateArray[i] = IndicatorState.STATE_NORMAL
                    }
                }
            }
            if (selectedIndex - 1 >= 0 && selectedIndex - 1 < indicatorStateArray.size) {
                indicatorStateArray[selectedIndex - 1] = IndicatorState.STATE_NORMAL
            }
            if (allowScroll) {
                // Moves back by one dot pitch. For example, a width of 12 and a spacing of 0 shift
                // the target by -12.
                scrollTarget = scrollTarget - indicatorMaxWidth - indicatorSpacing
                targetScrollListener?.scrollToTarget(scrollTarget, needAnimation)
            }
        }
    }

    /**
     * This method adjusts the indicator state array and target value, if selected indicator is one of
     * the last 3 visible dots.
     */
    private fun applyEndWindowStates(
        needAnimation: Boolean,
        showPrevAsSelected: Boolean,
    ) {
        indicatorStateArray[selectedIndex] = IndicatorState.STATE_SELECTED
        // With showPrevAsSelected set, the previous dot keeps its current state instead of
        // dropping to NORMAL.
        if (!showPrevAsSelected) {
            indicatorStateArray[selectedIndex - 1] = IndicatorState.STATE_NORMAL
        }
        // This mirrors the start-window rule: it runs only when shiftCount sits at maxVisibleCount
        // - 2 and did not change in this step.
        if (shiftCount == maxVisibleCount - 2 && lastShiftCount == shiftCount) {
            if (selectedIndex - (maxVisibleCount - 2) >= 0 && selectedIndex - (maxVisibleCount - 2) < indicatorStateArray.size) {
                indicatorStateArray[selectedIndex - (maxVisibleCount - 2)] = IndicatorState.STATE_NORMAL
            }
            if (selectedIndex - (maxVisibleCount - 3) >= 0 && selectedIndex - (maxVisibleCount - 3) < indicatorStateArray.size) {
                indicatorStateArray[selectedIndex - (maxVisibleCount - 3)] = IndicatorState.STATE_NORMAL
            }

            // We dont do this logic when shiftCount is getting incremented
            if (selectedIndex - (maxVisibleCount - 1) >= 0) {
                if (selectedIndex - (maxVisibleCount - 1) >= 0 && selectedIndex - (maxVisibleCount - 1) < indicatorStateArray.size) {
                    indicatorStateArray[selectedIndex - (maxVisibleCount - 1)] =
                        IndicatorState.STATE_NORMAL
                }
                val visited = mutableListOf<Int>()
                // Walks down from the dot before the window start toward index 0, stopping at the
                // first INVISIBLE dot.
                for (j in selectedIndex - maxVisibleCount downTo 0) {
                    if (j < 0 || j >= indicatorStateArray.size) {
                        break
                    } else if (indicatorStateArray[j] == IndicatorState.STATE_INVISIBLE) {
                        break
                    }
                    visited.add(j)
                }
                for (i in visited) {
                    if (i in indicatorStateArray.indices) {
                        indicatorStateArray[i] = IndicatorState.STATE_NORMAL
                    }
                }
            }
            if (selectedIndex + 1 >= 0 && selectedIndex + 1 < indicatorStateArray.size) {
                indicatorStateArray[selectedIndex + 1] = IndicatorState.STATE_NORMAL
            }

            // Moves forward by one dot pitch, the reverse of the start-window scroll.
            scrollTarget = scrollTarget + indicatorMaxWidth + indicatorSpacing
            targetScrollListener?.scrollToTarget(scrollTarget, needAnimation)
        }
    }

    /**
     * SOURCE retention makes IntDef a lint-only check; at runtime the states are plain Ints.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        IndicatorState.STATE_INVISIBLE,
        IndicatorState.STATE_MICRO,
        IndicatorState.STATE_MINI,
        IndicatorState.STATE_NORMAL,
        IndicatorState.STATE_SELECTED,
    )
    internal annotation class IndicatorState {
        companion object {
            const val STATE_INVISIBLE = 0
            const val STATE_MICRO = 1
            const val STATE_MINI = 2
            const val STATE_NORMAL = 3
            const val STATE_SELECTED = 4
        }
    }
}
