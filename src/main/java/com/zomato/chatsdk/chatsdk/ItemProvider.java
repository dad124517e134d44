/*
 * Grid span data provider that returns the item at a position from the selection fragment's
 * adapter, so the span-configuring layout manager can read item data by position.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigGridLayoutManager;

public final class ItemProvider implements SpanLayoutConfigGridLayoutManager.DataProvider {
    public final ItemSelectionV2Fragment controller;

    public ItemProvider(ItemSelectionV2Fragment itemSelectionV2Fragment) {
        this.controller = itemSelectionV2Fragment;
    }

    @Override // com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigGridLayoutManager.DataProvider
    public final Object getItemAtPosition(int position) {
        return this.controller.getAdapter().getItem(position);
    }
}
