/*
 * Adds callback-session calls on top of the shared base endpoints, so one Retrofit proxy serves
 * both sets.
 */
package com.zomato.chatsdk.chatcorekit.network.service

import com.zomato.chatsdk.chatcorekit.network.request.CallbackSessionRequest
import com.zomato.chatsdk.chatcorekit.network.response.StartCallbackSessionResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ChatCoreCallbackApiService : ChatCoreBaseApiService {

    @POST
    suspend fun getOrCreateCallbackRequest(@Url url:String = ChatCoreApiServiceEndPoints.GET_CREATE_CALLBACK,
                                           @Body body: CallbackSessionRequest) : Response<StartCallbackSessionResponse>

    /**
     * Sends a POST with no body, so the endpoint path alone selects the action.
     * cancelCallbackRequest below works the same way.
     */
    @POST
    suspend fun requestCallbackAgain(@Url  url:String= ChatCoreApiServiceEndPoints.POST_REQUEST_CALL_AGAIN) : Response<StartCallbackSessionResponse>

    @POST
    suspend fun cancelCallbackRequest(@Url url:String = ChatCoreApiServiceEndPoints.POST_CANCEL_CALLBACK) : Response<StartCallbackSessionResponse>

}
