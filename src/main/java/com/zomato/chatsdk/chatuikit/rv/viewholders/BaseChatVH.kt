/*
 * Wraps a BaseChatBubble as a RecyclerView holder and hands data binding to a separate
 * DataBindable, so the bubble and its binding logic come in separately. Attach and detach
 * callbacks reach the bubble only when it implements WindowAwareItemViewHolder. Rebind events
 * always reach it.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.data.BaseBubbleRebindEvent
import com.zomato.chatsdk.chatuikit.snippets.BaseChatBubble
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder

/**
 * Because the binder is DataBindable<in D>, one that accepts any supertype of D can serve.
 */
open class BaseChatVH<D> constructor(
    view: BaseChatBubble,
    private val dataBindable: DataBindable<in D>,
) : RecyclerView.ViewHolder(view), DataBindable<D>, WindowAwareItemViewHolder {

    override fun setData(data: D?) = dataBindable.setData(data)

    val view: BaseChatBubble
        get() = chatBubble

    private val chatBubble = view

    /**
     * Does nothing when the bubble is not window-aware.
     */
    override fun onAttachToWindow() {
        if (chatBubble is WindowAwareItemViewHolder)
            (chatBubble as WindowAwareItemViewHolder).onAttachToWindow()
    }

    override fun onDetachFromWindow() {
        if (chatBubble is WindowAwareItemViewHolder)
            (chatBubble as WindowAwareItemViewHolder).onDetachFromWindow()
    }

    fun processBaseBubbleEvent(event: BaseBubbleRebindEvent) {
        chatBubble.processBaseBubbleEvent(event)
    }
}
