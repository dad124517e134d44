/*
 * Declares the Retrofit suspend calls the chat client makes to its server for sessions, messages,
 * receipts, feedback forms, media and push tokens. Most methods take their path as an @Url
 * parameter. Its Kotlin default is a getter in ChatCoreApiServiceEndPoints, so unless the caller
 * passes a url, the path is built from that object's current prefix at the moment of each call. A
 * relative @Url or annotation path is resolved against the Retrofit instance's base URL. Each call
 * returns Response, so an HTTP error status comes back as an unsuccessful Response for the caller
 * to inspect instead of an exception, while transport failures are thrown.
 */
package com.zomato.chatsdk.chatcorekit.network.service

import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedFileBody
import com.zomato.chatsdk.chatcorekit.network.request.FCMTokenRequestBody
import com.zomato.chatsdk.chatcorekit.network.request.MultiMessageRequest
import com.zomato.chatsdk.chatcorekit.network.request.MultimediaMessageBody
import com.zomato.chatsdk.chatcorekit.network.request.ReceiptsEventsBody
import com.zomato.chatsdk.chatcorekit.network.request.SendMessageRequest
import com.zomato.chatsdk.chatcorekit.network.request.StartSessionRequest
import com.zomato.chatsdk.chatcorekit.network.request.UnreadCountRequestBody
import com.zomato.chatsdk.chatcorekit.network.request.ZiaSubmitRequest
import com.zomato.chatsdk.chatcorekit.network.response.CSATForm
import com.zomato.chatsdk.chatcorekit.network.response.CompleteUploadResponse
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.network.response.DeferredAppConfig
import com.zomato.chatsdk.chatcorekit.network.response.FCMTokenServerResponse
import com.zomato.chatsdk.chatcorekit.network.response.GetMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.MediaUrlResponse
import com.zomato.chatsdk.chatcorekit.network.response.MultiMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.ParticipantList
import com.zomato.chatsdk.chatcorekit.network.response.ReadReceiptsResponse
import com.zomato.chatsdk.chatcorekit.network.response.ReceiptsEventsResponse
import com.zomato.chatsdk.chatcorekit.network.response.SendMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.StartSessionResponse
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSAT
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSATResponse
import com.zomato.chatsdk.chatcorekit.network.response.UnreadCountResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaSubmitResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.ADD_FIREBASE_TOKEN
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.COMPLETE_UPLOAD
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.DEFERRED_APP_CONFIG
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.GET_CREATE_SESSION
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.GET_MEDIA_URL
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.GET_PARTICIPANT_INFO
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.GET_READ_RECEIPT
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.GET_USER_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.POST_BOT
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.SEND_EVENT_RECEIPT
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.SEND_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.SEND_MESSAGES
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.SEND_MULTIMEDIA_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.SEND_NEW_BOT_FLOW_MULTIMEDIA_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.USER_CSAT_FORM
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints.USER_SUBMIT_CSAT
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit builds the implementation from these annotations. The default arguments only apply to
 * Kotlin callers, since Java sees no defaults on these interface methods and must pass every url.
 */
interface ChatCoreApiService : ChatCoreBaseApiService {
    /**
     * Unlike most of its neighbours this call has no default path, so the caller always supplies
     * the url. The conversation id is sent as the unified-support-conversation-id header, not in
     * the body or query.
     */
    @POST
    suspend fun getUnreadMessageCount(
        @Url url : String,
        @Body body : UnreadCountRequestBody,
        @Header("unified-support-conversation-id") conversationId: String
    ): Response<UnreadCountResponse>

    /**
     * The path used depends on prefix and the omni ticketing flag at call time, as chosen by
     * GET_CREATE_SESSION.
     */
    @POST
    suspend fun getOrStartSessionRequest(
        @Url url : String = GET_CREATE_SESSION,
        @Body body : StartSessionRequest
    ): Response<StartSessionResponse>

    @POST
    suspend fun sendUserMessageRequest(
        @Url url : String = SEND_MESSAGE,
        @Body body : SendMessageRequest
    ): Response<SendMessageResponse>

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null internalMessageId or
     * conversationId is simply absent from the URL. The three Booleans and clientId are always
     * sent.
     */
    @GET
    suspend fun getUserMessagesRequest(
        @Url url : String = GET_USER_MESSAGE,
        @Query("clientId") clientId : Int,
        @Query("older") older : Boolean,
        @Query("internalMessageId") internalMessageId : String?,
        @Query("conversationId") conversationId: String?,
        @Query("constantPollingCase") constantPollingCase : Boolean
    ): Response<GetMessageResponse>

