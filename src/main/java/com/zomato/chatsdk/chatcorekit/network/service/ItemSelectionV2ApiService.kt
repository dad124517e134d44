/*
 * Fetches one page for an item-selection question within a conversation.
 */
package com.zomato.chatsdk.chatcorekit.network.service

import com.zomato.chatsdk.chatcorekit.network.response.FetchPageResponse

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ItemSelectionV2ApiService {

    /**
     * questionId and conversationId are always added. queryMap entries are appended after them, so
     * a key that appears in both is sent twice.
     */
    @GET
    suspend fun fetchPage(@Url url: String = ChatCoreApiServiceEndPoints.FETCH_PAGE, @Query(
        "questionId"
    ) questionId: String,
                          @Query("conversationId") conversationId: String,@QueryMap queryMap: HashMap<String, String>): Response<FetchPageResponse>
}
