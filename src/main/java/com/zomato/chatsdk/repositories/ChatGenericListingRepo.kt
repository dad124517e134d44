/*
 * Wraps the listing service for chat screens, turning each network call into a
 * ChatCoreBaseResponse that is always returned and never thrown. The listing fetch also publishes
 * its progress through responseLiveData: first a loading state, then either the result or an
 * internal error. The token fetch only returns its result. Both methods follow the same two-stage
 * shape. A first try covers the service call, and a second try covers post-call work such as
 * posting and success logging, so a failure in either stage becomes an error response.
 */
package com.zomato.chatsdk.repositories

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatGenericListingResponseData
import com.zomato.chatsdk.chatcorekit.network.response.PayloadTokenData
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.network.service.ChatGenericListingService
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs

class ChatGenericListingRepo internal constructor(
    private val service: ChatGenericListingService,
    val activity: FragmentActivity?
) {
    /**
     * Backing live data for the listing fetch; every state it posts lands here.
     */
    private val responseLiveData = MutableLiveData<ChatCoreBaseResponse<ChatGenericListingResponseData>>()
    /**
     * Points to the same instance as responseLiveData, so observers of either field see identical
     * updates.
     */
    val responseDataLiveData: MutableLiveData<ChatCoreBaseResponse<ChatGenericListingResponseData>> = responseLiveData
    val listingLiveData : MutableLiveData<ChatCoreBaseResponse<ChatGenericListingResponseData>> = MutableLiveData()

    /**
     * Fetches the generic listing data, posting loading, result and error states to the live data.
     * @param requestParams request body for the listing call
     * @return the listing response, or an internal error response on failure
     */
    suspend fun getChatGenericListingResponseData(
        requestParams: HashMap<String, String>
    ): ChatCoreBaseResponse<ChatGenericListingResponseData> {
        // Posted before the call starts, so observers show loading before any result or error
        // arrives.
        responseLiveData.postValue(ChatCoreBaseResponse.loading())
        val response = try {
            ChatCoreBaseResponse.callApiWithRetryAndRefreshToken {
                service.getSupportHubActions(queryMap = requestParams)
            }
        } catch (exception: Exception) {
            // Returns early so the success path below never runs. exception.message.toString()
            // yields the text "null" when the exception has no message.
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<ChatGenericListingResponseData>(
                exception.message.toString()
            ).also {
                responseLiveData.postValue(it)
                // The failure tag is a fixed path string here, while the token call uses an
                // endpoint constant.
                trackJumboFailureLogs(exception, "builder/user/get-user-page")
            }
        }
        // If success tracking throws after the post, observers receive the real response followed
        // by an error response.
        return try {
            response.also {
                responseLiveData.postValue(it)
                trackJumboSuccessLogs(it)
            }
        } catch (exception: Exception) {
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<ChatGenericListingResponseData>(
                exception.message.toString()
            ).also {
                responseLiveData.postValue(it)
                trackJumboFailureLogs(exception, "builder/user/get-user-page")
            }
        }
    }

    /**
     * Fetches a payload token for an external client.
     * @param requestMap request body for the token call
     * @return the token response, or an internal error response on failure
     */
    suspend fun getPayloadTokenForExternalClient(requestMap: HashMap<String, String>?): ChatCoreBaseResponse<*> {
        // Results are returned only and not posted to any live data, unlike the listing fetch.
        val response = try {
            ChatCoreBaseResponse.callApiWithRetryAndRefreshToken {
                // A null request map is sent as an empty map, so the service always receives a
                // non-null query.
                service.getPayloadTokenForExternalClient(queryMap = requestMap ?: HashMap())
            }
        } catch (exception: Exception) {
            trackJumboFailureLogs(exception, ChatCoreApiServiceEndPoints.GET_PAYLOAD_TOKEN)
            // Uses exception.toString(), so the error text includes the exception class name as
            // well as its message.
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<PayloadTokenData>(exception.toString())
        }
        return try {
            response.also {
                trackJumboSuccessLogs(it)
            }
        } catch (exception: Exception) {
            trackJumboFailureLogs(exception, ChatCoreApiServiceEndPoints.GET_PAYLOAD_TOKEN)
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<PayloadTokenData>(exception.toString())
        }
    }
}
