/*
 * Sizes RecyclerView item views so that a possibly fractional number of cards fits across the
 * parent or screen width, smooth-scrolls over long distances, picks a snap helper from a type
 * string, and tells adapter items when they become completely visible. Sizing flows from
 * setNumberOfVisibleCards, which checks the current width against getCalculatedViewWidth, to the
 * Float applyParamsForNumberOfItems, which writes the layout params. The visibility listener and
 * betterSmoothScrollToPosition both defer their work with post, so it runs outside the current
 * callback.
 */
package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.zomato.ui.atomiclib.data.SimpleImageDimension
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.data.interfaces.VisibleCardsInterface
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.rv.ItemSnapHelper
import com.zomato.ui.atomiclib.utils.rv.StartSnapHelper
import com.zomato.ui.atomiclib.utils.rv.customStaggered.ZStaggeredGridLayoutManager
import com.zomato.ui.atomiclib.utils.rv.data.CompletelyVisiblePayload
import com.zomato.ui.atomiclib.utils.rv.helper.RvScrollHelper
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.snippet.core.R

fun RecyclerView.LayoutManager.smoothScrollToPositionIfAttached(
    view: RecyclerView,
    position: Int
) {
    // The call runs from a posted runnable, so the view may have been detached by then; in that
    // case no scroll starts.
    if (this.isAttachedToWindow) view.smoothScrollToPosition(position)
}

/**
 * This Int overload converts the count with getFloatingValue and delegates to the Float overload.
 * It keeps that overload's defaults for parentWidth, extraHorizontalSpacing and betweenSpacing.
 */
fun View.applyParamsForNumberOfItems(
    numberOfItemsOnScreen: Int,
    @ViewWidth viewWidth: Int,
    startSpacing: Int = 0,
    topSpacing: Int = 0,
    endSpacing: Int = 0,
    bottomSpacing: Int = 0,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
) {
    val numberOfItemVisible = context.getFloatingValue(numberOfItemsOnScreen)
    applyParamsForNumberOfItems(
        numberOfItemVisible,
        viewWidth,
        startSpacing,
        topSpacing,
        endSpacing,
        bottomSpacing,
        height
    )
}

/**
 * A null receiver returns at once. Layout managers other than LinearLayoutManager or
 * ZStaggeredGridLayoutManager fall back to a plain smooth scroll, and any Throwable is swallowed.
 */
fun RecyclerView?.betterSmoothScrollToPosition(targetItem: Int) {
    try {
        if (this == null) return
        val layoutManager = layoutManager
        if (layoutManager != null) {
            val linearLayoutManager = if (layoutManager is LinearLayoutManager || layoutManager is ZStaggeredGridLayoutManager) {
                layoutManager
            } else {
                this.smoothScrollToPosition(targetItem)
                return
            }

            // Jump close to the target first so the smooth scroll covers at most 10 items.
            val firstVisibleItem = RvScrollHelper.getFirstVisibleItemPosition(this)
            var itemDifference = firstVisibleItem - targetItem
            // With first visible 50 and target 5, the difference is 45, so it jumps to 15. With
            // first visible 2 and target 40, it jumps to 30. Within 10 items the value stays at
            // firstVisibleItem, which means no jump.
            if (itemDifference > 10) {
                itemDifference = targetItem + 10
            } else if (itemDifference < -10) {
                itemDifference = targetItem - 10
            } else {
                itemDifference = firstVisibleItem
            }

            if( itemDifference != firstVisibleItem ) {
                linearLayoutManager.scrollToPosition(itemDifference)
            }
            // Posted so the smooth scroll starts after the jump has been handled.
            this.post {
                linearLayoutManager.smoothScrollToPositionIfAttached(this, targetItem)
            }
        }
    } catch (e: Throwable) {
    }
}

