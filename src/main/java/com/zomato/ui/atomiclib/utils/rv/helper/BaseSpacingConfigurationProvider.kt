/*
 * Computes the left, right, top and bottom spacing of one RecyclerView item for
 * SpacingConfigDecoration, driven by constructor lambdas keyed by adapter position or view holder.
 * getSpacingConfiguration first decides whether side offsets apply. It then reads the span index,
 * span size and span count for the grid and staggered layout managers and passes them to the local
 * fillSpacingValues, which writes into four shared mutable refs. The returned SpacingConfiguration
 * reads those refs. Flexbox layouts get half the spacing on every side, while any other layout
 * manager leaves all four sides at Int.MIN_VALUE.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zomato.ui.atomiclib.data.interfaces.GridItemIdentifier
import com.zomato.ui.atomiclib.snippets.VerticalStaggeredUniversalRvData
import com.zomato.ui.atomiclib.utils.FlexboxRVLayoutManager
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.customStaggered.ZStaggeredGridLayoutManager
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import com.zomato.ui.init.SnippetCoreUiKit
import kotlin.jvm.internal.Ref

/**
 * [BaseSpacingConfigurationProvider] is used to provide spacing between items in a RecyclerView.
 * @param betweenSpacing a function to calculate the spacing between items.
 * @param shouldApplyOffset a function to determine if an offset should be applied.
 * @param shouldApplyTopPadding a function to determine if top padding should be applied.
 * @param shouldApplyBottomPadding a function to determine if bottom padding should be applied.
 * @param conditionalBottomSpacing a function providing the bottom spacing, used instead of [betweenSpacing] when set.
 * @param conditionalTopSpacing a function providing the top spacing, used instead of [betweenSpacing] when set.
 */
