/*
 * Renders a horizontal rail row that holds its own nested RecyclerView. createViewHolder inflates
 * the row, finds the nested list, applies the shared pool and, only when a snap listener is given,
 * adds a scroll listener. bindView records the item, fires a one-time impression, attaches or
 * detaches the item's SnapHelper and toggles the completely-visible listener, then hands the item
 * to the holder. rebindView applies partial-update payloads for list edits, scrolling, footer
 * text, span count and video playback. The fields recyclerView, snapHelper, currentHorizontalData
 * and previousSnapViewPosition are single values shared by every row this instance serves, while
 * dataByRecyclerView keeps a separate item for each nested view.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import androidx.recyclerview.widget.SnapHelper
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.betterSmoothScrollToPosition
import com.zomato.ui.atomiclib.utils.getRvCompletelyVisibleDetectorScrollListener
import com.zomato.ui.atomiclib.utils.rv.data.BaseHorizontalData
import com.zomato.ui.atomiclib.utils.rv.data.CompletelyVisiblePayload
import com.zomato.ui.atomiclib.utils.rv.data.HorizontalRvData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.data.UpdateGridSpanCount
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.viewholder.HorizontalListViewHolder
import com.zomato.ui.snippet.core.R
import java.util.WeakHashMap

open class HorizontalListVR : ViewRenderer<HorizontalRvData, HorizontalListViewHolder>, RecyclerViewContainerInterface {
    
    /**
     * Overwritten in createViewHolder, bindView and onScrolled, so it points at the view touched last.
     * getSnapPosition reads it.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the helper from the last bound item that carried one;
     * notifySnapPositionChangeIfPossible does nothing while it is null.
     */
    private var snapHelper: SnapHelper? = null
    private val onSnapPositionChangeListener: OnSnapPositionChangeListener?
    private var previousSnapViewPosition = RecyclerView.NO_POSITION
    private var currentHorizontalData: HorizontalRvData? = null
    /**
     * Set by setRecyclerViewPool but applied only in createViewHolder, so rows created before that
     * call keep the pool they already had.
     */
    private var nestedRecyclerViewPool: RecycledViewPool? = null
    /**
     * Passed unchanged to each holder that getHorizontalListViewHolder creates.
     */
    private val list: MutableList<in ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>
    private val horizontalLoadMoreProvider: HorizontalLoadMoreProvider<BaseHorizontalData?>?
    private val horizontalListVHInteraction: HorizontalListVHInteraction?
    private val shouldEnableScrollOptimiztions: Boolean?
    private val extraHorizontalScrollListener = getRvCompletelyVisibleDetectorScrollListener()
    /**
     * Keys are held weakly, so entries for discarded nested views can be dropped, and rebinding
     * the same view overwrites its entry.
     */
    private val dataByRecyclerView = WeakHashMap<RecyclerView, HorizontalRvData>()
    
    /**
     * oldPosition is NO_POSITION for the first snap after a bind; data is the item mapped to the
     * view that scrolled, or else the item bound last.
     */
    interface OnSnapPositionChangeListener {
        fun onSnapPositionChange(oldPosition: Int, newPosition: Int, data: HorizontalRvData?)
    }
    
    /**
     * Handled in rebindView; payloads of any other type fall through the when and are ignored.
     */
    sealed class HorizontalVRPayload {
        class AddItemsWithScrollToPos(val data: List<UniversalRvData>, val position: Int) : HorizontalVRPayload()
        class AddItem(val data: UniversalRvData, val position: Int? = null) : HorizontalVRPayload()
        class RemoveItem(val position: Int) : HorizontalVRPayload()
        class UpdateItem(val position: Int, val payloadObj: Any? = null) : HorizontalVRPayload()
        class ReplaceItem(val position: Int, val data: UniversalRvData) : HorizontalVRPayload()
        class ScrollToPosition(val position: Int, val smoothScroll: Boolean = true) : HorizontalVRPayload()
        class ScrollBy(val scrollBy: Int, val duration: Int? = null) : HorizontalVRPayload()
        object ResetScrollSmoothly: HorizontalVRPayload()
        class ShowHideFooterText(val textData: TextData?): HorizontalVRPayload()
        
        /**
         * This payload can be used to enable or disable the horizontal RV scrolling entirely
         */
        class EnableOrDisableScroll(val isScrollEnabled: Boolean = true): HorizontalVRPayload()
    }
    
    /**
     * Interface to capture specific events on the horizontal rv
     */
    interface HorizontalListVHInteraction {
        fun onHorizontalRailImpression(horizontalRvData: BaseHorizontalData, view: View?) {}
        fun onHorizontalRVItemInteraction(railId: String?, horizontalRvData: BaseHorizontalData?) {}
        fun onHorizontalRVBottomTagClicked(actionItemData: ActionItemData?) {}
    }
    
    /**
     * clazz defaults to HorizontalRvData and is passed to super, so a subclass can render its own
     * data type.
     */
    constructor(list: MutableList<in ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>,
                horizontalListVHInteraction: HorizontalListVHInteraction? = null,
                onSnapPositionChangeListener: OnSnapPositionChangeListener? = null,
                horizontalLoadMoreProvider: HorizontalLoadMoreProvider<BaseHorizontalData?>? = null,
                shouldEnableScrollOptimiztions: Boolean? = null,
                clazz: Class<out HorizontalRvData> = HorizontalRvData::class.java) : super(clazz) {
        this.list = list
        this.horizontalListVHInteraction = horizontalListVHInteraction
        this.onSnapPositionChangeListener = onSnapPositionChangeListener
        this.horizontalLoadMoreProvider = horizontalLoadMoreProvider
        this.shouldEnableScrollOptimiztions = shouldEnableScrollOptimiztions
    }
    
    open fun getHorizontalListViewHolder(itemView: View,
                                    list: MutableList<in ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>,
                                    horizontalLoadMoreProvider: HorizontalLoadMoreProvider<BaseHorizontalData?>?,
                                    horizontalListVHInteraction: HorizontalListVHInteraction?)
            = HorizontalListViewHolder(itemView, list, horizontalLoadMoreProvider, horizontalListVHInteraction)
    
    /**
     * Uses the item view itself when it is a RecyclerView and otherwise searches it for
     * R.id.recyclerView; a null holder gives null.
     */
    open fun getHorizontalRecyclerView(holder: HorizontalListViewHolder?) = (holder?.itemView as? RecyclerView)
        ?: holder?.itemView?.let { getHorizontalRecyclerViewFromView(it) }
    
    open fun getHorizontalRecyclerViewFromView(view: View) : RecyclerView? = view.findViewById(R.id.recyclerView)
    
    open fun getLayoutView(layoutInflater: LayoutInflater, parent: ViewGroup) : View =
        layoutInflater.inflate(R.layout.item_horizontal_list, parent, false)
    
    override fun bindView(item: HorizontalRvData, holder: HorizontalListViewHolder?) {
        super.bindView(item, holder)
        currentHorizontalData = item
        
        // The flag lives on the data item, so the impression fires once per item even when that
        // item is bound again in a different row.
        if(!item.isHorizontalImpressionTracked) {
            horizontalListVHInteraction?.onHorizontalRailImpression(item, holder?.itemView)
            item.isHorizontalImpressionTracked = true
        }
        
        recyclerView = getHorizontalRecyclerView(holder)
        // Records which item this nested view now shows, so the scroll listener can report the
        // right data later.
        recyclerView?.let { dataByRecyclerView[it] = item }
        if (item.snapHelperObject != null) {
            snapHelper = item.snapHelperObject
            // attachToRecyclerView throws IllegalStateException when a different OnFlingListener
            // is already set, so the old listener is cleared first.
            recyclerView?.onFlingListener = null
            snapHelper?.attachToRecyclerView(recyclerView)
        } else {
            // With no helper on the item, the helper attached to this row is detached, so a
            // recycled row stops snapping for data that did not ask for it.
            (recyclerView?.onFlingListener as? SnapHelper)?.attachToRecyclerView(null)
            recyclerView?.onFlingListener = null
        }
        previousSnapViewPosition = RecyclerView.NO_POSITION
        // The added flag is kept on the item rather than on the view, so the listener is added at
        // most once per item.
        if (item.shouldAddCompletelyVisibleScrollListener && item.isCompletelyVisibleScrollListenerAdded.not()) {
            item.isCompletelyVisibleScrollListenerAdded = true
            recyclerView?.addOnScrollListener(extraHorizontalScrollListener)
        } else if (!item.shouldAddCompletelyVisibleScrollListener) {
            item.isCompletelyVisibleScrollListenerAdded = false
            recyclerView?.removeOnScrollListener(extraHorizontalScrollListener)
        }
        // The holder is bound last, after the snap helper and the scroll listeners are in place.
        holder?.bindData(item)
    }
    
    override fun createViewHolder(parent: ViewGroup): HorizontalListViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = getLayoutView(layoutInflater, parent)
        (view as? ViewGroup)?.clipChildren = false
        recyclerView = getHorizontalRecyclerViewFromView(view)
        recyclerView?.setRecycledViewPool(nestedRecyclerViewPool)
        // The listener only reports snap changes, so it is added only when a snap listener was
        // given.
        if (checkIfScrollListenerRequired()) {
            recyclerView?.addOnScrollListener(getOnScrollListener())
        }
        return getHorizontalListViewHolder(view, list, horizontalLoadMoreProvider, horizontalListVHInteraction)
    }
    
    override fun rebindView(item: HorizontalRvData, holder: HorizontalListViewHolder?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
        payloads.forEach {
            when (it) {
                is HorizontalVRPayload.AddItemsWithScrollToPos -> {
                    // The returned list is copied into the item, so later ScrollToPosition checks
                    // use the new size.
                    holder?.addItems(it.data, it.position)?.let { list ->
                        item.horizontalListItems = ArrayList(list)
                    }
                    // Runs even when the holder returns no list.
                    holder?.itemView?.findViewById<RecyclerView?>(R.id.recyclerView)
                        ?.scrollToPosition(it.position)
                }
                is HorizontalVRPayload.AddItem -> holder?.addItem(it.data, it.position)?.let { list ->
                    item.horizontalListItems = ArrayList(list)
                }
                is HorizontalVRPayload.RemoveItem -> holder?.removeItem(it.position)?.let { list ->
                    item.horizontalListItems = ArrayList(list)
                }
                is HorizontalVRPayload.UpdateItem -> holder?.updateItem(it.position, it.payloadObj)
                is HorizontalVRPayload.ReplaceItem -> holder?.replaceItem(it.position, it.data)
                is HorizontalVRPayload.ScrollToPosition -> item.horizontalListItems?.let { list ->
                    if (list.isNotEmpty() && it.position >= 0 && it.position < list.size) {
                        holder?.itemView?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                            if (it.smoothScroll) {
                                smoothScrollToPosition(it.position)
                            } else {
                                scrollToPosition(it.position)
                            }
                        }
                    }
                }
                is HorizontalVRPayload.ScrollBy -> holder?.itemView?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                    // Int.MIN_VALUE is RecyclerView's undefined-duration value, so with a null
                    // duration RecyclerView works out the duration from the distance.
                    smoothScrollBy(it.scrollBy, 0, DecelerateInterpolator(), it.duration ?: Int.MIN_VALUE)
                }
                is HorizontalVRPayload.ResetScrollSmoothly -> {
                    holder?.itemView?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                        betterSmoothScrollToPosition(0)
                    }
                    // Clears the reset request on the data after the scroll to position 0 has been
                    // started.
                    item.scrollData.shouldResetScroll = false
                }
                is Lifecycle.State -> {
                    // RESUMED passes true; STARTED but not RESUMED passes false; CREATED and lower
                    // states leave the videos alone.
                    if (it.isAtLeast(Lifecycle.State.RESUMED)) {
                        holder?.handleHorizontalRvVideos(true)
                    } else if (it.isAtLeast(Lifecycle.State.STARTED)) {
                        holder?.handleHorizontalRvVideos(false)
                    }
                }
                is CompletelyVisiblePayload -> {
                    holder?.handleHorizontalRvVideos(it.visible)
                }
                is HorizontalVRPayload.ShowHideFooterText -> {
                    holder?.setFooterText(it.textData)
                }
                is UpdateGridSpanCount -> {
                    holder?.updateGridSpanCount(it.spanCount)
                }
            }
        }
    }
    
    /**
     * Each created row gets a new listener object, but all of them write into the same shared
     * fields.
     */
    private fun getOnScrollListener() = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Points the shared field at the view that scrolled, because getSnapPosition reads its
            // layout manager from it.
            this@HorizontalListVR.recyclerView = recyclerView
            // Falls back to the item bound last when this view has no entry in the map.
            currentHorizontalData = dataByRecyclerView[recyclerView] ?: currentHorizontalData
            notifySnapPositionChangeIfPossible()
        }
    }
    
    /**
     * For example, with a previous position of 2 and a snap view at 3, the listener gets (2, 3,
     * data). The previous position is stored even when it is NO_POSITION, so the next snap found
     * is reported from NO_POSITION.
     */
    private fun notifySnapPositionChangeIfPossible() {
        if (onSnapPositionChangeListener == null) return
        snapHelper?.let {
            val newSnapPosition = getSnapPosition(it, this@HorizontalListVR)
            if (previousSnapViewPosition != newSnapPosition && newSnapPosition != RecyclerView.NO_POSITION) {
                onSnapPositionChangeListener?.onSnapPositionChange(previousSnapViewPosition, newSnapPosition,
                        currentHorizontalData)
            }
            previousSnapViewPosition = newSnapPosition
        }
    }
    
    private fun checkIfScrollListenerRequired() = onSnapPositionChangeListener != null
    
    /**
     * vr is always this instance here, so the position comes from the view that scrolled or was
     * bound last. It returns NO_POSITION when there is no layout manager or no snap view.
     */
    private fun getSnapPosition(snapHelper: SnapHelper, vr: HorizontalListVR) : Int {
        val layoutManager = vr.recyclerView?.layoutManager ?: return RecyclerView.NO_POSITION
        val snapView = snapHelper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(snapView)
    }
    
    /**
     * Only stores the pool; createViewHolder applies it to rows created later.
     */
    override fun setRecyclerViewPool(nestedRecyclerViewPool: RecycledViewPool?) {
        this.nestedRecyclerViewPool = nestedRecyclerViewPool
    }
}
