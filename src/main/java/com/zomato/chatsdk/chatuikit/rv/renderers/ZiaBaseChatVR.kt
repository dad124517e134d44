/*
 * Base renderer shared by the Zia chat bubble renderers: bindView gives each item to the holder's
 * setData, and rebindView forwards each BaseBubbleRebindEvent payload to the holder's
 * processBaseBubbleEvent. The subclasses here call super.rebindView first, so these events are
 * handled before their own payloads.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import com.zomato.chatsdk.chatuikit.data.BaseBubbleRebindEvent
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.rv.viewholders.ZiaBaseChatVH
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

abstract class ZiaBaseChatVR<DATA: ZiaBaseChatBubbleDataInterface>(
    dataClazz: Class<out DATA>
) : ViewRenderer<DATA, ZiaBaseChatVH<DATA>>(dataClazz) {
    override fun bindView(item: DATA, holder: ZiaBaseChatVH<DATA>?) {
        super.bindView(item, holder)
        holder?.setData(item)
    }

    override fun rebindView(
        item: DATA,
        holder: ZiaBaseChatVH<DATA>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        // Only BaseBubbleRebindEvent payloads are handled here, in list order; other types are
        // left for subclasses, and a null holder receives nothing.
        payloads.forEach {
            when (it) {
                is BaseBubbleRebindEvent -> holder?.processBaseBubbleEvent(it)
            }
        }
    }
}
