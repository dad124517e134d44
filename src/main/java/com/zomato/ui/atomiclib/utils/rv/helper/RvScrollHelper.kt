/*
 * Works out visible item positions for either a LinearLayoutManager or a
 * ZStaggeredGridLayoutManager, builds a staggered layout manager whose span choices are read from
 * the adapter's items, and handles scroll-to-top and saved scroll state. handleGoToTopLevel uses
 * the position getters: it either scrolls to position 0 or marks every RvScrollDataProvider item
 * for a horizontal scroll reset and notifies it with a payload. handleOnDetachFromWindow stores
 * the layout manager state in RecyclerViewScrollData, and handleOnAttachToWindow uses it once, so
 * a detach must come before an attach for a restore to happen. A pending reset flag throws the
 * stored state away instead.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.data.interfaces.GridItemIdentifier
import com.zomato.ui.atomiclib.snippets.VerticalStaggeredUniversalRvData
import com.zomato.ui.atomiclib.utils.betterSmoothScrollToPosition
import com.zomato.ui.atomiclib.utils.executeAfterAllRvAnimationsAreFinished
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.customStaggered.ZStaggeredGridLayoutManager
import com.zomato.ui.atomiclib.utils.rv.data.RecyclerViewScrollData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.HorizontalListVR

object RvScrollHelper {
    // Without a staggered layout manager the array stays zero-filled (default size 12)
    fun getFirstVisibleItemPosition(recyclerView: RecyclerView?): Int =
        (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: IntArray((recyclerView?.layoutManager as? ZStaggeredGridLayoutManager)?.spanCount ?: 12).let { firstPositionsList ->
                (recyclerView?.layoutManager as? ZStaggeredGridLayoutManager)?.findFirstVisibleItemPositions(firstPositionsList)
                // Each span reports its own first position, and the smallest one is the topmost
                // item across all spans; for example, spans reporting [4, 2, 5] give 2.
                firstPositionsList.minOrNull()
            }
            ?: RecyclerView.NO_POSITION

    fun getFirstCompletelyVisibleItemPosition(recyclerView: RecyclerView?): Int =
        (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
            ?: IntArray((recyclerView?.layoutManager as? ZStaggeredGridLayoutManager)?.spanCount ?: 12).let { firstPositionsList ->
                (recyclerView?.layoutManager as? ZStaggeredGridLayoutManager)?.findFirstCompletelyVisibleItemPositions(firstPositionsList)
                firstPositionsList.minOrNull()
            }
            ?: RecyclerView.NO_POSITION

    fun getLastVisibleItemPosition(recyclerView: RecyclerView?): Int =
        (recyclerView?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
            ?: IntArray((recyclerView?.layoutManager as? ZStaggeredGridLayoutManager)?.spanCount ?: 12).let { lastPositionsList ->
                (recyclerView?.layoutManager as? ZStaggeredGridLayoutManager)?.findLastVisibleItemPositions(lastPositionsList)
                // The largest per-span value is the lowest visible item; for example, [7, 9, 8]
                // gives 9.
                lastPositionsList.maxOrNull()
            } ?: RecyclerView.NO_POSITION

    fun getLastCompletelyVisibleItemPosition(recyclerView: RecyclerView?): Int =
        (recyclerView?.layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition()
            ?: IntArray((recyclerView?.layoutManager as? ZStaggeredGridLayoutManager)?.spanCount ?: 12).let { lastPositionsList ->
                (recyclerView?.layoutManager as? ZStaggeredGridLayoutManager)?.findLastCompletelyVisibleItemPositions(lastPositionsList)
                lastPositionsList.maxOrNull()
            } ?: RecyclerView.NO_POSITION


    /**
     * The callback runs through executeAfterAllRvAnimationsAreFinished, so the caller's work is
     * held until item animations finish.
     */
    fun RecyclerView.executeOnRvSafely(callback: () -> Unit) {
        this.executeAfterAllRvAnimationsAreFinished {
            callback.invoke()
        }
    }

    /**
     * Defaults to 12 spans and a vertical orientation. The span count is also the numerator for
     * every per-item span width below.
     */
    fun getZStaggeredLayoutManager(
        adapter: UniversalAdapter,
        spanCount: Int? = null,
        orientation: Int? = null
    ) =
        object : ZStaggeredGridLayoutManager(
            spanCount ?: 12,
            orientation
                ?: RecyclerView.VERTICAL
        ) {
            // With predictive item animations switched off, RecyclerView does not run a pre-layout
            // pass to animate items that appear or disappear.
            override fun supportsPredictiveItemAnimations() = false
        }.apply {
            // Every lookup reads the adapter item at the given position. It takes
            // spanLayoutConfig.layoutSectionCount first and falls back to
            // GridItemIdentifier.sectionCount.
            fullSpanLookup = FullSpanLookup(object : ZStaggeredGridLayoutManager.LookupFunction {
                override fun isStaggeredView(position: Int): Boolean {
                    return (adapter.getItem(position) as? VerticalStaggeredUniversalRvData)?.isVerticallyStaggered() == true

                }

                override fun isFullSpanView(position: Int): Boolean {
                    val item = adapter.getItem(position)
                    if ((item as? VerticalStaggeredUniversalRvData)?.isVerticallyStaggered() == true) {
                        // A staggered item is full span only when it has no layoutSectionCount or
                        // the count is 1, so a count of 0 here does not make it full span.
                        return (item as? SpanLayoutConfigProvider)?.spanLayoutConfig?.layoutSectionCount.let {
                            it == null || it == 1
                        }
                    } else {
                        // When both counts are missing, the default is 1, which means full span. A
                        // count of 3 puts the item in a three-column row.
                        return ((item as? SpanLayoutConfigProvider)?.spanLayoutConfig?.layoutSectionCount ?: (item as? GridItemIdentifier)?.sectionCount ?: 1).let {
                            it == 0 || it == 1
                        }
                    }
                }

                // A section count that is 0 or missing becomes 1, which keeps later divisions by
                // this value safe.
                override fun getSectionCountForUnStaggeredView(position: Int): Int {
                    return ((adapter.getItem(position) as? SpanLayoutConfigProvider)?.spanLayoutConfig?.layoutSectionCount ?: (adapter.getItem(
                        position
                    ) as? GridItemIdentifier)?.sectionCount)?.takeIf { it != 0 } ?: 1
                }

                // This is integer division of the total spans. For example, 12 spans and a section
                // count of 3 give each item 4 spans, a count of 5 gives 2, and a count of 0 or no
                // count gives all 12.
                override fun getSpanCountForStaggeredView(position: Int): Int {
                    return (spanCount
                        ?: 12) / (((adapter.getItem(
                        position
                    ) as? SpanLayoutConfigProvider)?.spanLayoutConfig?.layoutSectionCount
                        ?: (adapter.getItem(position) as? GridItemIdentifier)?.sectionCount
                        ?: 1).takeIf { it != 0 } ?: 1)
                }

                override fun isFirstNonStaggeredViewInCollection(position: Int): Boolean {
                    val item = adapter.getItem(position)
                    if ((item as? VerticalStaggeredUniversalRvData)?.isVerticallyStaggered() == true) {
                        return false
                    }
                    val prevItem = adapter.getItem(position.dec())
                    // A missing previous item or a change of item class marks the start of a new
                    // collection.
                    if (prevItem == null || item == null || prevItem.javaClass != item.javaClass) {
                        return true
                    }
                    val sectionCount =
                        ((item as? SpanLayoutConfigProvider)?.spanLayoutConfig?.layoutSectionCount
                            ?: (item as? GridItemIdentifier)?.sectionCount
                            ?: 1)
                            .takeIf {
                                it != 0
                            } ?: 1
                    val currentPositionInCollection =
                        (item as? GridItemIdentifier)?.gridItemPosition?.dec() ?: -1
                    // gridItemPosition counts from 1, so it is moved to a 0-based index. With a
                    // section count of 3, position 4 gives index 3, and 3 rem 3 is 0, so it starts
                    // a row. Position 5 gives 1, so it does not. Without a gridItemPosition the
                    // index is -1, which is true only when the count is 1.
                    return currentPositionInCollection.rem(sectionCount) == 0
                }

                override fun getNextSpanIndexForNonStaggeredView(position: Int): Int {
                    return (adapter.getItem(position) as? GridItemIdentifier)?.gridItemPosition?.dec()
                        ?.let {
                            val sectionCount =
                                ((adapter.getItem(position) as? SpanLayoutConfigProvider)?.spanLayoutConfig?.layoutSectionCount
                                    ?: (adapter.getItem(position) as? GridItemIdentifier)?.sectionCount
                                    ?: 1).takeIf { count ->
                                    count != 0
                                } ?: 1
                            val spanSizePerGridCell =
                                (spanCount
                                    ?: 12) / sectionCount
                            // The column index times the span width gives the starting span. With
                            // 12 spans, a section count of 3 and gridItemPosition 5: 4 mod 3 is 1,
                            // so the item starts at span 4. Without a gridItemPosition the result
                            // is 0.
                            it.mod(sectionCount) * spanSizePerGridCell
                        } ?: 0
                }

            })
        }

    fun handleGoToTopLevel(
        rv: RecyclerView?,
        adapter: UniversalAdapter?,
        firstTapExtraAction: () -> Unit = {},
        secondTapExtraAction: () -> Boolean = { false },
    ): Boolean {
        if (rv == null) {
            return false
        }

        val firstVisibleItemPosition = getFirstCompletelyVisibleItemPosition(rv)
        val defaultFirstVisibleItemPosition = getFirstVisibleItemPosition(rv)
        // The first completely visible item is preferred. The code falls back to the first partly
        // visible one when nothing is fully visible, such as a single item taller than the
        // viewport.
        val scrollPosition =
            if (firstVisibleItemPosition != RecyclerView.NO_POSITION)
                firstVisibleItemPosition
            else
                defaultFirstVisibleItemPosition
        // Any position above 0 counts as scrolled away, and that tap scrolls smoothly to the top
        // and returns true. At 0 or NO_POSITION, the nested horizontal lists are reset instead,
        // and the result comes from secondTapExtraAction.
        return if (
            scrollPosition > 0
        ) {
            rv.betterSmoothScrollToPosition(0)
            firstTapExtraAction.invoke()
            true
        } else {
            resetScrollOfHorizontalRvData(adapter)
            secondTapExtraAction.invoke()
        }
    }

    private fun resetScrollOfHorizontalRvData(adapter: UniversalAdapter?) {
        // Each provider's scroll data is flagged and its index is paired with the
        // ResetScrollSmoothly payload. Each pair is then notified, so the bound view gets a
        // partial update rather than a full rebind. Items whose scrollData is null are still
        // notified.
        adapter?.items?.withIndex()?.mapNotNull {
            if(it.value is RvScrollDataProvider) {
                (it.value as RvScrollDataProvider).scrollData?.shouldResetScroll = true
                return@mapNotNull it.index to HorizontalListVR.HorizontalVRPayload.ResetScrollSmoothly
            }
            return@mapNotNull null
        }?.forEach {
            adapter.notifyItemChanged(it.first, it.second)
        }
    }

    fun handleOnAttachToWindow(rv: RecyclerView?, scrollData: RecyclerViewScrollData?) {
        // When shouldSaveScrollState is false, both saving and restoring are turned off. A null
        // scrollData is not false, so it falls through, and the safe calls below do nothing.
        if (scrollData?.shouldSaveScrollState == false)
            return
        if (scrollData?.shouldResetScroll == true) {
            // The reset request is used once, and the saved state is dropped so that the old
            // offset is not restored on this attach or later ones.
            scrollData.shouldResetScroll = false
            scrollData.scrollState = null
            return
        }
        scrollData?.scrollState?.let {
            rv?.layoutManager?.onRestoreInstanceState(it)
            // Clearing the state after restoring means it is applied only once per detach.
            scrollData.scrollState = null
        }
    }

    fun handleOnDetachFromWindow(rv: RecyclerView?, scrollData: RecyclerViewScrollData?) {
        if (scrollData?.shouldSaveScrollState == false)
            return
        // Each detach overwrites the stored state, and a null rv or layout manager stores null,
        // which clears any earlier state.
        scrollData?.scrollState = rv?.layoutManager?.onSaveInstanceState()
    }
}
