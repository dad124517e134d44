/*
 * Declares the shared Retrofit calls for chat configuration, payload tokens, media upload and
 * free-form requests. Each is a suspend function returning the raw Response, so a non-2xx status
 * comes back as a value for the caller to check rather than as an exception. Most url parameters
 * default to an endpoint constant but can be overridden per call.
 */
package com.zomato.chatsdk.chatcorekit.network.service

import com.zomato.chatsdk.chatcorekit.network.request.BusinessContext
import com.zomato.chatsdk.chatcorekit.network.request.MediaFileBody
import com.zomato.chatsdk.chatcorekit.network.request.PartFileBody
import com.zomato.chatsdk.chatcorekit.network.response.AppConfigResponse
import com.zomato.chatsdk.chatcorekit.network.response.DynamicRequestResponse
import com.zomato.chatsdk.chatcorekit.network.response.InitiateUploadResponse
import com.zomato.chatsdk.chatcorekit.network.response.PayloadTokenData
import com.zomato.chatsdk.chatcorekit.network.response.PubSubConfigResponse
import com.zomato.chatsdk.chatcorekit.network.response.UploadPartResponse

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The callback and ticket services extend this interface, so their Retrofit proxies also expose
 * every call declared here.
 */
interface ChatCoreBaseApiService {
    @GET
    suspend fun getPubsubConfig(@Url url:String = ChatCoreApiServiceEndPoints.GET_PUB_SUB_CONFIG):Response<PubSubConfigResponse>

    @GET
    suspend fun getAppConfig(@Url url: String=ChatCoreApiServiceEndPoints.GET_APP_CONFIG):Response<AppConfigResponse>

    /**
     * queryMap entries become query parameters, and the BusinessContext is serialized as the
     * request body.
     */
    @POST
    suspend fun getPayloadTokenForExternalClient(@Url url:String = ChatCoreApiServiceEndPoints.GET_PAYLOAD_TOKEN,
                                                 @QueryMap queryMap: HashMap<String, String>,
                                                 @Body body: BusinessContext):Response<PayloadTokenData>

    @POST
    suspend fun initiateUpload(@Url url:String = ChatCoreApiServiceEndPoints.INITIATE_UPLOAD,
                               @Body files: MediaFileBody):Response<InitiateUploadResponse>

    @POST
    suspend fun uploadPart(@Url url:String = ChatCoreApiServiceEndPoints.UPLOAD_PART,
                           @Body listOfParts:PartFileBody):Response<UploadPartResponse>

    /**
     * url has no default here, so the caller must supply the target, and an absolute URL replaces
     * the base URL. This call alone also sends the isAuthorizable: false header.
     */
    @Headers("isAuthorizable: false")
    @PUT
    suspend fun uploadMediaFileToServer(@Url url: String, @Body filePart: RequestBody): Response<ResponseBody>

    /**
     * An empty queryMap adds no query parameters.
     */
    @GET
    suspend fun dynamicRequestGET(@Url url: String, @QueryMap queryMap: HashMap<String, String>):  Response<DynamicRequestResponse>

    /**
     * The body is an untyped map, so its serialized shape depends on what the caller puts in it.
     */
    @POST
    suspend fun dynamicRequestPOST(
        @Url url: String, @QueryMap queryMap: HashMap<String, String>,
        @Body body: HashMap<String, Any>
    ): Response<DynamicRequestResponse>
}
