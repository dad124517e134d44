package com.zomato.ui.atomiclib.utils.rv.adapter

import android.content.Context
import android.os.Debug
import android.os.Trace
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.zomato.ui.atomiclib.utils.rv.AsyncCell
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.ViewTypeManagerProvider
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.base.ViewTypeCallback
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.base.ViewTypeManager
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.UniversalDiffCallback
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.PerformanceAnalyser
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.PerformanceTrackerConfig
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.RecyclerViewContainerInterface
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

/**
 * A base generic adapter which contains common functionalities which are needed
 * by any [RecyclerView.Adapter].
 */
open class BaseAdapter<ITEM : UniversalRvData>(
    renderers: List<ViewRenderer<out ITEM, out RecyclerView.ViewHolder?>>,
) :
    HelperAdapter<ITEM, RecyclerView.ViewHolder>() {

    /**
     * The callback resolves view types from this adapter's own items, so the manager always sees
     * the current list. Its empty renderer builds an EmptyViewHolder.
     */
    private val viewTypeManager: ViewTypeManager<ITEM> by lazy {
        ViewTypeManagerProvider.get(object : ViewTypeCallback<ITEM> {
            override fun getItemAtPosition(position: Int): ITEM {
                return this@BaseAdapter.getItemAt(position)
            }

            override fun getEmptyViewRenderer() = EmptyViewRenderer()
        })
    }

    init {
        // Type arguments are erased at runtime, so this filter only checks for ViewRenderer. Every
        // element passes and is registered as ITEM.
        renderers.filterIsInstance<ViewRenderer<ITEM, RecyclerView.ViewHolder>>().forEach {
            registerRenderer(it)
        }
    }

    var shouldUseRvWidth = false

    private var diffCallback: UniversalDiffCallback<ITEM>? = null

    /**
     * Stores the current [RecyclerView] context in which this
     * adapter is attached currently
     */
    private var recyclerView: RecyclerView? = null

    private var isDiffUtilEnabled: Boolean = false

    private var snapHelper: SnapHelper? = null

    private var nestedRecyclerViewPool: RecyclerView.RecycledViewPool? = null

    override fun getItemViewType(position: Int): Int = viewTypeManager.getItemViewType(position)

    fun getRenderer(data: ITEM) = viewTypeManager.getRenderer(data)

    fun getRendererByViewType(viewType: Int) = viewTypeManager.getRendererByViewType(viewType)

    /**
     * A Space draws nothing, so this holder shows no content for its item.
     */
    class EmptyViewHolder(context: Context) : RecyclerView.ViewHolder(Space(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    })

    /**
     * UniversalRvData is cast to Class<out ITEM>. This is unchecked at runtime because ITEM is
     * erased.
     */
    @Suppress("UNCHECKED_CAST")
    inner class EmptyViewRenderer :
        ViewRenderer<ITEM, RecyclerView.ViewHolder>(UniversalRvData::class.java as Class<out ITEM>) {
        override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = EmptyViewHolder(parent.context)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept only so full binds can read its measured width. It is cleared on detach so the
        // adapter holds no stale view.
        this.recyclerView = recyclerView
    }

    /**
     * Binding is done in the overload which receives the payloads.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    /**
     * The shared pool is handed to container renderers before their holder is created, so the
     * nested lists they build can reuse views. A null pool is passed on unchanged.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val renderer = getRendererByViewType(viewType)

        if (renderer is RecyclerViewContainerInterface) {
            renderer.setRecyclerViewPool(nestedRecyclerViewPool)
        }

        // The renderer's hashCode is the tracking key. The start and end calls below must use the
        // same key.
        val itemHashCode = renderer.hashCode()
        val itemName = renderer.javaClass.simpleName
        val trackerConfig = renderer.getPerformanceAnalysisTrackerConfig()

        // The begin and end calls are paired by the same config flags. Trace sections must end on
        // the thread that began them.
        if (trackerConfig.shouldEnableOnCreateSystemTracing) {
            Trace.beginSection(
                trackerConfig.onCreateSystemTraceTag ?: itemName
            )
        }
        if (trackerConfig.shouldEnableOnCreateMethodTracing) {
            Debug.startMethodTracing(trackerConfig.onCreateMethodTraceTag ?: itemName)
        }

        PerformanceAnalyser.startPerformanceTracking(
            itemHashCode,
            PerformanceTrackerConfig(
                shouldEnablePerformanceTracing = trackerConfig.shouldEnableGlobalPerformanceTracing,
                customTracePrefix = trackerConfig.customOnCreateLoggerPrefix
            )
        )

        val holder = renderer.createViewHolder(parent = parent)

        PerformanceAnalyser.endPerformanceTracking(
            viewIdentifier = itemName,
            id = itemHashCode
        )
        if (trackerConfig.shouldEnableOnCreateSystemTracing) {
            Trace.endSection()
        }
        if (trackerConfig.shouldEnableOnCreateMethodTracing) {
            Debug.stopMethodTracing()
        }

        return holder
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Any [RecyclerView.ViewHolder] which is recycled internally calls this
     * and the custom functionality is performed for a view which is recycled.
     * As the view recycling is performed in the adapter
     * this method calls 'recyclerViewHolder' in its [ViewRenderer]
     *
     * @param holder [RecyclerView.ViewHolder]
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // super runs the RecycleAwareItemViewHolder hook in HelperAdapter first, then the
        // renderer's own cleanup.
        getRendererByViewType(holder.itemViewType).recyclerViewHolder(holder)
    }

    /**
     * Performs the calculation of the difference between the two list using the set
     * [diffCallback] and then dispatches the resulting update to the [BaseAdapter].
     * If no [diffCallback] is set, the items are replaced directly.
     *
     * @param items new list which needs to be applied
     * @param shouldIgnoreEmptyList if set to true, does not perform diff if new items list is empty
     */
    fun performDiffUtil(items: List<ITEM>, shouldIgnoreEmptyList: Boolean = true) {
        // By default an empty list is skipped. Passing false without a diffCallback still changes
        // nothing, because setItems also ignores empty input.
        if (shouldIgnoreEmptyList && items.isEmpty()) {
            return
        }
        // oldItems is the live backing list, not a copy. The diff in performDiffUtil(items,
        // callback) must be calculated before that list is cleared, or the old side would already
        // hold the new items.
        val oldItems = this.items_
        this.diffCallback?.apply {
            setItems(oldItems, items)
            performDiffUtil(items, this)
        } ?: run {
            this.setItems(items)
        }
    }

    /**
     * Performs the calculation of the difference between the two list using
     * [DiffUtil] and then dispatches the resulting update to the [BaseAdapter].
     *
     * @param items new list which needs to be applied
     * @param diffingCallback which defines the diffing
     */
    fun performDiffUtil(items: List<ITEM>, diffingCallback: DiffUtil.Callback) {
        // The true argument asks DiffUtil to detect moved items as well as inserts and removals.
        val updateResult = DiffUtil.calculateDiff(diffingCallback, true)
        // Items are replaced only after the diff is calculated and before it is dispatched, so the
        // notifications describe the list the adapter now holds.
        this.items_.clear()
        this.items_.addAll(items)
        updateResult.dispatchUpdatesTo(this)
    }

    /**
     * @param renderer [ViewRenderer] to be registered
     */
    fun registerRenderer(renderer: ViewRenderer<out ITEM, out RecyclerView.ViewHolder?>) {
        @Suppress("UNCHECKED_CAST")
        viewTypeManager.registerRenderer(renderer as ViewRenderer<ITEM, out RecyclerView.ViewHolder>)
    }

    /**
     * @param data [ITEM] from which the viewType is calculated
     * @return [Int] viewType which has been calculated from [ViewTypeManager]
     */
    fun getItemViewType(data: ITEM): Int = viewTypeManager.getItemViewType(data)

    /**
     * @param position [Int]
     * @return [ViewRenderer] of generic type [ITEM] which was registered using adapter or
     * at the base level from [ViewTypeManager]
     */
    fun getRenderer(position: Int) = viewTypeManager.getRenderer(position)

    /**
     * A method which is called whenever the item in the list is updated with data being sent as
     * payload.
     *
     * @param holder [RecyclerView.ViewHolder] in which the view is bound
     * @param position [Int] position in the list of a particular item
     * @param payloads [MutableList] a list of Object being sent as payloads to the view renderer
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // getItemAt throws for an out-of-range position.
        val data = getItemAt(position = position)
        val renderer = getRenderer(data = data)
        // A payload bind is a partial update. It skips the tracing and the width handoff done for
        // a full bind.
        if (payloads.isNotEmpty()) {
            renderer.rebindView(
                data,
                holder,
                payloads
            )
        } else {
            // Without payloads the view is fully bound

            val itemHashCode = data.hashCode()
            val itemName = data.javaClass.simpleName
            val trackerConfig = renderer.getPerformanceAnalysisTrackerConfig()

            if (trackerConfig.shouldEnableOnBindSystemTracing) {
                Trace.beginSection(trackerConfig.onBindSystemTraceTag ?: itemName)
            }
            if (trackerConfig.shouldEnableOnBindMethodTracing) {
                Debug.startMethodTracing(trackerConfig.onBindMethodTraceTag ?: itemName)
            }

            PerformanceAnalyser.startPerformanceTracking(
                itemHashCode,
                PerformanceTrackerConfig(
                    shouldEnablePerformanceTracing = trackerConfig.shouldEnableGlobalPerformanceTracing,
                    customTracePrefix = trackerConfig.customOnBindLoggerPrefix
                )
            )

            // The width is passed only when shouldUseRvWidth is set, and null otherwise. Before
            // the first layout, measuredWidth is 0.
            val adaptiveWidthHolder = holder as? DataBindableViewHolder<*>
            adaptiveWidthHolder?.recyclerViewWidth =
                if (shouldUseRvWidth) recyclerView?.measuredWidth else null

            // The AsyncCell bind may be deferred until inflation finishes. The tracing closed
            // below can then cover only the scheduling, not the bind itself.
            if (holder.itemView !is AsyncCell) {
                // No asynchronous layout inflation to wait for binding our views.
                renderer.bindView(
                    data,
                    holder
                )
            } else {
                (holder.itemView as AsyncCell).bindWhenInflated {
                    // Our view is yet to be inflated - wait until inflation is completed
                    // and then bind it to the ViewHolder view
                    renderer.bindView(
                        data,
                        holder
                    )
                }
            }

            PerformanceAnalyser.endPerformanceTracking(
                viewIdentifier = itemName,
                id = itemHashCode
            )
            if (trackerConfig.shouldEnableOnBindSystemTracing) {
                Trace.endSection()
            }
            if (trackerConfig.shouldEnableOnBindMethodTracing) {
                Debug.stopMethodTracing()
            }
        }
    }

    fun getItemViewType(clazz: Class<out ITEM>) = viewTypeManager.getItemViewType(clazz)

    @Suppress("unused")
    fun getDiffCallback(): UniversalDiffCallback<ITEM>? {
        return diffCallback
    }

    @Suppress("unused")
    fun setDiffCallback(diffCallback: UniversalDiffCallback<ITEM>?) {
        this.diffCallback = diffCallback
    }

    fun setNestedRecyclerViewPool(recyclerViewPool: RecyclerView.RecycledViewPool) {
        nestedRecyclerViewPool = recyclerViewPool
    }

    /**
     * Same as setting shouldUseRvWidth. It takes effect on the next full bind.
     */
    fun shouldUseRvWidthInVisibleCards(value: Boolean) {
        shouldUseRvWidth = value
    }
}
