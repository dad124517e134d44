/*
 * Fetches a map image for a coordinate pair and turns every failure into an internal error
 * response instead of throwing. The request runs through executeWithRetry, and a thrown Exception
 * is logged and returned at once. A response that does arrive is then checked; if it does not
 * qualify as success, it is turned into an exception so the same failure logging and error
 * response apply.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.LocationImageResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreLocationApiService
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs

class ShareLocationRepo(
    private val locationService: ChatCoreLocationApiService
) : ChatSDKBaseRepo() {

    suspend fun getLocationImage(lat: Double, lon: Double, mapApiKey: String): ChatCoreBaseResponse<LocationImageResponse> {
        val response = try {
            executeWithRetry {
                // mapApiKey is sent as the service's convId parameter.
                locationService.getLocationImage(lat = lat, longitude = lon, convId = mapApiKey)
            }
        } catch (caughtException: Exception) {
            trackJumboFailureLogs(caughtException, ChatCoreApiServiceEndPoints.GET_LOCATION_IMAGE)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(caughtException.toString())
        }
        return try {
            // Only a successful response carrying a non-empty image url counts as success
            if (response.data?.success == true && (response.data?.url.isNullOrEmpty() == false)) {
                response.also {
                    trackJumboSuccessLogs(it)
                }
            } else {
                // Throwing with the response's toString lets the catch below log it and embed it
                // in the error text; for example, a response with success false or an empty url
                // becomes an error response whose message includes that response.
                throw Exception(response.toString())
            }
        } catch (exception: Exception) {
            trackJumboFailureLogs(exception, ChatCoreApiServiceEndPoints.GET_LOCATION_IMAGE)
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString())
        }
    }
}
