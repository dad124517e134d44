/*
 * Holds a location to send as a map image string with non-null latitude and longitude.
 */
package com.zomato.chatsdk.repositories.data

import java.io.Serializable

data class SendLocationData(
    val locationImage: String,
    val latitude: Double,
    val longitude: Double
) : Serializable
