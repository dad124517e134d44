package com.zomato.ui.atomiclib.data.zbutton

/**
 * Marks a ZButtonItemData whose click the client handles in its own way.
 */
enum class ZButtonItemDataIdentifier {
    OPEN_O2_MENU,
}
