package com.zomato.ui.atomiclib.utils.rv

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Pauses image loading while the list is flung and resumes it once the list settles; every
 * scroll event is passed on to [listener].
 */
class RecyclerViewPauseOnScrollListener(private val listener: RecyclerView.OnScrollListener?) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_SETTLING -> Glide.with(recyclerView).pauseRequests()
            RecyclerView.SCROLL_STATE_IDLE -> Glide.with(recyclerView).resumeRequests()
        }
        listener?.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        listener?.onScrolled(recyclerView, dx, dy)
    }

    companion object {
        @JvmStatic
        fun getPauseScrollListener(listener: RecyclerView.OnScrollListener?): RecyclerView.OnScrollListener =
            RecyclerViewPauseOnScrollListener(listener)
    }
}
