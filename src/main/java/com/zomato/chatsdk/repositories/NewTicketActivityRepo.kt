/*
 * Serves the new-ticket screen by combining two jobs. It answers the MediaUploadController
 * contract by forwarding every call to a helper built from both API services. It also runs three
 * ticket API calls through the inherited executeWithRetry. The helper owns all upload state:
 * ticket forms, the current job and upload live data. The lifecycle methods first run the base
 * class version and then the helper's, so both run on the same coroutine scope. Each API method
 * catches a failure of the call, logs it under that endpoint's constant and returns an internal
 * error response. Otherwise it logs success and returns the response unchanged.
 */
package com.zomato.chatsdk.repositories

import androidx.lifecycle.LiveData

import com.zomato.chatsdk.chatcorekit.network.request.FormResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.MediaFileUploadData
import com.zomato.chatsdk.chatcorekit.network.response.NewTicketFormApiData
import com.zomato.chatsdk.chatcorekit.network.response.TicketFormData
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.network.service.TicketCoreApiService
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.chatsdk.MediaUploadController
import com.zomato.chatsdk.repositories.data.UploadMediaQueueData
import com.zomato.chatsdk.repositories.shared.ChatDynamicFormMediaUploadHelperImpl
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * normalClientService is used only to build the upload helper and is not kept as a field.
 */
class NewTicketActivityRepo(
    internal val chatCoreApiService: TicketCoreApiService,
    normalClientService: TicketCoreApiService
) : ChatSDKBaseRepo(), MediaUploadController {

    /**
     * Typed as the interface, so this class depends only on the MediaUploadController contract and
     * not on the helper's own type.
     */
    val dynamicFormMediaUploadHelper: MediaUploadController =
        ChatDynamicFormMediaUploadHelperImpl(chatCoreApiService, normalClientService)

    /**
     * Attaches the base repo first and then the helper, so uploads launched by the helper share
     * this scope.
     */
    override fun attachScope(scope: CoroutineScope) {
        super.attachScope(scope)
        dynamicFormMediaUploadHelper.attachScope(scope)
    }

    /**
     * Forms are stored only in the helper; getTicketForms reads back whatever was last set here.
     */
    override fun setTicketForms(ticketForms: List<TicketFormData>?) {
        dynamicFormMediaUploadHelper.setTicketForms(ticketForms)
    }

    /**
     * Exposes the helper's job, which is null until the helper creates one.
     */
    override fun getJob(): Job? = dynamicFormMediaUploadHelper.job

    override fun getTicketForms(): List<TicketFormData>? = dynamicFormMediaUploadHelper.ticketForms

    /**
     * Emits pairs of a String and its upload data, both produced by the helper.
     */
    override fun getUploadLiveData(): LiveData<Pair<String, MediaFileUploadData>> =
        dynamicFormMediaUploadHelper.uploadLiveData

    /**
     * Queuing is handled entirely by the helper, which launches uploads on the attached scope.
     */
    override fun queueUpload(uploadMediaQueue: UploadMediaQueueData) {
        dynamicFormMediaUploadHelper.queueUpload(uploadMediaQueue)
    }

    /**
     * Detaches in the same order as attachScope: base first, then the helper.
     */
    override fun detach() {
        super.detach()
        dynamicFormMediaUploadHelper.detach()
    }

    /**
     * If the call throws, the method logs under GET_APP_CONFIG and returns an error response typed
     * as Any.
     */
    suspend fun callGetAppConfig(): ChatCoreBaseResponse<*> {
        val response = try {
            executeWithRetry {
                callGetAppConfigResponse()
            }
        } catch (caughtException: Exception) {
            trackJumboFailureLogs(caughtException, ChatCoreApiServiceEndPoints.GET_APP_CONFIG)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(caughtException.toString())
        }
        // If success logging throws, the already received response is dropped and an error
        // response is returned in its place.
        return try {
            response.also {
                trackJumboSuccessLogs(it)
            }
        } catch (exception: Exception) {
            trackJumboFailureLogs(exception, ChatCoreApiServiceEndPoints.GET_APP_CONFIG)
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(exception.toString())
        }
    }

    /**
     * Unlike the other two calls, this one keeps the typed NewTicketFormApiData response for the
     * caller.
     */
    suspend fun callGetNewTicketForm(): ChatCoreBaseResponse<NewTicketFormApiData> {
        val response = try {
            executeWithRetry {
                callGetNewTicketFormResponse()
            }
        } catch (caughtException: Exception) {
            trackJumboFailureLogs(
                caughtException, ChatCoreApiServiceEndPoints.GET_NEW_TICKET_FORM
            )
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<NewTicketFormApiData>(caughtException.toString())
        }
        return try {
            response.also {
                trackJumboSuccessLogs(it)
            }
        } catch (exception: Exception) {
            trackJumboFailureLogs(exception, ChatCoreApiServiceEndPoints.GET_NEW_TICKET_FORM)
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<NewTicketFormApiData>(exception.toString())
        }
    }

    /**
     * The form responses are passed unchanged to the raise-ticket call, and failures are logged
     * under POST_RAISE_NEW_TICKET.
     */
    suspend fun callRaiseTicket(requestData: ArrayList<FormResponse>): ChatCoreBaseResponse<*> {
        val response = try {
            executeWithRetry {
                callRaiseTicketResponse(requestData)
            }
        } catch (caughtException: Exception) {
            trackJumboFailureLogs(caughtException, ChatCoreApiServiceEndPoints.POST_RAISE_NEW_TICKET)
            return ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(caughtException.toString())
        }
        return try {
            response.also {
                trackJumboSuccessLogs(it)
            }
        } catch (exception: Exception) {
            trackJumboFailureLogs(exception, ChatCoreApiServiceEndPoints.POST_RAISE_NEW_TICKET)
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter<Any>(exception.toString())
        }
    }
}