    @POST
    suspend fun sendMultiMessageRequest(
        @Url url : String = SEND_MESSAGES,
        @Body body : MultiMessageRequest
    ) : Response<MultiMessageResponse>

    @GET
    suspend fun getDeferredAppConfig(
        @Url url: String = DEFERRED_APP_CONFIG
    ): Response<DeferredAppConfig>

    /**
     * Both query values are non-null here, so both always appear in the request.
     */
    @GET
    suspend fun getReadReceipts(
        @Url url : String = GET_READ_RECEIPT,
        @Query("internalMessageId") internalMessageId : String,
        @Query("conversationId") conversationId: String
    ): Response<ReadReceiptsResponse>

    /**
     * These two feedback calls use fixed relative paths, so they ignore prefix, and a null
     * feedbackId drops the id parameter. userCsatForm and userSubmitCSAT below decode the same
     * response types from prefixed paths.
     */
    @GET("user/feedback-service/form")
    suspend fun csatForm(@Query("id") feedbackId: String?): Response<CSATForm>

    @POST("user/feedback-service/submit")
    suspend fun submitCSAT(@Body submitCSAT: SubmitCSAT): Response<SubmitCSATResponse>

    /**
     * The default is the constant builder/user/bot, which never takes a prefix. It sends the same
     * body type as sendMultimediaMessage but decodes the reply as an ApiCallActionResponse.
     */
    @POST
    suspend fun sendNewBotFlowMultimediaMessage(
        @Url url : String = SEND_NEW_BOT_FLOW_MULTIMEDIA_MESSAGE,
        @Body multiMediaMessageBody : MultimediaMessageBody
    ): Response<ApiCallActionResponse>

    @POST
    suspend fun sendMultimediaMessage(
        @Url url : String = SEND_MULTIMEDIA_MESSAGE,
        @Body multiMediaMessageBody : MultimediaMessageBody
    ): Response<CompleteUploadResponse>

    @POST
    suspend fun sendEventReceipts(
        @Url url : String = SEND_EVENT_RECEIPT,
        @Body events : ReceiptsEventsBody
    ) : Response<ReceiptsEventsResponse>

    @POST
    suspend fun ziaSubmit(
        @Url url : String = POST_BOT,
        @Body body : ZiaSubmitRequest
    ): Response<ZiaSubmitResponse>

    @GET
    suspend fun userCsatForm(
        @Url url: String = USER_CSAT_FORM,
        @Query("conversationId") conversationId: String?
    ): Response<CSATForm>

    @POST
    suspend fun userSubmitCSAT(
        @Url url: String = USER_SUBMIT_CSAT,
        @Body submitCSAT: SubmitCSAT
    ): Response<SubmitCSATResponse>

    /**
     * The query names in this call are conversationID and internalMessageID, spelled differently
     * from the other calls. A null conversationID is omitted.
     */
    @GET
    suspend fun getMediaUrl(
        @Url url: String = GET_MEDIA_URL,
        @Query("conversationID") conversationID: String?,
        @Query("internalMessageID") internalMessageId: String
    ): Response<MediaUrlResponse>

    @GET
    @Headers("isAuthorizable: false")
    @Streaming
    suspend fun downloadFile(@Url fileUrl: String): Response<ResponseBody>

    @POST
    suspend fun sendFCMTokenToChatServer(@Url url : String = ADD_FIREBASE_TOKEN, @Body body : FCMTokenRequestBody): Response<FCMTokenServerResponse>

    @POST
    suspend fun completeUpload(@Url url : String = COMPLETE_UPLOAD, @Body completeUploadedFiles : CompleteUploadedFileBody): Response<CompleteUploadResponse>

    /**
     * An annotation argument must be a compile-time constant, which is why GET_PARTICIPANT_INFO is
     * a const and not a prefix-dependent getter. As a result this path never carries a prefix.
     */
    @GET(GET_PARTICIPANT_INFO)
    suspend fun getParticipantInfo(@Query("conversationId") conversationId: String?): Response<ParticipantList>

    /**
     * Looks the conversation up by roomId, and a null roomId is left out of the query.
     */
    @GET("alpha/group/info")
    suspend fun getConversation(@Query("roomId") roomId: String?): Response<ConversationResponse>

}
