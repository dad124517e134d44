/*
 * Keeps a horizontal FlexboxLayoutManager from scrolling sideways unless its laid-out width
 * exceeds the width of the RecyclerView's parent, which is captured on attach.
 */
package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

class FlexBoxManager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FlexboxLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    // Horizontal scrolling is only allowed when the content is wider than the parent view
    override fun canScrollHorizontally(): Boolean {
        // Non-horizontal main axis always reports true; otherwise, for example, width 1200 against
        // parent 1080 scrolls, while 900 does not.
        return !isMainAxisDirectionHorizontal ||
                     width > parentView?.width ?: 0
    }

    /**
     * Null until attach, so the comparison uses 0.
     */
    private var parentView: View? = null

    override fun onAttachedToWindow(recyclerView: RecyclerView?) {
        super.onAttachedToWindow(recyclerView)
        // Stores the view enclosing the RecyclerView for the width check.
        parentView = recyclerView?.parent as View
    }

}
