/*
 * Renders a horizontal list with a page indicator, reusing HorizontalListVR for the list and
 * supplying its own layout. Looking up a created view's list by id also stores that list and its
 * overflow_v2 indicator in fields. On each bind, the holder's indicator is attached, colored and
 * configured when the item has a paging config and a PagerSnapHelper, or hidden otherwise. Only
 * then does the base class bind the list.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorConfig
import com.zomato.ui.atomiclib.data.overflowindicator.OverflowPagerIndicatorV2
import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.atomiclib.utils.rv.data.HorizontalRvData
import com.zomato.ui.atomiclib.utils.rv.data.HorizontalRvIndicatorData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.data.getIndicatorType
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.viewholder.HorizontalListViewHolder
import com.zomato.ui.snippet.core.R

class HorizontalIndicatorListVR(list: MutableList<in ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>) :
    HorizontalListVR(list, clazz = HorizontalRvIndicatorData::class.java) {

    /**
     * Both fields are overwritten by every getHorizontalRecyclerViewFromView call, so they refer
     * to the latest such view, not to any particular bound holder.
     */
    private var overflowRecyclerView: RecyclerView? = null
    private var overflowIndicator: OverflowPagerIndicatorV2? = null

    /**
     * Looks the list up inside the holder's own view on each call, so binding uses that holder's
     * list rather than the stored field.
     */
    override fun getHorizontalRecyclerView(holder: HorizontalListViewHolder?): RecyclerView? = holder?.itemView?.findViewById(R.id.recyclerView)

    /**
     * Besides returning the inner list, this stores that list and the overflow_v2 indicator of
     * the most recently created view.
     */
    override fun getHorizontalRecyclerViewFromView(view: View): RecyclerView? = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
        overflowIndicator = view.findViewById(R.id.overflow_v2)
        overflowRecyclerView = this
    }

    override fun getLayoutView(layoutInflater: LayoutInflater, parent: ViewGroup): View = layoutInflater
        .inflate(R.layout.item_horizontal_indicator_list, parent, false)

    override fun bindView(item: HorizontalRvData, holder: HorizontalListViewHolder?) {
        val snapHelper = item.snapHelperObject as? PagerSnapHelper
        val recyclerView = getHorizontalRecyclerView(holder)
        // Fetched from this holder's view, not from the field, so a recycled holder configures its
        // own indicator.
        val overflowIndicator = holder?.itemView?.findViewById<OverflowPagerIndicatorV2>(R.id.overflow_v2)
        val context = recyclerView?.context
        val pagingConfig = (item as? HorizontalRvIndicatorData)?.pagingConfig
        // All four values must be present. A non-indicator item, a snap helper that is not a
        // PagerSnapHelper, or a missing list all hide the indicator.
        if (pagingConfig != null && snapHelper != null && recyclerView!=null && context!=null) {
            overflowIndicator?.visibility = View.VISIBLE
            overflowIndicator?.attachToRecyclerView(
                    snapHelper,
                    recyclerView,
                    item.horizontalListItems?.size
                )
            overflowIndicator?.setDefaultIndicatorColor(
                ZColorData.create(pagingConfig.unSelectedColor).getColor(context))
            overflowIndicator?.setSelectedIndicatorColor(ZColorData.create(pagingConfig.selectedColor).getColor(context))
            overflowIndicator?.setIndicatorConfig(
                IndicatorConfig(pagingConfig.getIndicatorType())
            )
        } else {
            // Listeners from an earlier paged bind of this recycled holder are removed before the
            // indicator is hidden.
            overflowIndicator?.removeViewPagerListeners()
            overflowIndicator?.visibility = View.GONE
        }

        super.bindView(item, holder)
    }
}
