/*
 * Extends the base adapter with paging, an optional trailing footer row, and snippet impression
 * and click tracking. Binding a row posts a check that asks the load-more provider for the next
 * page once the user nears the end. The caller reports how that request went through
 * notifyLoadMoreRequestState, which adds, updates or removes a trailing LoadMoreRendererData row.
 * Impressions are sent either at once when a view attaches, or, with tracking config on, from a
 * scroll listener that launches delayed coroutines in a scope rebuilt on every attach. Each
 * coroutine checks the view's visibility again before it sends the impression.
 */
package com.zomato.ui.atomiclib.utils.rv.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider
import com.zomato.ui.atomiclib.utils.ImpressionTrackingException
import com.zomato.ui.atomiclib.utils.getVisibilityPercentage
import com.zomato.ui.atomiclib.utils.rv.adapter.base.UniversalFooterViewRenderer
import com.zomato.ui.atomiclib.utils.rv.adapter.base.UniversalFooterViewRenderer.FooterData
import com.zomato.ui.atomiclib.utils.rv.adapter.base.UniversalLoadMoreRenderer
import com.zomato.ui.atomiclib.utils.rv.adapter.base.UniversalLoadMoreRenderer.LoadMoreRendererData
import com.zomato.ui.atomiclib.utils.rv.adapter.base.UniversalLoadMoreViewHolder
import com.zomato.ui.atomiclib.utils.rv.customStaggered.ZStaggeredGridLayoutManager
import com.zomato.ui.atomiclib.utils.rv.data.ClickTrackingDisableHelper
import com.zomato.ui.atomiclib.utils.rv.data.RemoveItemFromAdapterData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.init.SnippetCoreUiKit
import java.lang.ref.WeakReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * enableTrackingConfig picks between immediate impressions and delayed, visibility-checked ones,
 * and turnOffTrackingConfig sets it to false for the rest of the adapter's life.
 */
