/*
 * Wraps an OnButtonClickListener for setOnRefreshClickListener, so refresh clicks pass through the
 * ThrottledOnClickListener base, configured here with 1000L, before reaching the callback.
 */
package com.zomato.android.zcommons.nocontentview;

import android.view.View;

import com.zomato.ui.atomiclib.data.interfaces.OnButtonClickListener;
import com.zomato.ui.atomiclib.utils.ThrottledOnClickListener;

public final class ThrottledRefreshClickListener extends ThrottledOnClickListener {

    private final OnButtonClickListener listener;

    public ThrottledRefreshClickListener(OnButtonClickListener listener) {
        super(1000L);
        this.listener = listener;
    }

    @Override
    public final void onThrottledClick(View v) {
        // A null listener makes clicks do nothing.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
