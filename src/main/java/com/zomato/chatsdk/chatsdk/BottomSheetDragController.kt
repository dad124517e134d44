/*
 * Drives a bottom-sheet chat form by setting its height directly through its layout params. expand
 * measures the form once to cache an expanded height, capped at 60% of the screen, and a collapsed
 * height equal to the drag strip, then animates up to the expanded height. The touch listener
 * resizes the form as the finger moves and, on release, snaps it to one of the cached heights
 * using a midpoint threshold. collapse either animates back down or, when switching forms, hides
 * the form and clears every cached height so the next expand measures afresh.
 */
package com.zomato.chatsdk.chatsdk

import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.fragments.ChatMainWindowFragment
import com.zomato.chatsdk.chatuikit.helpers.setRectangularBackground
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.utils.expandToCustomHeight
import com.zomato.ui.atomiclib.utils.getScreenHeight
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BottomSheetDragController(context: WeakReference<Context>, val chatFormLayout: LinearLayout, private val chatMainFragment: ChatMainWindowFragment) {

    /**
     * Cached on the first expand or touch-down and cleared only by collapse(true); null means not
     * yet measured.
     */
    private var expandedHeight: Int? = null
    private var collapsedHeight: Int? = null
    /**
     * Release threshold set to half the distance between the expanded and collapsed heights; it is
     * set on the first touch-down.
     */
    private var snapHeight: Int? = null
    val titleView = chatFormLayout.findViewById<ZTextView>(R.id.sheet_title)
    var isExpanded = false
    private val dragBottomLayout = chatFormLayout.findViewById<LinearLayout>(R.id.dragBottomLayout)
    /**
     * Both bounds come from the screen height, e.g. a 2000 px screen gives 600 and 1200; the lower
     * one is used as the release threshold only when snapHeight was never set.
     */
    private val minSheetHeight = (getScreenHeight() * 0.3).toInt()
    private val maxSheetHeight = (getScreenHeight() * 0.6).toInt()

    /**
     * Styling needs a Context; if the weak reference has been cleared, the backgrounds are not
     * applied.
     */
    init {
        val dragView = dragBottomLayout.findViewById<View>(R.id.drag_view)
        context.get()?.let {
            chatFormLayout.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
                    ChatUiKit.getColor(it, R.color.sushi_color_white),
                    cornerRadii = floatArrayOf(40f, 40f, 40f, 40f, 0f, 0f, 0f, 0f),
                    strokeColor = ChatUiKit.getColor(it, R.color.sushi_grey_300),
                    strokeWidth = ChatUiKit.getDimensionPixelSize(R.dimen.border_stroke_width)
            )
            dragView.setRectangularBackground(bgColor = ChatUiKit.getColor(it, R.color.sushi_grey_300))
        }
    }

    fun expand() {
        // Measures at the parent's exact width with unbounded height, so measuredHeight is the
        // form's full content height and not its current animated height.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((chatFormLayout.parent as View).width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        chatFormLayout.measure(widthMeasureSpec, heightMeasureSpec)
        // Heights are computed only on the first call, so later content changes do not move the
        // target until collapse(true) resets them.
        if (expandedHeight == null)
            expandedHeight = min(chatFormLayout.measuredHeight, maxSheetHeight)
        if (collapsedHeight == null)
            collapsedHeight = max(0, dragBottomLayout.measuredHeight)
        // The target is the cached expandedHeight, which is already capped at maxSheetHeight.
        expandToCustomHeight(targetView = chatFormLayout, toHeight = expandedHeight ?: maxSheetHeight, timeDuration = { computeDuration(it) })
        isExpanded = true
    }

    /**
     * With switchOfChatForm, the form is hidden at height 0 and its cached heights are dropped.
     * Otherwise it animates down to the drag strip, but only once expand or a touch has cached the
     * heights. Nothing happens while the form is not visible.
     */
    fun collapse(switchOfChatForm: Boolean) {
        if (chatFormLayout.visibility == View.VISIBLE) {
            if (switchOfChatForm) {
                val layoutParams = chatFormLayout.layoutParams
                layoutParams.height = 0
                chatFormLayout.layoutParams = layoutParams
                chatFormLayout.visibility = View.GONE
                chatMainFragment.clearFormAndScrollToBottom()
                expandedHeight = null
                collapsedHeight = null
                snapHeight = null
                isExpanded = false
            } else if (expandedHeight != null) {
                // Starts from the current measured height; isExpanded and the cached heights are
                // left as they are, so a later expand reuses them.
                val animator = ValueAnimator.ofInt(chatFormLayout.measuredHeight, collapsedHeight
                        ?: dragBottomLayout.measuredHeight)
                animator.duration = 500
                animator.addUpdateListener { valueAnimator ->
                    val animatedValue = valueAnimator.animatedValue as Int
                    val layoutParams = chatFormLayout.layoutParams
                    layoutParams.height = animatedValue
                    chatFormLayout.layoutParams = layoutParams
                }
                animator.start()
            }
        }
    }

    /**
     * Shared by both release animations; it writes each animated value straight into the form's
     * height.
     */
    private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        val animatedValue = animation.animatedValue as Int
        val layoutParams = chatFormLayout.layoutParams
        layoutParams.height = animatedValue
        chatFormLayout.layoutParams = layoutParams
    }

    /**
     * Consumes every event by returning true, which keeps MOVE and UP events arriving after DOWN.
     */
    val touchListener = View.OnTouchListener { v, event ->
        val dragHeight = event?.y ?: 0f
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                val draggedDistance = dragHeight.toInt()
                if (collapsedHeight == null) {
                    collapsedHeight = max(0, dragBottomLayout.measuredHeight)
                }
                if (expandedHeight == null) {
                    expandedHeight = min(chatFormLayout.measuredHeight, maxSheetHeight)
                }
                // For example, an expanded height of 1000 and a collapsed height of 100 give a
                // snap height of (1000 - 100) * 0.5 = 450.
                if (snapHeight == null) {
                    val height = expandedHeight ?: chatFormLayout.measuredHeight
                    val snapAreaHeight = (height - (collapsedHeight ?: max(0, dragBottomLayout.measuredHeight))) * 0.5
                    snapHeight = snapAreaHeight.toInt()
                }


            }
            MotionEvent.ACTION_MOVE -> {
                val draggedDistance = dragHeight.toInt()
                // Dragging down by y shrinks the form by that amount from its measured height,
                // floored at the collapsed height; e.g. 800 with y 50 becomes 750.
                if (draggedDistance > 0) {
                    val layoutParams = chatFormLayout.layoutParams
                    layoutParams.height = chatFormLayout.measuredHeight - abs(draggedDistance)
                    if (layoutParams.height <= (collapsedHeight ?: 0)) {
                        layoutParams.height = collapsedHeight ?: 0
                    }
                    chatFormLayout.layoutParams = layoutParams
                } else if (draggedDistance < 0) {
                    val layoutParams = chatFormLayout.layoutParams
                    layoutParams.height = abs(draggedDistance) + chatFormLayout.measuredHeight
                    if (layoutParams.height >= (expandedHeight ?: maxSheetHeight)) {
                        layoutParams.height = expandedHeight ?: maxSheetHeight
                    }
                    chatFormLayout.layoutParams = layoutParams
                }
            }
            MotionEvent.ACTION_UP -> {
                val layoutParams = chatFormLayout.layoutParams
                // With a snap height of 450, releasing at 400 animates down to the collapsed
                // height and releasing at 500 animates up to the expanded height.
                if (layoutParams.height <= (snapHeight ?: minSheetHeight)) {
                    val animator = ValueAnimator.ofInt(layoutParams.height, collapsedHeight
                            ?: 0)
                    animator.duration = 500
                    animator.addUpdateListener(updateListener)
                    animator.start()
                } else {
                    val animator = ValueAnimator.ofInt(layoutParams.height, expandedHeight
                            ?: maxSheetHeight)
                    animator.duration = 500
                    animator.addUpdateListener(updateListener)
                    animator.start()
                }
            }
        }
        true
    }

    /**
     * Converts pixels to dp and allows 2 ms per dp, e.g. 600 px at density 3 is 200 dp, giving 400
     * ms.
     */
    private fun computeDuration(heightInPx: Int): Long {
        val heightInDp = heightInPx / chatFormLayout.resources.displayMetrics.density
        return (heightInDp.toLong()) * 2
    }
}
