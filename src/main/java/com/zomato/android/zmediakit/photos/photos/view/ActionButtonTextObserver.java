/*
 * Observer that copies each String value it receives onto the action button's label.
 */
package com.zomato.android.zmediakit.photos.photos.view;

import com.zomato.lifecycle.ObserverNullable;

public final class ActionButtonTextObserver implements ObserverNullable {
    public final SelectMediaActivity activity;

    public ActionButtonTextObserver(SelectMediaActivity selectMediaActivity) {
        this.activity = selectMediaActivity;
    }

    @Override // com.zomato.lifecycle.ObserverNullable
    public final void onChanged(Object value) {
        // The value is cast to String, so anything other than a String or null would fail the cast
        // here.
        this.activity.binding.actionButton.setText((String) value);
    }
}
