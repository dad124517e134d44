/*
 * Declares one constant only, so every value is USER_ACTION_UNSPECIFIED.
 */
package com.library.zomato.jumbo2.tables.data

enum class UserAction {
    USER_ACTION_UNSPECIFIED
}
