/*
 * Requests the support hub listing page and a payload token. Both are POSTs whose parameters
 * travel only in the query string.
 */
package com.zomato.chatsdk.chatcorekit.network.service

import com.zomato.chatsdk.chatcorekit.network.response.ChatGenericListingResponseData
import com.zomato.chatsdk.chatcorekit.network.response.PayloadTokenData

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ChatGenericListingService {

    /**
     * The default is a literal relative path, which is resolved against the Retrofit base URL.
     */
    @POST
    suspend fun getSupportHubActions(@Url url:String = "builder/user/get-user-page",
                                     @QueryMap queryMap: HashMap<String, String>) : Response<ChatGenericListingResponseData>

    /**
     * Unlike the base service's call of the same name, this one sends no BusinessContext body.
     */
    @POST
    suspend fun getPayloadTokenForExternalClient(@Url url:String = ChatCoreApiServiceEndPoints.GET_PAYLOAD_TOKEN,
                                                 @QueryMap queryMap: HashMap<String, String>):Response<PayloadTokenData>

}
