/*
 * Declares one constant only, so every value is PARSER_CLIENT_UNSPECIFIED.
 */
package com.library.zomato.jumbo2.tables.network

enum class NetworkResponseParserClient {
    PARSER_CLIENT_UNSPECIFIED
}
