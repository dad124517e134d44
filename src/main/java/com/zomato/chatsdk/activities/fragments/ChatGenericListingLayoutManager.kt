/*
 * Grid layout manager for the chat's generic listings, with 12 spans per row and items taken from
 * the given data provider.
 */
package com.zomato.chatsdk.activities.fragments

import android.content.Context
import com.zomato.chatsdk.chatsdk.UniversalDataProvider
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigGridLayoutManager

class ChatGenericListingLayoutManager(context: Context, itemProvider: UniversalDataProvider) :
    SpanLayoutConfigGridLayoutManager(context, 12, itemProvider = itemProvider) {
    /**
     * Returning false turns off predictive item animations for this list.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
