/*
 * Exposes a mutable, nullable selection flag, so it has three states: true, false, null.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface SelectableItem {
    var isSelected: Boolean?
}
