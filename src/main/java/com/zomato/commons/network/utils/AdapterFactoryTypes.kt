package com.zomato.commons.network.utils

/**
 * Where a Gson instance is used: in-app parsing or network responses.
 */
enum class AdapterFactoryTypes {
    APP,
    NETWORK
}
