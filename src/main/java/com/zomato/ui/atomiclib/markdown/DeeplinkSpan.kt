/*
 * Clickable span that hands its link to AtomicUiKit on tap and is drawn without an underline.
 */
package com.zomato.ui.atomiclib.markdown

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zomato.ui.atomiclib.init.AtomicUiKit

class DeeplinkSpan(val link: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        widget.context?.takeIf { link.isNotEmpty() }?.let {
            AtomicUiKit.triggerDeeplink(it, link)
        }
    }

    /**
     * There is no super call, so ClickableSpan's link color is not applied either.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
