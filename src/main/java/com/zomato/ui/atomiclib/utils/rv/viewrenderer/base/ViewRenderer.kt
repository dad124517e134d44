/*
 * Base renderer whose bind copies an item's accessibility text onto the row view and sets up a
 * scale animator from the interfaces the item implements. Subclasses can override the click-view
 * and tracking-provider hooks, which default to null.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zomato.ui.atomiclib.data.interfaces.IClickActionHandler
import com.zomato.ui.atomiclib.data.interfaces.StateListAnimatorHelper
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider
import com.zomato.ui.atomiclib.utils.AnimatorHelperUtil
import com.zomato.ui.atomiclib.utils.ContentDescriptionProvider
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.IAnimatorHelper
import com.zomato.ui.init.SnippetCoreUiKit

abstract class ViewRenderer<DATA : UniversalRvData, VH : RecyclerView.ViewHolder?>(type: Class<out DATA>) :
    BaseViewRenderer<DATA, VH>(type), IAnimatorHelper, IPerfTraceHelper {
    open fun getClickView(view: View?): View? {
        return null
    }

    open fun getTrackingDataProvider(item: DATA): TrackingDataProvider? {
        return null
    }

    override fun bindView(item: DATA, holder: VH?) {
        // The content description is written only when the item provides one and a holder exists.
        // A null accessibility text clears the description.
        if (item is ContentDescriptionProvider && holder != null) {
            holder?.itemView?.setContentDescription(
                item.contentDescription?.accessibilityTextToRead
            )
        }
        // Each cast yields null when the item does not implement that interface.
        AnimatorHelperUtil.setUpScaleAnimator(
            holder?.itemView, 0,
            item as? IClickActionHandler,
            item as? StateListAnimatorHelper, shouldAddScaleAnimation()
        )
    }

    override fun getPerformanceAnalysisTrackerConfig(): PerformanceAnalysisTrackerConfig {
        // If the bridge provider is absent or returns null, a default-constructed config is used
        // instead.
        return SnippetCoreUiKit.uiKitBridgeProvider?.getPerformanceAnalysisTrackerConfig()
            ?: PerformanceAnalysisTrackerConfig()
    }

    override fun rebindView(item: DATA, holder: VH?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
    }
}
