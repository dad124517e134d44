/*
 * Adapts an OnButtonClickListener to View.OnClickListener for the refresh button set through
 * setRefreshButton, passing each click straight through with no throttling or null check.
 */
package com.zomato.android.zcommons.nocontentview;

import android.view.View;

import com.zomato.ui.atomiclib.data.interfaces.OnButtonClickListener;

public final class RefreshButtonClickListener implements View.OnClickListener {

    private final OnButtonClickListener listener;

    public RefreshButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.onClick(v);
    }
}
