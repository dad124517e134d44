/*
 * Picks a button by cart count: 0 selects "item_not_added", 1 selects a single-item type, and any
 * other count (2, or a negative) selects a multiple-item type. A null list or no matching state
 * yields null.
 */
@file:JvmName("ButtonStateKt")

package com.zomato.ui.atomiclib.data.button

fun List<ButtonState>?.getButton(cartCount: Int): ButtonData? {
    return when {
        cartCount == 0 -> this?.firstOrNull {
            it.type == "item_not_added"
        }?.data
        cartCount == 1 -> this?.firstOrNull {
            it.type == "single_item_add" || it.type == "item_added_single"
        }?.data
        else -> this?.firstOrNull {
            it.type == "multiple_item_add" || it.type == "item_added_multiple"
        }?.data
    }
}
