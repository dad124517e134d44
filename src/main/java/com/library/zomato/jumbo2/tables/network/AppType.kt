/*
 * Declares one constant only, so every value is APP_TYPE_UNSPECIFIED.
 */
package com.library.zomato.jumbo2.tables.network

enum class AppType {
    APP_TYPE_UNSPECIFIED
}
