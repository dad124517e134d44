/*
 * Renderer for holders that bind their own data. After the base bind applies accessibility text
 * and the scale animator, the holder's setData receives the item.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import androidx.recyclerview.widget.RecyclerView

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

abstract class ViewRendererImpl<DATA : UniversalRvData, VH>(type: Class<out DATA>) :
    ViewRenderer<DATA, VH>(type) where VH : RecyclerView.ViewHolder?, VH : DataBindable<DATA> {
    override fun bindView(item: DATA, holder: VH?) {
        super.bindView(item, holder)
        holder?.setData(item)
    }
}