fun Context.getCalculatedViewWidth(
    @ViewWidth viewWidth: Int,
    numOfItemsOnScreen: Float,
    betweenSpacing: Int = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_page_side),
    parentWidth: Int? = null,
    extraHorizontalSpacing: Int? = null
): Int {
    // A viewWidth of 1 maps to MATCH_PARENT and 3 maps to WRAP_CONTENT; only the other values
    // compute a pixel width.
    return when (viewWidth) {
        1 -> ViewGroup.LayoutParams.MATCH_PARENT
        3 -> ViewGroup.LayoutParams.WRAP_CONTENT
        else -> {
            // There is one gap per whole card plus one. With width 1080, spacing 32 and 2.5 cards
            // there are 3 gaps, so (1080 - 96) / 2.5 = 393.6, truncated to 393. parentWidth is
            // used only when it is positive.
            val numberOfItemsToConsiderForSpacing = (Math.floor(numOfItemsOnScreen.toDouble()).toInt() + 1)
            val totalSpacing = (numberOfItemsToConsiderForSpacing * betweenSpacing) + (extraHorizontalSpacing ?: 0)
            val maxAvailableWidth =
                if (parentWidth != null && parentWidth > 0)
                    parentWidth
                else
                    screenWidth
            ((maxAvailableWidth - totalSpacing) / numOfItemsOnScreen).toInt()
        }
    }
}

fun Context.getDimensionInterface(
    @ViewWidth viewWidth: Int,
    numberOfItemsOnScreen: Int,
    aspectRatio: Float
) : DimensionInterface {
    // For a viewWidth of 1 the real screen width is used instead of MATCH_PARENT, so a height can
    // be derived. For example, 1080 with aspect ratio 1.5 gives a height of 720.
    return if (viewWidth == 1) {
        val width = screenWidth
        SimpleImageDimension(width, (width / aspectRatio).toInt())
    } else {
        val width = getCalculatedViewWidth(
            viewWidth,
            getFloatingValue(numberOfItemsOnScreen)
        )
        SimpleImageDimension(width, (width / aspectRatio).toInt())
    }
}

/**
 * Works only with a LinearLayoutManager. After each scroll it marks items before the first
 * completely visible one as false, the completely visible range as true, and the rest as false,
 * each through a CompletelyVisiblePayload change.
 */
fun getRvCompletelyVisibleDetectorScrollListener(): RecyclerView.OnScrollListener {
    return object: RecyclerView.OnScrollListener() {

        private fun RecyclerView.refreshCompletelyVisibleItems(
            recyclerView: RecyclerView
        ) {
            if (!isAttachedToWindow) return
            val lm =
                this.layoutManager as? LinearLayoutManager

            lm?.run {
                val startPosition = findFirstCompletelyVisibleItemPosition()
                val endPosition = findLastCompletelyVisibleItemPosition()
                val itemAdapter = this@refreshCompletelyVisibleItems.adapter
                // When nothing is completely visible both positions are -1. The first loop is then
                // empty, maxOf keeps the second loop empty (0..-1), and the third loop marks every
                // item false.
                for (i in 0 until startPosition) {
                    // Each notification is posted rather than sent inline, so the adapter is not
                    // changed inside the scroll callback.
                    this@refreshCompletelyVisibleItems.post {
                        notifyNotCompletelyVisible(itemAdapter, i)
                    }
                }

                for (i in maxOf(startPosition, 0)..endPosition) {
                    this@refreshCompletelyVisibleItems.post {
                        notifyCompletelyVisible(itemAdapter, i)
                    }
                }

                for (i in endPosition + 1 until (itemAdapter?.itemCount?:0)) {
                    this@refreshCompletelyVisibleItems.post {
                        notifyNotCompletelyVisibleAtEnd(
                            itemAdapter,
                            i
                        )
                    }
                }
            }
        }

        private fun notifyCompletelyVisible(
            itemAdapter: RecyclerView.Adapter<*>?,
            i: Int
        ) {
            itemAdapter?.notifyItemChanged(i, CompletelyVisiblePayload(true))
        }

        private fun notifyNotCompletelyVisible(
            itemAdapter: RecyclerView.Adapter<*>?,
            i: Int
        ) {
            itemAdapter?.notifyItemChanged(
                i,
                CompletelyVisiblePayload(false)
            )
        }

        private fun notifyNotCompletelyVisibleAtEnd(
            itemAdapter: RecyclerView.Adapter<*>?,
            i: Int
        ) {
            itemAdapter?.notifyItemChanged(
                i,
                CompletelyVisiblePayload(false)
            )
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The refresh waits until RecyclerView animations have finished, so positions are read
            // from a settled layout.
            recyclerView.executeAfterAllRvAnimationsAreFinished {
                recyclerView.refreshCompletelyVisibleItems(it)
            }
        }
    }
}

