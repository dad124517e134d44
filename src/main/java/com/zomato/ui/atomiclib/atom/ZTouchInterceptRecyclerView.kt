/*
 * Extends RecyclerView with three behaviours. A horizontal list claims a touch-down on empty space
 * and lets its parent intercept the rest of that gesture. Vertical fling velocity is scaled by
 * flingVelocityMultiplier. An opt-in scroll listener forwards scroll deltas to visible item views.
 * The forwarding needs addScrollListener to have been called and provideScrollingCallback to be
 * true.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.interfaces.RvScrollListener

open class ZTouchInterceptRecyclerView @JvmOverloads constructor(
    open val ctx: Context,
    open val attrs: AttributeSet? = null,
    open val defStyleAttr: Int = 0,
) : RecyclerView(ctx, attrs, defStyleAttr) {

    /**
     * A factor applied to vertical fling velocity; 1 leaves it unchanged.
     */
    var flingVelocityMultiplier = 1f
    /**
     * Checked on each scroll event, so it can be switched without adding or removing the listener.
     */
    var provideScrollingCallback = false

    init {
        addOnItemTouchListener(
            object : OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // Orientation is read from the XML attributes, not from the layout manager
                    // currently set on the view.
                    val props = RecyclerView.LayoutManager.getProperties(
                        this@ZTouchInterceptRecyclerView.ctx,
                        this@ZTouchInterceptRecyclerView.attrs,
                        this@ZTouchInterceptRecyclerView.defStyleAttr,
                        0,
                    )

                    // Triggers only for a horizontal orientation, an ACTION_DOWN, and no child
                    // view under the touch point.
                    if (props?.let { p ->
                            p.orientation == RecyclerView.HORIZONTAL &&
                                rv.findChildViewUnder(e.x, e.y) == null &&
                                e.action == MotionEvent.ACTION_DOWN
                        } == true
                    ) {
                        // Lets the parent intercept later events. Returning true routes the rest
                        // of the gesture to this listener, whose onTouchEvent does nothing.
                        rv.parent.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            },
        )
    }

    /**
     * Each call registers another listener, so calling it twice forwards every scroll twice.
     */
    fun addScrollListener() {
        addOnScrollListener(
            object : OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (!provideScrollingCallback) return

                    // Needs a LinearLayoutManager; any other layout manager makes this cast throw.
                    val layoutManager = layoutManager as LinearLayoutManager
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // Only item views that implement RvScrollListener and have a view holder at
                    // that adapter position receive the deltas.
                    for (i in firstVisiblePosition..lastVisiblePosition) {
                        ((findViewHolderForAdapterPosition(i)?.itemView) as? RvScrollListener)
                            ?.onRvScrolled(dx, dy)
                    }
                }
            },
        )
    }

    /**
     * The scaled velocity is truncated: 1001 * 0.8 = 800.8 becomes 800.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(velocityX, (velocityY * flingVelocityMultiplier).toInt())
    }
}
