/*
 * Declares one constant only, so every value is PARSE_TYPE_UNSPECIFIED.
 */
package com.library.zomato.jumbo2.tables.network

enum class ParseType {
    PARSE_TYPE_UNSPECIFIED
}
