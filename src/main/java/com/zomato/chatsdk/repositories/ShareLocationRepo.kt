package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreLocationApiService
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo

class ShareLocationRepo(val locationService: ChatCoreLocationApiService) : ChatSDKBaseRepo() {
    /**
     * Exceptions from the retried call are not caught here and propagate to the caller. The raw
     * response is returned untyped.
     */
    suspend fun getLocationImage(latitude: Double,
                                 longitude: Double,
                                 mapKey: String): Any? {
        val response = executeWithRetry {
            locationService.getLocationImage( latitude = latitude,longitude =  longitude,mapKey = mapKey)
        }
        return response
    }
}
