package com.zomato.chatsdk.chatsdk

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.R

/** Spaces the rows of the attachment list: a margin on each side and a gap between rows. */
class AttachmentItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = view.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
        val isFirst = parent.getChildAdapterPosition(view) == 0
        outRect.set(spacing, if (isFirst) spacing else 0, spacing, spacing)
    }
}
