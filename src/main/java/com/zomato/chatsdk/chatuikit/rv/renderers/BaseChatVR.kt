/*
 * Base renderer for chat bubble items whose holders are BaseChatVH. A full bind passes the item to
 * setData. A partial rebind forwards each BaseBubbleRebindEvent payload to the holder and skips
 * other payloads, which subclasses handle after calling super.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleRebindEvent
import com.zomato.chatsdk.chatuikit.rv.viewholders.BaseChatVH
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

abstract class BaseChatVR<DATA : BaseBubbleData>(dataClazz: Class<out DATA>) :
    ViewRenderer<DATA, BaseChatVH<DATA>>(dataClazz) {

    override fun bindView(item: DATA, holder: BaseChatVH<DATA>?) {
        super.bindView(item, holder)
        holder?.setData(item)
    }

    override fun rebindView(
        item: DATA, holder: BaseChatVH<DATA>?, payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        payloads.forEach { payload ->
            if (payload is BaseBubbleRebindEvent) {
                holder?.processBaseBubbleEvent(payload)
            }
        }
    }
}
