/*
 * Chooses the view-type strategy for an adapter. A flag is read from SnippetCoreUiKit on every
 * call. When it is set, the hash-code-based manager is returned; otherwise the position-based one
 * is. Both wrap the same callback, so callers get a ViewTypeManager either way.
 */
package com.zomato.ui.atomiclib.utils.rv.adapter.factory

import com.zomato.ui.atomiclib.utils.rv.adapter.factory.base.ViewTypeCallback
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.base.ViewTypeManager
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.managers.HashCodeBasedViewTypeManager
import com.zomato.ui.atomiclib.utils.rv.adapter.factory.managers.PositionBasedViewTypeManager
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.init.SnippetCoreUiKit

class ViewTypeManagerProvider {
    companion object {
        fun <ITEM : UniversalRvData> get(callback: ViewTypeCallback<ITEM>): ViewTypeManager<ITEM> {
            return when {
                SnippetCoreUiKit.shouldEnableHashCodeBasedViewTypeInAdapter() -> HashCodeBasedViewTypeManager(callback)
                else -> PositionBasedViewTypeManager(callback)
            }
        }
    }
}
