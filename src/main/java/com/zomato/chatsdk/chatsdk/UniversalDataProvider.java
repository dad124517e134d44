/*
 * Grid span data provider that returns the listing fragment's adapter item at a position.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter;
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigGridLayoutManager;

public final class UniversalDataProvider implements SpanLayoutConfigGridLayoutManager.DataProvider {
    public final ChatGenericListingFragment controller;

    public UniversalDataProvider(ChatGenericListingFragment chatGenericListingFragment) {
        this.controller = chatGenericListingFragment;
    }

    @Override
    public Object getItemAtPosition(int position) {
        UniversalAdapter universalAdapter = this.controller.getAdapter();
        // A null adapter yields a null item rather than an exception, so callers must handle null.
        if (universalAdapter != null) {
            return universalAdapter.getItem(position);
        }
        return null;
    }
}
