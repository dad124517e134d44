/*
 * Lets a chat bubble view sit in a RecyclerView while a separate binder fills it with data. The
 * holder keeps no state beyond those two references.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.data.BaseBubbleRebindEvent
import com.zomato.chatsdk.chatuikit.snippets.ZiaBaseChatBubble
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder

/**
 * Data binding is delegated to dataBindable; this holder adds only window and rebind-event forwarding.
 */
open class ZiaBaseChatVH<D>(
    val view: ZiaBaseChatBubble,
    private val dataBindable: DataBindable<in D>
) : RecyclerView.ViewHolder(view), DataBindable<D>, WindowAwareItemViewHolder {

    /**
     * Because of `in D`, a binder written for a supertype of D can be reused here.
     */
    override fun setData(data: D?) = dataBindable.setData(data)

    /**
     * The call is forwarded only when the bubble implements WindowAwareItemViewHolder; otherwise
     * attach and detach do nothing.
     */
    override fun onAttachToWindow() {
        if (view is WindowAwareItemViewHolder) {
            (view as WindowAwareItemViewHolder).onAttachToWindow()
        }
    }

    override fun onDetachFromWindow() {
        if (view is WindowAwareItemViewHolder) {
            (view as WindowAwareItemViewHolder).onDetachFromWindow()
        }
    }

    /**
     * Passes rebind events straight to the bubble, so it can update in place without going through
     * dataBindable.
     */
    fun processBaseBubbleEvent(event: BaseBubbleRebindEvent) {
        view.processBaseBubbleEvent(event)
    }
}
