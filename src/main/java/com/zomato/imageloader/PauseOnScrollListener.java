/*
 * Turns scroll-state changes into ZImageLoader pause and resume calls on the scrolled view. The
 * loader acts first, and the event is then handed to the wrapped listener, so the delegate sees
 * the state after requests have changed.
 */
package com.zomato.imageloader;

import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.zomato.zimageloader.ZImageLoader;

/**
 * Pauses image requests while the list scrolls, resumes them when idle,
 * and forwards all events to the wrapped listener.
 */
public final class PauseOnScrollListener implements AbsListView.OnScrollListener {
    /**
     * May be null; each callback checks it before forwarding, so this listener also works on its
     * own.
     */
    public final AbsListView.OnScrollListener delegate;

    public PauseOnScrollListener(AbsListView.OnScrollListener absListViewOnScrollListener) {
        this.delegate = absListViewOnScrollListener;
    }

    @Override
    public final void onScrollStateChanged(@NonNull AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_FLING:
            ZImageLoader.pauseAllRequests(view);
            break;
        case SCROLL_STATE_IDLE:
            ZImageLoader.resumeAllRequests(view);
            break;
        case SCROLL_STATE_TOUCH_SCROLL:
            ZImageLoader.pauseAllRequests(view);
            break;
        // Any other state leaves requests as they are but is still passed to the delegate below.
        default: break;

        }

        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }

    }

    /**
     * Only forwards to the delegate; pausing depends on state changes alone, not on scroll
     * position.
     */
    @Override
    public final void onScroll(@NonNull AbsListView absListView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
