/*
 * Callback invoked with the ZCollapsibleButtonRendererData of a clicked collapsible item.
 */
package com.zomato.ui.atomiclib.utils.rv

import com.zomato.ui.atomiclib.data.zbutton.ZCollapsibleButtonRendererData

interface ZCollapsibleButtonActionListener {
    fun onCollapsibleItemClicked(zCollapsibleButtonRendererData: ZCollapsibleButtonRendererData)
}
