package com.zomato.ui.atomiclib.utils.rv

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

open class SushiRecyclerView @JvmOverloads constructor(
    val ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : RecyclerView(ctx, attrs, defStyleAttr) {

    /**
     * Registered once at construction, so every instance and subclass gets this touch behavior.
     */
    init {
        addItemTouchListener()
    }

    private fun addItemTouchListener() {
        addOnItemTouchListener(object : OnItemTouchListener {

            // THis method returns true when you touch on empty view items.
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
                // Orientation is read from the XML attributes on each event, so a layout manager
                // set in code is not seen here. Without a horizontal orientation in attrs, this
                // reads as vertical and nothing is intercepted.
                val layoutManager = LayoutManager.getProperties(ctx, attrs, defStyleAttr, 0)
                if (layoutManager != null && layoutManager.orientation == HORIZONTAL) {
                    // Only an ACTION_DOWN on a spot with no child is taken. The rest of that
                    // gesture then goes to this listener's onTouchEvent, which does nothing.
                    if (recyclerView.findChildViewUnder(e.x, e.y) == null && e.action == MotionEvent.ACTION_DOWN) {

                        // This line basically reverts this scrollview's previous returned value
                        // when the user interacts with an empty view.
                        // After that, other intercepting methods can work in the view too.
                        recyclerView.parent.requestDisallowInterceptTouchEvent(false)

                        // This line makes sure that user can not scroll the recyclerview by touching on
                        // empty items.
                        return true
                    }
                }
                // Touches on a child, or on a vertical list, keep normal RecyclerView handling.
                return false
            }

            // Required override for OnItemTouchListener.
            // Not needed in our case.
            override fun onTouchEvent(recyclerView: RecyclerView, e: MotionEvent) {
            }

            // Required override for OnItemTouchListener.
            // Not needed in our case.
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }
}
