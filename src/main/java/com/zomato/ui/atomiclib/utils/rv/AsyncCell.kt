/*
 * A FrameLayout that inflates its own layout either asynchronously, showing an optional shimmer
 * placeholder until it is ready, or synchronously. Callers start this with inflate. Subclasses use
 * bindWhenInflated to delay binding until the view exists: calls made before inflation are queued,
 * and later calls run at once. onLayoutInflated removes the placeholder, adds the view, calls
 * initViews and onInflate, then runs the queue.
 */
package com.zomato.ui.atomiclib.utils.rv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zomato.ui.init.SnippetCoreUiKit
import com.zomato.ui.snippet.core.R

abstract class AsyncCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, 0) {
    private var isInflated = false
    /**
     * Bindings requested before inflation, kept in request order and cleared once run.
     */
    private val bindingFunctions = mutableListOf<AsyncCell.() -> Unit>()

    abstract fun getLayoutId(): Int
    open fun getShimmerView(): View? = null
    open fun initViews(view:View) {}

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
        )
    }

    open fun inflate(onInflate: () -> Unit = {}) {
        if (SnippetCoreUiKit.shouldInflateLayoutAsynchronously()) {
            getShimmerView()?.run {
                // This id lets onLayoutInflated find and remove the placeholder.
                id = R.id.ghost_view
                addView(this)
            }

            SnippetCoreUiKit.getAsyncLayoutInflaterFactory().create(context)
                .inflate(getLayoutId(), this) { view, _, _ ->
                    onLayoutInflated(view, onInflate)
                }
        } else {
            // The view is not attached here because onLayoutInflated adds it.
            val view = LayoutInflater.from(context).inflate(getLayoutId(),this,false)
            onLayoutInflated(view, onInflate)
        }
    }

    fun onLayoutInflated(view: View, onInflate: () -> Unit) {
        findViewById<View>(R.id.ghost_view)?.let { removeView(it) }
        addView(view)
        // Because the flag is set before initViews and onInflate, bindWhenInflated calls made from
        // them run at once. Bindings queued earlier run afterwards in bindView.
        isInflated = true
        initViews(view)
        onInflate()
        bindView()
    }

    open fun createDataBindingView(view: View): View = view

    fun bindWhenInflated(bindFunc: AsyncCell.() -> Unit) {
        if (isInflated) {
            bindFunc()
        } else {
            bindingFunctions.add(bindFunc)
        }
    }

    private fun bindView() {
        bindingFunctions.forEach { bindFunc ->
            bindFunc()
        }
        bindingFunctions.clear()
    }

}
