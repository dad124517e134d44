/*
 * Carries optional user-chosen and current coordinates and writes them into a JSON object under
 * four latitude and longitude keys.
 */
package com.library.zomato.jumbo2.tables

import org.json.JSONObject

/**locationInfo data model
currentLat currentLong userDefinedLat userDefinedLong
 */

data class JumboLocationInfo(val userDefinedLat: Double?, val userDefinedLong: Double?,
                             val currentLat: Double?, val currentLong: Double?) {

    companion object {

        const val LOCATION_INFO = "location_info"

        const val USER_DEFINED_LAT = "user_defined_latitude"

        const val USER_DEFINED_LONG = "user_defined_longitude"

        const val CURRENT_LAT = "current_latitude"

        const val CURRENT_LONG = "current_longitude"

    }

    fun toJSONObject(): JSONObject{
        val locationJsonObject = JSONObject()
        // A null Double goes to put(String, Object), which removes the key, so only known
        // coordinates appear; with just currentLat and currentLong set the object has two keys.
        locationJsonObject.put(USER_DEFINED_LAT,userDefinedLat)
        locationJsonObject.put(USER_DEFINED_LONG,userDefinedLong)
        locationJsonObject.put(CURRENT_LAT,currentLat)
        locationJsonObject.put(CURRENT_LONG,currentLong)
        return locationJsonObject
    }
}
