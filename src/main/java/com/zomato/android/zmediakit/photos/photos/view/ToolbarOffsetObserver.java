/*
 * Observer that moves the toolbar vertically by the negated Integer offset it receives.
 */
package com.zomato.android.zmediakit.photos.photos.view;

import com.zomato.lifecycle.ObserverNullable;

public final class ToolbarOffsetObserver implements ObserverNullable {
    public final SelectMediaActivity activity;

    public ToolbarOffsetObserver(SelectMediaActivity selectMediaActivity) {
        this.activity = selectMediaActivity;
    }

    @Override // com.zomato.lifecycle.ObserverNullable
    public final void onChanged(Object value) {
        // An offset of 120 gives a translationY of -120, which shifts the toolbar up by that many
        // pixels.
        this.activity.binding.toolbarLayout.setTranslationY(-((Integer) value).intValue());
    }
}