open class UniversalAdapter(
    list: List<ViewRenderer<out UniversalRvData, out RecyclerView.ViewHolder?>>,
    private var enableTrackingConfig: Boolean = false,
) : BaseAdapter<UniversalRvData>(list) {
    /**
     * STARTED and ERROR show a load-more row at the end of the list, while FINISHED removes that
     * row and re-arms the prefetch check.
     */
    enum class LoadMoreRequestState {
        STARTED, // Load more request for next page has started
        ERROR, // Load more request has failed
        FINISHED, // Load more request has finished
    }

    companion object {
        /**
         * Fallback for how close to the end a bound position must be. With 20 items, binding
         * position 16 gives 20 - 16 = 4 <= 4, so a request fires.
         */
        const val DEFAULT_PRE_FETCH_COUNT = 4
    }

    /**
     * Null means no footer; isFooterEnabled is derived from this value.
     */
    private var footerProvider: UniversalFooterProvider? = null
    /**
     * Null means paging is off, and notifyLoadMoreRequestState then does nothing.
     */
    private var loadMoreProvider: UniversalLoadMoreProvider? = null
    /**
     * Posting to the main looper runs the load-more check after the current bind pass, so rows are
     * not inserted while RecyclerView is still binding.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Replaced on every attach and cancelled on detach or turnOffTrackingConfig; once cancelled,
     * checkIfCanScheduleImpression stops scheduling.
     */
    private var trackingScope: CoroutineScope? = null
    /**
     * Starts as null, and only FINISHED lets checkForLoadMoreRequest send a new request, so the
     * caller must report FINISHED once before paging begins.
     */
    var lastLoadMoreRequestState: LoadMoreRequestState? = null
    /**
     * Reports exceptions that escape tracking coroutines to the kit's logger as
     * ImpressionTrackingException, instead of sending them to the thread's default handler.
     */
    private val trackingJobExceptionHandler: CoroutineExceptionHandler =
        object :
            AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                SnippetCoreUiKit.logException(
                    ImpressionTrackingException(exception.message),
                )
            }
        }

    /**
     * Add Footer views to the end of the adapter if required
     */
    private fun addFooterData(payload: Any? = null) {
        // Never adds a second footer, and never adds one after a load-more row, so the list ends
        // with at most one of those rows.
        if (!isFooterEnabled) return
        if (isLastItemFooterData || isLastItemLoadMoreData) return
        footerProvider
            ?.getFooterData()
            ?.let { addItem(it) }
    }

    /**
     * Updates current internal load more state or add a new LoadMore item to loadMore section if it doesn't exists
     * @param loadMoreState: state of pagination
     * @param payload: any external data you want to send
     * @param trackingErrorMessage: error message to show in tracking
     */
    private fun addOrChangeLoadMoreState(
        loadMoreState: LoadMoreRequestState,
        payload: Any? = null,
        trackingErrorMessage: String?,
    ) {
        // FINISHED is handled by removeLoadMoreSection, so here it adds nothing.
        if (!isLoadMoreEnabled) return
        if (loadMoreState == LoadMoreRequestState.FINISHED) return
        // Changes the existing trailing row in place and redraws only that position, so repeated
        // STARTED/ERROR calls never stack up rows.
        if (isLastItemLoadMoreData) {
            val loadMoreItemPosition = itemCount - 1
            (getItemAt(loadMoreItemPosition) as LoadMoreRendererData).run {
                state = loadMoreState
                this.payload = payload
                this.trackingErrorMessage = trackingErrorMessage
            }
            notifyItemChanged(loadMoreItemPosition)
        } else {
            addItem(
                LoadMoreRendererData(
                    state = loadMoreState,
                    payload = payload,
                ).apply { this.trackingErrorMessage = trackingErrorMessage },
            )
        }
    }

    /**
     * Runs on the main looper after a bind. A request needs the position within the prefetch
     * distance, the provider saying more data exists, and the last state being FINISHED.
     */
    private fun checkForLoadMoreRequest(position: Int) {
        val preFetchCount = loadMoreProvider?.defaultPrefetchCount() ?: DEFAULT_PRE_FETCH_COUNT
        loadMoreProvider
            ?.takeIf { (itemCount - position) <= preFetchCount }
            ?.takeIf { it.hasMoreData() }
            ?.takeIf { lastLoadMoreRequestState == LoadMoreRequestState.FINISHED }
            ?.let {
                // Setting STARTED before calling the provider closes the FINISHED gate, so the
                // binds that follow while the page loads do not ask again.
                notifyLoadMoreRequestState(LoadMoreRequestState.STARTED)
                it.onLoadMoreRequest()
            }

        // Checked on its own, apart from paging. addFooterData still skips the footer while a
        // load-more row is last.
        footerProvider
            ?.takeIf {
                (itemCount - position) <= preFetchCount
            }?.takeIf { it.shouldShowFooter() }
            ?.let {
                addFooterData()
            }
    }

    private fun checkIfCanScheduleImpression(recyclerView: RecyclerView) {
        // Only a scope that exists and is cancelled stops here; with a null scope the launch below
        // does nothing.
        if (trackingScope?.isActive == false) return
        recyclerView.layoutManager?.let {
            try {
                // The visible range runs from the first entry of the first-visible array to the
                // last entry of the last-visible array.
                if (it is ZStaggeredGridLayoutManager) {
                    val firstVisiblePositions =
                        it.findFirstVisibleItemPositions(null)
                    val firstVisibleItem = firstVisiblePositions.first()
                    val lastVisiblePositions =
                        it.findLastVisibleItemPositions(null)
                    val lastVisibleItem = lastVisiblePositions.last()
                    scheduleImpression(recyclerView, firstVisibleItem, lastVisibleItem)
                } else if (it is LinearLayoutManager) {
                    val firstVisibleItem = it.findFirstVisibleItemPosition()
                    val lastVisibleItem = it.findLastVisibleItemPosition()
                    scheduleImpression(recyclerView, firstVisibleItem, lastVisibleItem)
                } else {
                    turnOffTrackingConfig(recyclerView)
                }
            } catch (throwable: Throwable) {
                turnOffTrackingConfig(recyclerView)
                SnippetCoreUiKit.logException(
                    ImpressionTrackingException(throwable.message),
                )
            }
        }
    }

    private fun isItemFooterData(data: Any?) = data is UniversalFooterViewRenderer.FooterData

    private fun isItemLoadMoreData(data: Any?) = data is LoadMoreRendererData

    /**
     * With no provider, config or threshold, an item counts as visible. With a threshold of 50, 49
     * percent gives false and 50 gives true.
     */
    internal fun isItemVisible(
        trackingDataProvider: TrackingDataProvider?,
        visibilityPercentage: Int,
    ): Boolean =
        trackingDataProvider
            ?.eventTrackingConfig
            ?.minImpressionVisiblePercentage
            ?.let { visibilityPercentage >= it }
            ?: true

    /**
     * Guards the empty adapter, where itemCount - 1 would be -1.
     */
    private val isLastItemFooterData
        get() = itemCount.takeIf { it > 0 }?.run {
            isItemFooterData(getItem(itemCount - 1))
        } ?: false

    private val isLastItemLoadMoreData
        get() = itemCount.takeIf { it > 0 }
            ?.run { isItemLoadMoreData(getItem(itemCount - 1)) } ?: false

    /**
     * Rejects NO_POSITION (-1), Int.MIN_VALUE and any index outside items_, so the later
     * items_[position] reads stay in range.
     */
    private fun isValidRvPosition(adapterPosition: Int) = adapterPosition != RecyclerView.NO_POSITION &&
        adapterPosition != Int.MIN_VALUE &&
        adapterPosition >=
        0 &&
        adapterPosition < items_.size

    private fun registerFooterRenderer(footerProvider: UniversalFooterProvider) {
        registerRenderer(UniversalFooterViewRenderer(footerProvider))
    }

    private fun registerLoadMoreRenderer(loadMoreProvider: UniversalLoadMoreProvider) {
        registerRenderer(UniversalLoadMoreRenderer(loadMoreProvider))
    }

    /**
     * Only removes the row when it is last, because load-more rows are only ever added at the end.
     */
    private fun removeLoadMoreSection() {
        if (!isLoadMoreEnabled) return
        if (isLastItemLoadMoreData) {
            removeItem(itemCount - 1)
        }
    }

    /**
     * Runs on the main dispatcher, inside the tracking scope. For each visible position it gets
     * the tracking provider from the renderer, and if that gives none, from the item itself.
     */
    private fun scheduleImpression(
        recyclerView: RecyclerView,
        firstVisibleItem: Int,
        lastVisibleItem: Int,
    ) {
        if (firstVisibleItem == RecyclerView.NO_POSITION ||
            lastVisibleItem == RecyclerView.NO_POSITION
        ) {
            return
        }

        trackingScope?.launch {
            (firstVisibleItem..lastVisibleItem).forEach { position ->
                val viewRenderer = getRenderer(position)
                var trackingDataProvider =
                    viewRenderer
                        .getTrackingDataProvider(
                            items_[position],
                        )
                if (trackingDataProvider == null && items_[position] is TrackingDataProvider) {
                    trackingDataProvider = items_[position] as TrackingDataProvider
                }
                trackingDataProvider?.let {
                    if (it.eventTrackingConfig != null) {
                        val holder = recyclerView.findViewHolderForAdapterPosition(position) ?: return@launch
                        val view = holder.itemView
                        val visibilityPercentage = view.getVisibilityPercentage()
                        val minImpressionTimeInMillis: Long =
                            (
                                it.eventTrackingConfig?.minImpressionTimeInMillis
                                    ?: 0L
                            )
                        // isTrackingScheduled keeps a second delayed job from starting while one
                        // is pending, and isTracked skips items already reported.
                        if (!it.isTrackingScheduled &&
                            isItemVisible(it, visibilityPercentage) &&
                            !it.isTracked
                        ) {
                            launch {
                                // With minImpressionTimeInMillis 1000 and a 50 percent threshold,
                                // the view must be at least half visible now and again one second
                                // later for the impression to count.
                                delay(minImpressionTimeInMillis)
                                trackImpressionBasisTrackingConfig(
                                    WeakReference(view),
                                    it,
                                )
                            }
                            it.isTrackingScheduled = true
                        }
                    }
                }
            }
        }
    }

    /**
     * @param view: WeakReference of View,
     * @param trackingDataProvider: TD Object of the Snippet
     */
    internal fun trackImpressionBasisTrackingConfig(
        view: WeakReference<View?>,
        trackingDataProvider: TrackingDataProvider?,
    ) {
        // The view is held weakly so a pending job does not keep a recycled view alive. If the
        // view has been collected, isTrackingScheduled stays set until the view is detached.
        val trackingData = trackingDataProvider ?: return
        view.get()?.getVisibilityPercentage()?.let { vis ->
            trackingData.isTrackingScheduled = false
            if (isItemVisible(trackingData, vis)) {
                trackImpression(trackingData)
            }
        }
    }

    /**
     * Public entry point for the paging result. It stores the state, which gates the next request,
     * then shows or removes the trailing row.
     */
    fun notifyLoadMoreRequestState(
        loadMoreState: LoadMoreRequestState,
        payload: Any? = null,
        trackingErrorMessage: String? = null,
    ) {
        if (!isLoadMoreEnabled) return
        lastLoadMoreRequestState = loadMoreState
        when (loadMoreState) {
            LoadMoreRequestState.STARTED,
            LoadMoreRequestState.ERROR,
            -> {
                addOrChangeLoadMoreState(
                    loadMoreState,
                    payload,
                    trackingErrorMessage,
                )
            }

            LoadMoreRequestState.FINISHED -> {
                removeLoadMoreSection()
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A cancelled scope cannot launch again, so each attach replaces it. Tracking work runs
        // on the main thread, where the adapter items and views are read.
        trackingScope?.cancel()
        trackingScope = CoroutineScope(Dispatchers.Main + trackingJobExceptionHandler)

        // Impressions arrive through the scroll listener, so with tracking config on, a delayed
        // impression is scheduled only after a scroll event.
        if (!enableTrackingConfig) return
        setupScrollListener(recyclerView)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Captures the bound position now; the check runs later, against whatever itemCount is by
        // then.
        handler.post { checkForLoadMoreRequest(position) }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Stops pending delayed impressions and scroll scheduling. The next attach builds a new
        // scope and adds the listener again.
        trackingScope?.cancel()
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Can be NO_POSITION while adapter updates are pending, and isValidRvPosition filters that
        // out.
        val adapterPosition = holder.adapterPosition
        if (!isValidRvPosition(adapterPosition)) return
        val viewRenderer = getRenderer(adapterPosition)
        var trackingDataProvider =
            viewRenderer
                .getTrackingDataProvider(items_[adapterPosition])
        if (trackingDataProvider == null && items_[adapterPosition] is TrackingDataProvider) {
            trackingDataProvider = items_[adapterPosition] as TrackingDataProvider
        }
        trackingDataProvider?.let {
            // Sends the impression at once when the item has no tracking config or delayed
            // tracking is off; otherwise scroll scheduling handles it. Click tracking is set up in
            // both cases.
            if (it.eventTrackingConfig == null || !enableTrackingConfig) {
                trackImpression(it)
            }
            trackClick(holder.itemView, it, holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Clearing isTrackingScheduled lets the item be scheduled again when it scrolls back. A
        // job already pending still runs and checks visibility again.
        if (!enableTrackingConfig) return
        val adapterPosition = holder.adapterPosition
        if (!isValidRvPosition(adapterPosition)) return
        val viewRenderer = getRenderer(adapterPosition)
        var trackingDataProvider =
            viewRenderer
                .getTrackingDataProvider(items_[adapterPosition])
        if (trackingDataProvider == null && items_[adapterPosition] is TrackingDataProvider) {
            trackingDataProvider = items_[adapterPosition] as TrackingDataProvider
        }
        trackingDataProvider?.let {
            if (it.eventTrackingConfig != null) {
                it.isTrackingScheduled = false
            }
        }
    }

    /**
     * Matches by equals and removes the first match. Example: the item at 5, separators at 4 and
     * 6, and both flags set give startPosition 4 and itemsToRemove 3.
     */
    fun removeItemFromAdapter(item: RemoveItemFromAdapterData) {
        val position = items?.indexOf(item.data)?.takeIf { it >= 0 }
        position?.let {
            var startPosition = position
            var itemsToRemove = 1
            val topSeparatorPosition = position - 1
            val shouldRemoveTopSeparator =
                item.shouldRemoveTopSeparator && getItem(topSeparatorPosition) is SnippetConfigSeparatorType

            if (shouldRemoveTopSeparator) startPosition = topSeparatorPosition

            if (shouldRemoveTopSeparator) itemsToRemove++

            val bottomSeparatorPosition = position + 1
            val shouldRemoveBottomSeparator =
                item.shouldRemoveBottomSeparator && getItem(bottomSeparatorPosition) is SnippetConfigSeparatorType
            if (shouldRemoveBottomSeparator) itemsToRemove++

            removeItems(startPosition, itemsToRemove)
        }
    }

    /**
     * Replaces any touch listener on the renderer's click view, or on the passed view if the
     * renderer gives none. Items that implement ClickTrackingDisableHelper get no listener at all.
     */
    @CallSuper
    open fun trackClick(
        view: View?,
        item: TrackingDataProvider?,
        holder: RecyclerView.ViewHolder,
    ) {
        val trackingObject = item ?: return
        if (trackingObject is ClickTrackingDisableHelper) return
        var viewToTrackOnClick: View? = view
        val viewRenderer = getRenderer(holder.adapterPosition)
        viewRenderer.getClickView(holder.itemView)?.let {
            viewToTrackOnClick = it
        }
        // Returning true on ACTION_UP consumes the event, so the view's normal click dispatch does
        // not run; callOnClick stands in for it. All other actions return false and flow through
        // as usual.
        viewToTrackOnClick?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (v.hasOnClickListeners()) {
                    if (!trackingObject.disableClickTracking()) {
                        SnippetCoreUiKit.getUiDataTrackerProvider()?.trackSnippetClicked(trackingObject)
                    }
                    v.callOnClick()
                }
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
    }

    /**
     * isTracked makes each provider object report an impression at most once, however often its
     * view attaches.
     */
    @CallSuper
    open fun trackImpression(item: TrackingDataProvider?) {
        if (item
                ?.takeIf { !it.isTracked && !it.disableImpressionTracking() } == null
        ) {
            return
        }
        item.isTracked = true
        SnippetCoreUiKit.getUiDataTrackerProvider()?.trackSnippetImpression(item)
    }

    private fun setupScrollListener(recyclerView: RecyclerView) {
        // The listener is built once and reused, so detach can remove the same instance that
        // attach added.
        if (scrollListener == null) {
            scrollListener =
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int,
                    ) {
                        super.onScrolled(recyclerView, dx, dy)
                        checkIfCanScheduleImpression(recyclerView)
                    }
                }
        }
        scrollListener?.let {
            recyclerView.addOnScrollListener(it)
        }
    }

    /**
     * After this, onViewAttachedToWindow sends impressions at once instead of scheduling them.
     */
    private fun turnOffTrackingConfig(recyclerView: RecyclerView) {
        enableTrackingConfig = false
        trackingScope?.cancel()
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
    }

    /**
     * Registers a footer renderer each time it is called; the provider set here replaces any
     * earlier one.
     */
    fun enableFooter(provider: UniversalFooterProvider) {
        this.footerProvider = provider
        registerFooterRenderer(provider)
    }

    fun enableLoadMoreCallbacks(provider: UniversalLoadMoreProvider) {
        this.loadMoreProvider = provider
        registerLoadMoreRenderer(provider)
    }

    private val isFooterEnabled get() = footerProvider != null
    open val startingPosition get() = 0

    val isLoadMoreEnabled get() = loadMoreProvider != null

    interface UniversalLoadMoreProvider {
        /**
         * Read on every bind check; the default matches the adapter's fallback of 4.
         */
        fun defaultPrefetchCount(): Int = DEFAULT_PRE_FETCH_COUNT

        fun getLoadMoreViewHolder(context: Context): UniversalLoadMoreViewHolder

        fun hasMoreData(): Boolean

        /**
         * Called from checkForLoadMoreRequest with no argument, so payload is null on that path.
         */
        fun onLoadMoreRequest(payload: Any? = null)
    }

    interface UniversalFooterProvider {
        fun getFooterViewHolder(context: Context): DataBindableViewHolder<FooterData>

        /**
         * With the default null, addFooterData adds nothing even when shouldShowFooter returns
         * true.
         */
        fun getFooterData(): FooterData? = null

        fun shouldShowFooter(): Boolean
    }
}
