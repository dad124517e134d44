/*
 * A LinearLayout that inflates a pagination loader layout into itself and fills its parent's
 * width. Binding changes nothing, because setData ignores its argument, and the nested interaction
 * interface declares no methods.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatWindowPaginationLoaderData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

class ChatWindowPaginationLoaderSnippet @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val interaction: ChatWindowPaginationLoaderInteraction? = null,
) : LinearLayout(ctx, attrs, defStyleAttr), DataBindable<ChatWindowPaginationLoaderData> {

    init {
        inflate(ctx, R.layout.chat_window_pagination_loader, this)
        // FrameLayout params are used here, and a parent may replace them when it adds this view.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Any data, null included, leaves the view as it was inflated.
     */
    override fun setData(t: ChatWindowPaginationLoaderData?) {

    }

    interface ChatWindowPaginationLoaderInteraction
}
