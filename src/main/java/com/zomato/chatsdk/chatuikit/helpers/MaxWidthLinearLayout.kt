/*
 * Provides a `LinearLayout` that caps its measured width at a bubble maximum, 75% of the screen
 * width or the full width when the host's init interface asks for fully expanded bubbles.
 */
package com.zomato.chatsdk.chatuikit.helpers

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.utils.getScreenWidth

open class MaxWidthLinearLayout @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    private val hostContext = ctx

    /**
     * Public so other views can size against the same limit. For example, a 1080 px screen gives
     * 810 px, or 1080 px when expanded.
     */
    fun getMaxBubbleWidth(expandCompletely: Boolean = false): Int {
        return if (expandCompletely) {
            hostContext.getScreenWidth()
        } else {
            (0.75F * hostContext.getScreenWidth()).toInt()
        }
    }

    /**
     * Declared `final`, so subclasses cannot bypass the cap. The replacement spec keeps the
     * original mode and changes only the size; specs at or under the limit are passed through
     * unchanged.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no init interface set, bubbles use the 75% limit.
        val expandCompletely = ChatUiKit.chatUiInitInterface?.expandChatBubbleCompletely() ?: false
        val maxWidth = getMaxBubbleWidth(expandCompletely)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        if (width > maxWidth) {
            val newWidth = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec))
            super.onMeasure(newWidth, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
