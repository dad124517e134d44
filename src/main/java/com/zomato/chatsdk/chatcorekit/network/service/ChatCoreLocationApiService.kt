/*
 * Fetches a map image for a point within a conversation from an endpoint that the caller can
 * override.
 */
package com.zomato.chatsdk.chatcorekit.network.service

import com.zomato.chatsdk.chatcorekit.network.response.LocationImageResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Interface for making network calls at custom endpoints
 */
interface ChatCoreLocationApiService {

    /**
     * Each coordinate is sent as a query string built from its Double value, so a latitude of 12.5
     * becomes latitude=12.5.
     */
    @GET
    suspend fun getLocationImage(@Url url: String = ChatCoreApiServiceEndPoints.GET_LOCATION_IMAGE,
                                 @Query("latitude") lat : Double,
                                 @Query("longitude") longitude : Double,
                                 @Query("conversationId") convId: String) : Response<LocationImageResponse>

}
