/*
 * Declares one constant only, so every value is BOTTOMSHEET_STATE_UNSPECIFIED.
 */
package com.library.zomato.jumbo2.tables.data

enum class BottomsheetState {
    BOTTOMSHEET_STATE_UNSPECIFIED
}
