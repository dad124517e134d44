/*
 * Maps list items to integer view types and renderers. A position lookup asks the callback for the
 * item, then goes from the item to its Java class, then from the class to a view type through the
 * subclass. A renderer lookup goes one step further, from view type to renderer.
 */
package com.zomato.ui.atomiclib.utils.rv.adapter.factory.base

import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.init.SnippetCoreUiKit

abstract class ViewTypeManager<ITEM : UniversalRvData>(private val callback: ViewTypeCallback<ITEM>) {

    fun getItemViewType(position: Int): Int {
        return getItemViewType(callback.getItemAtPosition(position))
    }

    fun getRenderer(position: Int): ViewRenderer<ITEM, RecyclerView.ViewHolder> {
        return getRenderer(callback.getItemAtPosition(position))
    }

    /**
     * Hands the exception to SnippetCoreUiKit's logger and returns. Nothing is thrown from this
     * method itself.
     */
    fun logOrThrow(exception: Exception) {
        SnippetCoreUiKit.logException(exception)
    }

    fun getItemViewType(data: ITEM): Int {
        // Keys by runtime class, so any two items of the same class get the same view type.
        return getItemViewType(data.javaClass)
    }

    fun getRenderer(data: ITEM): ViewRenderer<ITEM, RecyclerView.ViewHolder> {
        return getRendererByViewType(getItemViewType(data))
    }

    abstract fun registerRenderer(renderer: ViewRenderer<ITEM, out RecyclerView.ViewHolder>)

    abstract fun getRendererByViewType(viewType: Int): ViewRenderer<ITEM, RecyclerView.ViewHolder>

    abstract fun getItemViewType(clazz: Class<out ITEM>): Int
}