/**
 * A null or unrecognised type falls back to PagerSnapHelper.
 */
fun getSnapHelperObjectBasedOnType(snapType: String?): SnapHelper {
    return when {
        snapType == SnapType.STARTSNAPHELPER.type -> StartSnapHelper()
        snapType ==  SnapType.ITEMSNAPHELPER.type-> ItemSnapHelper()
        else -> PagerSnapHelper()
    }
}

/**
 * Does nothing when visibleCards is null. Layout params are rewritten only when the computed width
 * differs from the current one.
 */
fun VisibleCardsInterface.setNumberOfVisibleCards(
    holder: RecyclerView.ViewHolder?,
    viewWidth: Int,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    extraHorizontalSpacing: Int? = null,
    betweenSpacing: Int = AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_page_side)
) {
    var width: Int?
    val visibleCards = this.visibleCards
    if (visibleCards != null) {
        val layoutParams = holder?.itemView?.layoutParams
        width = if (holder != null && holder.itemView != null && layoutParams != null) {
            layoutParams.width
        } else null
        // Unset, WRAP_CONTENT or MATCH_PARENT params carry no pixel width, so the measured width
        // is used instead.
        if (width == null || width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.MATCH_PARENT)
            width = holder?.itemView?.width
        var newWidth: Int? = null
        holder?.itemView?.context?.let {
            if(holder != null) {
                newWidth = it.getCalculatedViewWidth(
                    viewWidth,
                    visibleCards,
                    parentWidth = (holder as? DataBindableViewHolder<*>)?.recyclerViewWidth
                )
            }
        }
        // When the holder is null both widths stay null, so nothing is applied.
        if (newWidth != width) {
            holder?.itemView?.applyParamsForNumberOfItems(
                visibleCards,
                viewWidth,
                height = height,
                parentWidth = (holder as? DataBindableViewHolder<*>)?.recyclerViewWidth,
                extraHorizontalSpacing = extraHorizontalSpacing,
                betweenSpacing = betweenSpacing
            )
        }
    }
}

fun View.applyParamsForNumberOfItems(
    numberOfItemsOnScreen: Float,
    @ViewWidth viewWidth: Int,
    startSpacing: Int = 0,
    topSpacing: Int = 0,
    endSpacing: Int = 0,
    bottomSpacing: Int = 0,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    parentWidth: Int? = null,
    extraHorizontalSpacing: Int? = null,
    betweenSpacing: Int = AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_page_side)
) {
    // The count passes through ExtendedScreenQualifier before the width is computed.
    val calculatedViewWidth = this.context.getCalculatedViewWidth(
        viewWidth,
        ExtendedScreenQualifier.getVisibleCardsForExtendedScreen(numberOfItemsOnScreen),
        betweenSpacing,
        parentWidth,
        extraHorizontalSpacing
    )
    // A view without params gets new MarginLayoutParams. Existing params are changed in place, and
    // their margins only if they are MarginLayoutParams.
    if (this.layoutParams == null) {
        val layoutParams = ViewGroup.MarginLayoutParams(calculatedViewWidth, height)
        layoutParams.setMargins(startSpacing, topSpacing, endSpacing, bottomSpacing)
        this.layoutParams = layoutParams
    } else {
        this.layoutParams.width = calculatedViewWidth
        this.layoutParams.height = height
        (this.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
            startSpacing,
            topSpacing,
            endSpacing,
            bottomSpacing
        )
    }
}
