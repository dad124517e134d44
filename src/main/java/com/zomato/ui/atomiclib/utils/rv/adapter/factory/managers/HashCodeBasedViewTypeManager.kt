package com.zomato.ui.atomiclib.utils.rv.adapter.factory.managers

import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.base.ViewTypeCallback
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.base.ViewTypeManager
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.init.SnippetCoreUiKit

/**
 * Maps each item class to a view type taken from the hash of its class name, so a type's view type
 * does not depend on registration order.
 */
class HashCodeBasedViewTypeManager<ITEM : UniversalRvData>(private val callback: ViewTypeCallback<ITEM>) :
    ViewTypeManager<ITEM>(callback) {

    companion object {
        /**
         * Returned for an unregistered class when logOrThrow returns instead of throwing.
         */
        private const val NO_VIEW_TYPE = Int.MIN_VALUE
    }

    /**
     * Keyed by view type; LinkedHashMap keeps renderers in registration order.
     */
    private val rendererMap = LinkedHashMap<Int, ViewRenderer<@UnsafeVariance ITEM, RecyclerView.ViewHolder>>()

    /**
     * This function returns an integer based on the class name of the input type.
     * It's used in both registerRenderer and getItemViewType functions to ensure consistency.
     * Updates to the type mapping should be made here to keep both functions in sync.
     * @param clazz The class of the item.
     * @return An integer representing the viewType of the item.
     */
    private fun getRendererViewType(clazz: Class<out @UnsafeVariance ITEM>): Int {
        //using hashcode of class name as hashcode is an integer, so we can use it as view type
        return clazz.name.hashCode()
    }

    override fun getItemViewType(clazz: Class<out @UnsafeVariance ITEM>): Int {
        val viewType = getRendererViewType(clazz)
        if (!rendererMap.containsKey(viewType)) {
            val exception = RuntimeException("ViewRenderer not registered for this type: " + clazz.name)
            logOrThrow(exception)
            // getRendererByViewType turns this sentinel into the empty renderer, unless some
            // registered class name hashes to Int.MIN_VALUE.
            return NO_VIEW_TYPE
        }
        return viewType
    }

    override fun getRendererByViewType(
        viewType: Int
    ): ViewRenderer<@UnsafeVariance ITEM, RecyclerView.ViewHolder> {
        var renderer = rendererMap[viewType]
        if (renderer == null) {
            val message = "No View Rendered for this View Type: $viewType"
            SnippetCoreUiKit.logMessage(message)
            val exception = RuntimeException(message)
            logOrThrow(exception)
            // Falls back to the empty renderer so binding can go on when logOrThrow does not
            // throw.
            renderer = callback.getEmptyViewRenderer()
        }
        return renderer
    }

    override fun registerRenderer(renderer: ViewRenderer<ITEM, out RecyclerView.ViewHolder>) {
        val currentOrderIndex: Int = getRendererViewType(renderer.type)
        // Throws for the same class twice, and also for a different class whose name has the same
        // hash.
        if (rendererMap.containsKey(currentOrderIndex)) {
            throw RuntimeException("ViewRenderer already registered for this type: " + renderer.type)
        }

        // Unchecked cast; the renderer is stored under the view type of the class it reports from
        // getType.
        @Suppress("UNCHECKED_CAST")
        rendererMap[currentOrderIndex] = renderer as ViewRenderer<@UnsafeVariance ITEM, RecyclerView.ViewHolder>
    }
}
