/*
 * Source-only annotation whose companion holds five string constants naming add-to-cart button
 * states, from not added to multiple items added.
 */
package com.zomato.ui.atomiclib.annotations

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ButtonStateType {
    companion object {
        const val ITEM_NOT_ADDED = "item_not_added"
        const val ITEM_ADDED_SINGLE = "item_added_single"
        const val ITEM_ADDED_MULTIPLE = "item_added_multiple"
        const val SINGLE_ITEM_ADD = "single_item_add"
        const val MULTIPLE_ITEM_ADD = "multiple_item_add"
    }
}
