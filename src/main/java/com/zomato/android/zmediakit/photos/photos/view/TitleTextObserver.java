/*
 * Observer that sets the toolbar title text to each String value it receives.
 */
package com.zomato.android.zmediakit.photos.photos.view;

import com.zomato.lifecycle.ObserverNullable;

public final class TitleTextObserver implements ObserverNullable {
    public final SelectMediaActivity activity;

    public TitleTextObserver(SelectMediaActivity selectMediaActivity) {
        this.activity = selectMediaActivity;
    }

    @Override // com.zomato.lifecycle.ObserverNullable
    public final void onChanged(Object value) {
        // A null value clears the title, since TextView.setText accepts null.
        this.activity.binding.toolbarTitle.setText((String) value);
    }
}