open class BaseSpacingConfigurationProvider(
    val betweenSpacing: (Int) -> Int,
    val shouldApplyOffset: (Int) -> Boolean = ALL,
    val shouldApplyTopPadding: ((Int) -> Boolean)? = null,
    val shouldApplyBottomPadding: ((Int) -> Boolean)? = null,
    val conditionalBottomSpacing: ((Int) -> Int)? = null,
    val conditionalTopSpacing: ((Int) -> Int)? = null,
    val staggeredGridViewSpanSizeProvider: (Int) -> Int = { DEFAULT_STAGGERED_GRID_VIEW_SPAN_SIZE },
    val applyOffsetOnVH: ((RecyclerView.ViewHolder) -> Boolean)? = null,
    val bottomPaddingForRow: ((Int, Int, Int, (Int) -> Int) -> Int?)? = null,
    val conditionalEdgeSpacing: ((Int, Int, Int, Int, Boolean) -> Pair<Int, Int>?)? = null,
    val orientationHorizontalConditionalTopSpacing: ((Int) -> Int?)? = null,
    val conditionBottomSpacingOnVH: ((RecyclerView.ViewHolder) -> Int?)? = null,
    val applyVerticalOnVH: ((RecyclerView.ViewHolder) -> Boolean)? = null,
    open val adapter: UniversalAdapter? = null
): SpacingConfigDecoration.SpacingConfigurationProvider {
    companion object {
        /**
         * Default for shouldApplyOffset; it returns true for every position, NO_POSITION included.
         */
        val ALL: (position: Int) -> Boolean = { true }

        /**
         * Default span size returned by staggeredGridViewSpanSizeProvider, so each
         * StaggeredGridLayoutManager item is treated as filling a single span.
         */
        const val DEFAULT_STAGGERED_GRID_VIEW_SPAN_SIZE = 1
    }

    // The position may be RecyclerView.NO_POSITION; in that case the view-holder lambdas
    // (applyOffsetOnVH, conditionBottomSpacingOnVH) take part in the result.
    override fun getSpacingConfiguration(position: Int, view: View, parent: RecyclerView): SpacingConfiguration {

        // Each edge is an IntRef so the local fillSpacingValues can write it and the returned
        // object can read it. A side that no branch writes stays Int.MIN_VALUE.
        val startEdge = Ref.IntRef()
        startEdge.element = Int.MIN_VALUE
        val endEdge = Ref.IntRef()
        endEdge.element = Int.MIN_VALUE
        val topEdge = Ref.IntRef()
        topEdge.element = Int.MIN_VALUE
        val bottomEdge = Ref.IntRef()
        bottomEdge.element = Int.MIN_VALUE

        val layoutManager = parent.layoutManager
        var shouldApplyOffset : Boolean

        val viewHolder = parent.getChildViewHolder(view)

        // With a valid position only the position predicate decides the side offsets;
        // applyOffsetOnVH is consulted only for NO_POSITION.
        if(position != RecyclerView.NO_POSITION){
            shouldApplyOffset = this.shouldApplyOffset(position)
        } else {
            try {
                // If applyOffsetOnVH is null, the position predicate is called with NO_POSITION.
                shouldApplyOffset = applyOffsetOnVH?.invoke(viewHolder!!) ?: this.shouldApplyOffset(position)
            } catch(e: IllegalArgumentException) {
                // An IllegalArgumentException from applyOffsetOnVH is logged, and the position
                // predicate decides instead.
                SnippetCoreUiKit.logException(e)
                shouldApplyOffset = this.shouldApplyOffset(position)
            }
        }

        fun fillSpacingValues(
            applyOffset: Boolean,
            startEdge: Ref.IntRef,
            position: Int,
            endEdge: Ref.IntRef,
            viewHolder: RecyclerView.ViewHolder?,
            topEdge: Ref.IntRef,
            bottomEdge: Ref.IntRef,
            spanIndex: Int,
            spanSize: Int,
            spanCount : Int,
            verticalToSide: Boolean
        ) {
            if (applyOffset) {
                // In a vertical grid the gap is split by column so outer edges get the full
                // spacing and each inner gap sums to one spacing. Example: spacing 12, spanCount
                // 3, spanSize 1 gives start/end of 12/4, 8/8 and 4/12 for span indexes 0, 1 and 2,
                // so neighbours add 4+8 and 8+4.
                startEdge.element = if (verticalToSide) {
                    (betweenSpacing(position) * (1 - (spanIndex / spanCount.toDouble()))).toInt()
                } else {
                    // In horizontal orientation every item gets the full spacing at its start and
                    // none at its end.
                    betweenSpacing(position)
                }

                endEdge.element = if (verticalToSide) {
                    (betweenSpacing(position) * ((spanIndex + spanSize) / spanCount.toDouble())).toInt()
                } else {
                    0
                }

                // A non-null pair from conditionalEdgeSpacing replaces both computed side values;
                // it is only consulted when the offset applies.
                conditionalEdgeSpacing?.invoke(
                    position,
                    spanIndex,
                    spanSize,
                    spanCount,
                    verticalToSide
                )?.let { (start, end) ->
                    startEdge.element = start
                    endEdge.element = end
                }
            }
            if (verticalToSide) {
                // Either the view-holder check or shouldApplyTopPadding enables top spacing in a
                // vertical layout. Otherwise the top stays Int.MIN_VALUE, including when
                // shouldApplyTopPadding is null.
                if(applyVerticalOnVH?.invoke(viewHolder!!) == true){
                    topEdge.element = conditionalTopSpacing?.invoke(position) ?: betweenSpacing(position)
                } else if (shouldApplyTopPadding?.invoke(position) == true) {
                    topEdge.element = conditionalTopSpacing?.invoke(position) ?: betweenSpacing(position)
                }
            } else {
                // Horizontal layouts get a top value only when this lambda exists and returns
                // non-null.
                orientationHorizontalConditionalTopSpacing?.invoke(position)
                    ?.let {
                        topEdge.element = it
                    }
            }

            // A null shouldApplyBottomPadding means bottom spacing always applies.
            if (shouldApplyBottomPadding?.invoke(position) == null || shouldApplyBottomPadding.invoke(position)) {
                val getSpacing =  { adapterPosition : Int -> conditionalBottomSpacing?.invoke(adapterPosition) ?: betweenSpacing(adapterPosition) }
                // Estimates the adapter position of the row's last item, assuming the remaining
                // spans hold items of the same size. Example: spanCount 3, spanIndex 1, spanSize
                // 1, position 10 gives (3-1)/1 = 2, so 10+2-1 = 11.
                val columnsFromLastSpan = ((spanCount - spanIndex) / spanSize).let { columnsFromBottom -> position + columnsFromBottom - 1 }

                // bottomPaddingForRow receives the position, span index, estimated row-end
                // position and the spacing function. When it is absent or returns null, the item's
                // own conditional-or-between spacing is used.
                bottomEdge.element = bottomPaddingForRow?.invoke(position, spanIndex, columnsFromLastSpan, getSpacing) ?: getSpacing(position)
            }
            // For a detached holder, a non-null value from conditionBottomSpacingOnVH overrides
            // whatever bottom was set above.
            if(position == RecyclerView.NO_POSITION) {
                conditionBottomSpacingOnVH?.invoke(viewHolder!!)?.let { bottomEdge.element = it }
            }
        }

        if (layoutManager is GridLayoutManager) {

            // Span index and size come from the view's GridLayoutManager layout params, so items
            // spanning several columns are split in proportion.
            val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
            val spanIndex: Int = layoutParams.spanIndex
            val spanSize: Int = layoutParams.spanSize
            val spanCount : Int = layoutManager.spanCount
            val verticalToSide  : Boolean = layoutManager.orientation == RecyclerView.VERTICAL

            fillSpacingValues(
                applyOffset = shouldApplyOffset,
                startEdge = startEdge,
                position = position,
                endEdge = endEdge,
                viewHolder = viewHolder,
                topEdge = topEdge,
                bottomEdge = bottomEdge,
                spanIndex = spanIndex,
                spanSize = spanSize,
                spanCount = spanCount,
                verticalToSide = verticalToSide
            )
        } else if(layoutManager is StaggeredGridLayoutManager){
            val startSpanIndex : Int =
                (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
            // StaggeredGridLayoutManager params carry no span size here, so it comes from the
            // constructor provider, which defaults to 1.
            val spanSize = staggeredGridViewSpanSizeProvider(position)
            val spanCount = layoutManager.spanCount
            val verticalToSide  : Boolean = (layoutManager.orientation == RecyclerView.VERTICAL)

            fillSpacingValues(
                applyOffset = shouldApplyOffset,
                startEdge = startEdge,
                position = position,
                endEdge = endEdge,
                viewHolder = viewHolder,
                topEdge = topEdge,
                bottomEdge = bottomEdge,
                spanIndex = startSpanIndex,
                spanSize = spanSize,
                spanCount = spanCount,
                verticalToSide = verticalToSide,
            )
        }
        else if(layoutManager is FlexboxRVLayoutManager){
            // Every side gets half the spacing, so two neighbouring items together leave one full
            // gap. Integer division makes an odd spacing such as 11 give 5 per side.
            startEdge.element = betweenSpacing(position) / 2
            endEdge.element = betweenSpacing(position) / 2
            topEdge.element = betweenSpacing(position) / 2
            bottomEdge.element = betweenSpacing(position) / 2
        }
        else if(layoutManager is ZStaggeredGridLayoutManager){
            val startSpanIndex = (view.layoutParams as ZStaggeredGridLayoutManager.LayoutParams).spanIndex
            // number of spans occupied by this view
            val spanSize = layoutManager.getCountOfSpansOccupiedByView(view)
            val spanCount = layoutManager.spanCount
            val verticalToSide  : Boolean = (layoutManager.orientation == RecyclerView.VERTICAL)
            val item = adapter?.getItem(position)

            val sectionInRow = (
                (item as? VerticalStaggeredUniversalRvData)?.takeIf { it.isVerticallyStaggered() == true }?.let {
                    (it as? SpanLayoutConfigProvider)?.spanLayoutConfig?.layoutSectionCount ?: spanCount
                } ?: (item as? GridItemIdentifier)?.sectionCount ?: spanCount
            ).let { sectionCount ->
                when (sectionCount) {
                    0 -> spanCount
                    else -> sectionCount
                }
            }.let { spanCount / it }

            // The span size passed here is the count of spans the layout manager reports for the
            // view. The span count is the manager's own count.
            fillSpacingValues(
                applyOffset = shouldApplyOffset,
                startEdge = startEdge,
                position = position,
                endEdge = endEdge,
                viewHolder = viewHolder,
                topEdge = topEdge,
                bottomEdge = bottomEdge,
                spanIndex = startSpanIndex,
                spanSize = spanSize,
                spanCount = spanCount,
                verticalToSide = verticalToSide,
            )
        }

        // The getters read the refs on each access. Nothing writes the refs after this method
        // returns, so the values stay as computed above.
        return object : SpacingConfiguration {
            override val leftSpacing: Int
                get() = startEdge.element
            override val rightSpacing: Int
                get() = endEdge.element
            override val topSpacing: Int
                get() = topEdge.element
            override val bottomSpacing: Int
                get() = bottomEdge.element
        }
    }
}
