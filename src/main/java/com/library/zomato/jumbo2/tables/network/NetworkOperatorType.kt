/*
 * Declares one constant only, so every value is NETWORK_OPERATOR_TYPE_UNSPECIFIED.
 */
package com.library.zomato.jumbo2.tables.network

enum class NetworkOperatorType {
    NETWORK_OPERATOR_TYPE_UNSPECIFIED
}
