/*
 * Declares one constant only, so every value is EVENT_NAME_UNSPECIFIED.
 */
package com.library.zomato.jumbo2.tables.network

enum class AppParsingMetricEventName {
    EVENT_NAME_UNSPECIFIED
}
