/*
 * Same 12-span grid setup as the generic listing manager, used for item selection and accepting a
 * null item provider.
 */
package com.zomato.chatsdk.activities.fragments

import android.content.Context
import com.zomato.chatsdk.chatsdk.ItemProvider
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigGridLayoutManager

class ItemSelectionLayoutManager(context: Context, itemProvider: ItemProvider?) :
    SpanLayoutConfigGridLayoutManager(context, 12, itemProvider = itemProvider) {
    /**
     * Predictive item animations are disabled here as well.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
