/*
 * String constants for rating size names (small, medium, large, custom) and numeric type codes.
 * All are plain vals, not const.
 */
package com.zomato.ui.atomiclib.snippets

class RATING_DIMEN_TYPES {
    companion object {
        val SMALL = "small"
        val MEDIUM = "medium"
        val LARGE = "large"
        val CUSTOM = "custom"

        val TYPE_050 = "050"
        val TYPE_100 = "100"
        val TYPE_200 = "200"
        val TYPE_300 = "300"
        val TYPE_400 = "400"
        val TYPE_500 = "500"
        val TYPE_600 = "600"
        val TYPE_700 = "700"
    }
}
