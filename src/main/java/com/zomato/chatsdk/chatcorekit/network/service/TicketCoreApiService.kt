/*
 * Loads the new-ticket form and submits a filled ticket, and also inherits the shared base
 * endpoints.
 */
package com.zomato.chatsdk.chatcorekit.network.service

import com.zomato.chatsdk.chatcorekit.network.request.RaiseTicketRequest
import com.zomato.chatsdk.chatcorekit.network.response.NewTicketFormApiData
import com.zomato.chatsdk.chatcorekit.network.response.RaiseTicketResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface TicketCoreApiService : ChatCoreBaseApiService {

    @GET
    suspend fun getNewTicketForm(@Url url:String= ChatCoreApiServiceEndPoints.GET_NEW_TICKET_FORM):Response<NewTicketFormApiData>

    /**
     * The RaiseTicketRequest is serialized as the body. The result arrives as a Response, so the
     * caller must check isSuccessful before reading the RaiseTicketResponse body.
     */
    @POST
    suspend fun raiseNewTicket(@Url url:String=ChatCoreApiServiceEndPoints.POST_RAISE_NEW_TICKET,
                               @Body raiseTicketBody: RaiseTicketRequest):Response<RaiseTicketResponse>
}
