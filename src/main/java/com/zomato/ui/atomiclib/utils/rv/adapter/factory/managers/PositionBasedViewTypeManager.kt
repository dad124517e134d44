/*
 * Assigns view types by registration order: each renderer's type is appended to types and the
 * renderer to renderers at the same index, so a view type is simply that shared list index.
 * getItemViewType finds a class's index, and getRendererByViewType reads the renderer back at that
 * index. For example, registering renderers for A then B gives A → 0 and B → 1. Registration must
 * come before lookups, and a type cannot be registered twice.
 */
package com.zomato.ui.atomiclib.utils.rv.adapter.factory.managers

import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.base.ViewTypeCallback
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.base.ViewTypeManager
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.init.SnippetCoreUiKit
import java.lang.reflect.Type

class PositionBasedViewTypeManager<ITEM : UniversalRvData>(private val callback: ViewTypeCallback<ITEM>) :
    ViewTypeManager<ITEM>(callback) {

    companion object {
        /**
         * Int.MIN_VALUE can never equal a list index, which is always zero or more.
         */
        private const val NO_VIEW_TYPE = Int.MIN_VALUE
    }

    /* The view renderer is stored according to the position index of the viewType */
    private val renderers = mutableListOf<ViewRenderer<@UnsafeVariance ITEM, RecyclerView.ViewHolder>>()
    private val types = mutableListOf<Type>()

    override fun getItemViewType(clazz: Class<out @UnsafeVariance ITEM>): Int {
        /* Index of viewType = position of its ViewRenderer */
        val viewType = types.indexOf(clazz)
        // indexOf gives -1 when no registered type equals clazz; if logOrThrow returns, the caller
        // gets NO_VIEW_TYPE.
        if (viewType == -1) {
            val exception = RuntimeException("ViewRenderer not registered for this type: ${clazz.name}")
            logOrThrow(exception)
            return NO_VIEW_TYPE
        }
        return viewType
    }

    override fun getRendererByViewType(viewType: Int): ViewRenderer<@UnsafeVariance ITEM, RecyclerView.ViewHolder> {
        var returnRenderer: ViewRenderer<@UnsafeVariance ITEM, RecyclerView.ViewHolder>

        if (viewType == NO_VIEW_TYPE) {
            val message = "No View Rendered for this View Type: $viewType"
            SnippetCoreUiKit.logMessage(message)
            val exception = RuntimeException(message)
            logOrThrow(exception)
            returnRenderer = callback.getEmptyViewRenderer()
        } else {
            // Indexes the list directly, so viewType must be a value returned by getItemViewType.
            returnRenderer = renderers[viewType]
        }
        return returnRenderer
    }

    override fun registerRenderer(renderer: ViewRenderer<ITEM, out RecyclerView.ViewHolder>) {
        val type = renderer.type
        if (types.contains(type)) {
            throw RuntimeException("ViewRenderer already registered for this type: ${renderer.type}")
        }

        types.add(type)

        @Suppress("UNCHECKED_CAST")
        renderers.add(renderer as ViewRenderer<@UnsafeVariance ITEM, RecyclerView.ViewHolder>)
    }
}
