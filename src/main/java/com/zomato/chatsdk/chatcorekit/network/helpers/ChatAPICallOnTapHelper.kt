/*
 * Turns a tapped ApiCallActionData into a Retrofit call against the chat service, then sends it
 * and routes the result. triggerNetworkCall first resolves the URL. It can cancel an earlier call
 * that shares the action id, using the shared pendingCalls map. It then picks one request shape
 * (GET query, JSON map, url-encoded form or raw JSON body) from the action's type, encoding,
 * postBody and postParams, and enqueues the call. The callback parses the body into an
 * APICallMultiActionResponse, dispatches success or failure actions through the chat core init
 * interface, and notifies the listener and a weakly held ResponseCallback. parseParamsMap and
 * buildRequestParams turn JSON strings into maps; on a parse error they log it and fall back to
 * empty maps.
 */
package com.zomato.chatsdk.chatcorekit.network.helpers

import android.app.Activity
import android.content.Context
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking
import com.zomato.chatsdk.chatcorekit.enums.ChatDebugEventNames
import com.zomato.chatsdk.chatcorekit.network.interfaces.ChatAPICallOnTapService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.ChatResponseParserUtils
import com.zomato.commons.network.BaseGsonParser
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.ResponseCallback
import com.zomato.commons.network.retrofit.APICallback
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.ui.atomiclib.data.action.APICallMultiActionResponse
import com.zomato.ui.atomiclib.data.action.ActionCallbackHandler
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import com.zomato.ui.atomiclib.data.action.ApiCallActionListener
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * A singleton object, so pendingCalls is shared by every triggerNetworkCall across the app, not
 * held per screen.
 */
object ChatAPICallOnTapHelper {

    /**
     * Keyed by action id, with a null id stored under the empty string, so all id-less actions
     * share one slot. It is written only for actions with shouldCancelPreviousCall set to true,
     * and the entry holds the last call made until the next call with the same id cancels and
     * replaces it.
     */
    private val pendingCalls = hashMapOf<String, Call<Any>?>()

    /**
     * Only absolute http/https URLs parse; anything else returns false and gets the server prefix.
     * For example "api.zomato.com" matches, but a relative path returns false, and so does the
     * bare host "zomato.com", which lacks the leading dot.
     */
    private fun isZomatoHostUrl(url: String): Boolean {
        val host = url.toHttpUrlOrNull()?.host ?: return false
        return host.endsWith(".zomato.com")
    }

    /**
     * Null input yields an empty map without logging. On malformed JSON, or on a value such as a
     * nested object that cannot become a String, it logs the error, sends a debug event and also
     * returns an empty map. Callers therefore cannot tell "no params" from "bad params".
     */
    fun parseParamsMap(paramJson: String?, tag: String, url: String?): Map<String, String> {
        try {
            if (paramJson != null) {
                val mapType = object : TypeToken<Map<String, String>>() {}.type
                val params: Map<String, String> = ChatResponseParserUtils.GSON.fromJson(paramJson, mapType)
                return params
            }
            return emptyMap()
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
            // Null url and paramJson become empty strings, so the metadata map holds only non-null
            // strings.
            val debugEventMetaData = mapOf(
                "var1" to (url ?: ""),
                "var2" to (paramJson ?: ""),
                "var3" to NetworkConfigHolder.getNetworkCommunicator()?.getCurrentScreenInfo().orEmpty(),
                "var4" to tag)
            AppDebugEventsTracking.builder
                .setEventName(ChatDebugEventNames.API_ACTION_DATA_EMPTY_PARAMS_EVENT_NAME)
                .setMetaData(debugEventMetaData)
                .sendToJumbo()
            return emptyMap()
        }
    }

    /**
     * Builds one map with a fixed write order in which later writes win: postback_params, then
     * every postBody entry, then custom_data, then additionalPayload. For example, postBody
     * {"a":1} with additionalPayload {a:"b"} sends a="b", and a postBody key named postback_params
     * replaces the raw postParams.
     */
    private fun buildRequestParams(postBody: String?, postParams: String?, customData: String?, tag: String?,
                                   additionalPayload: HashMap<String, String>?): HashMap<String, Any?> {
        val finalPostParams = HashMap<String, Any?>()
        finalPostParams.put("postback_params", postParams)
        // A malformed postBody is logged and treated as empty, and the request is still built from
        // the remaining pieces.
        val finalPostBody = try {
            postBody?.let {
                val mapType = object : TypeToken<Map<String, Any?>>() {}.type
                val parsedPostBody: Map<String, Any?> = BaseGsonParser.getGson(tag).fromJson(postBody, mapType)
                parsedPostBody
            } ?: emptyMap()
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
            emptyMap()
        }
        for (entry in finalPostBody.entries) finalPostParams.put(entry.key, entry.value)
        // custom_data is added as a parsed JSON tree, not as a string. If it fails to parse, it is
        // left out and nothing else is affected.
        customData?.let {
            try {
                finalPostParams.put("custom_data", JsonParser().parse(customData))
            } catch (jsonSyntaxException: JsonSyntaxException) {
                ZChatSDKLogger.logAndPrintException(jsonSyntaxException)
            }
        }
        additionalPayload?.let {
            for (entry in it.entries) finalPostParams[entry.key] = entry.value
        }
        return finalPostParams
    }

    /**
     * The three *Handled flags suppress action dispatch the caller handles itself.
     * singleActionHandlerHandled covers the action's own successAction/failureAction,
     * multiActionResponseHandled covers the response's action lists, and
     * singleActionResponseHandled covers the response's single successAction. Because
     * singleActionResponseHandled defaults to true, that action is dispatched only when the caller
     * passes false. isFormRequest forces form encoding whatever requestEncodingType says.
     */
    fun triggerNetworkCall(tag: String, apiCallActionData: ApiCallActionData?, callback: ResponseCallback<Any>? = null,
        isFormRequest: Boolean = false, activityWeakReference: WeakReference<Activity>? = null, context: Context? = null,
        listener: ApiCallActionListener? = null, multiActionResponseHandled: Boolean? = false,
        singleActionHandlerHandled: Boolean? = false, singleActionResponseHandled: Boolean? = true,
        actionCallbackHandler: ActionCallbackHandler? = null) {
            if (apiCallActionData == null) return
            // The callback is held weakly. The success path falls back to the captured parameter,
            // but the null-call path and the failure path do not.
            val callbackRef = WeakReference(callback)
            // Relative URLs are prefixed with the chat API server
            val url = apiCallActionData.url?.run {
                // A relative URL gets the CHAT server string prepended. If that lookup returns
                // null, the URL stays relative, and a null URL becomes the empty string.
                if (!isZomatoHostUrl(this)) (NetworkConfigHolder.getApiServerWithoutVersion("CHAT") ?: "") + this else this
            } ?: ""
            // The earlier call is cancelled before the new one is built. Its onFailureImpl then
            // sees isCanceled and returns silently.
            if (apiCallActionData.shouldCancelPreviousCall == true) {
                pendingCalls[apiCallActionData.id.orEmpty()]?.cancel()
                pendingCalls.remove(apiCallActionData.id.orEmpty())
            }
            val apiCallOnTapService: ChatAPICallOnTapService =
                RetrofitHelper.createRetrofitService(ChatAPICallOnTapService::class.java, "CHAT")
            val postBody = apiCallActionData.postBody
            val postParams = apiCallActionData.postParams

            // Form encoding applies when either the caller flag is set or the action declares
            // url-encoded encoding.
            val isFormEncoding =
                (isFormRequest || apiCallActionData.requestEncodingType == "application/x-www-form-urlencoded")
            val customData = apiCallActionData.customData
            val additionalPayload: HashMap<String, String>? = apiCallActionData.additionalPayload
            val requestEncodingType = apiCallActionData.requestEncodingType
            val requestType = apiCallActionData.type
            val shouldEnableAllParams = apiCallActionData.shouldEnableAllParams
            var resultCall: Call<Any>? = null
            try {
                // The first matching branch wins, so the order matters. forceGet beats every
                // encoding, and the JSON all-params branch beats the form branches. Among form
                // branches, postParams beats postBody, so with both present the postBody is
                // dropped.
                resultCall = when {
                    requestType == "forceGet" -> {
                        // Only postParams is parsed into the query map. postBody, customData and
                        // additionalPayload are not sent.
                        apiCallOnTapService.callGetApiOnTap(url, parseParamsMap(postParams, tag, url))
                    }
                    requestEncodingType == "application/json" && shouldEnableAllParams == true -> {
                        apiCallOnTapService.callApiOnTap(url, buildRequestParams(postBody, postParams, customData, tag, additionalPayload))
                    }
                    // postParams goes as one raw field next to additionalPayload fields;
                    // customData is not sent. FormBody.add appends, so duplicate keys are sent
                    // twice rather than overwritten.
                    isFormEncoding && postParams != null -> {
                        val formBody = FormBody.Builder()
                        formBody.add("postback_params", postParams)
                        additionalPayload?.let {
                            for (entry in it.entries) formBody.add(entry.key, entry.value)
                        }
                        apiCallOnTapService.callApiOnTapForm(url, formBody.build())
                    }
                    // postBody must be a flat JSON object of strings. If it is not, parseParamsMap
                    // returns empty and only additionalPayload fields are sent.
                    isFormEncoding && postBody != null -> {
                        val parsedPostParamsMap = parseParamsMap(postBody, tag, url)
                        val formBody = FormBody.Builder()
                        for (entry in parsedPostParamsMap.entries) formBody.add(entry.key, entry.value)
                        additionalPayload?.let {
                            for (entry in it.entries) formBody.add(entry.key, entry.value)
                        }
                        apiCallOnTapService.callApiOnTapForm(url, formBody.build())
                    }
                    isFormEncoding -> {
                        val formBody = FormBody.Builder()
                        additionalPayload?.let {
                            for (entry in it.entries) formBody.add(entry.key, entry.value)
                        }
                        apiCallOnTapService.callApiOnTapForm(url, formBody.build())
                    }
                    // additionalPayload is not included in this branch, unlike the postBody-only
                    // and empty branches.
                    postParams != null && postBody == null -> {
                        val postParamsMap = HashMap<String, Any?>().apply {
                            this["postback_params"] = postParams
                            customData?.let {
                                try {
                                    this["custom_data"] = JsonParser().parse(customData)
                                } catch (jsonSyntaxException: JsonSyntaxException) {
                                    ZChatSDKLogger.logAndPrintException(jsonSyntaxException)
                                }
                            }
                        }
                        apiCallOnTapService.callApiOnTap(url, postParamsMap)
                    }
                    postBody != null && postParams == null -> {
                        // Despite the form-data name, this builds a url-encoded FormBody, not a
                        // multipart body.
                        if (requestEncodingType == "application/form-data") {
                            val parsedPostParamsMap = parseParamsMap(postBody, tag, url)
                            val formBody = FormBody.Builder()
                            parsedPostParamsMap.keys?.let {
                                for (key in it) {
                                    formBody.add(key, parsedPostParamsMap[key].toString())
                                }
                            }
                            apiCallOnTapService.callApiOnTapForm(url, formBody.build())
                        } else {
                            // Throws JSONException on a body that is not a JSON object. The catch
                            // below then leaves resultCall null, and the call is reported as failed.
                            val json = JSONObject(postBody)
                            // Here custom_data is stored as a plain string value, so it serializes
                            // quoted. The map branches instead parse it into a JSON tree.
                            customData?.let {
                                json.put("custom_data", it)
                            }
                            additionalPayload?.let {
                                // additionalPayload keys overwrite same-named keys from postBody.
                                for (entry in it.entries) json.put(entry.key, entry.value)
                            }
                            val requestBody = json.toString()
                            apiCallOnTapService.callApiOnTapWithJSonContent(url,
                                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), requestBody)
                            )
                        }
                    }
                    // Values come from parseParamsMap, so every postBody value must be a
                    // string-convertible scalar or the whole body is dropped. additionalPayload is
                    // not added here.
                    postBody != null && postParams != null -> {
                        val postParamsMap = HashMap<String, Any?>()
                        postParamsMap["postback_params"] = postParams
                        val finalPostBody: Map<String, Any?> = parseParamsMap(postBody, tag, url)
                        for (entry in finalPostBody.entries) {
                            postParamsMap[entry.key] = entry.value
                        }
                        customData?.let {
                            try {
                                postParamsMap["custom_data"] = JsonParser().parse(customData)
                            } catch (jsonSyntaxException: JsonSyntaxException) {
                                ZChatSDKLogger.logAndPrintException(jsonSyntaxException)
                            }
                        }
                        apiCallOnTapService.callApiOnTap(url, postParamsMap)
                    }
                    postParams == null && postBody == null -> {
                        val emptyPostParamsMap = HashMap<String, Any?>()
                        additionalPayload?.let {
                            for (entry in it.entries) emptyPostParamsMap[entry.key] = entry.value
                        }
                        apiCallOnTapService.callApiOnTap(url, emptyPostParamsMap)
                    }
                    else -> null
                }
            } catch (exception: Exception) {
                // Any exception while building the call, such as a JSONException or a service
                // creation error, lands here and leaves resultCall null.
                ZChatSDKLogger.logAndPrintException(exception)
            }

            if (apiCallActionData.shouldCancelPreviousCall == true) {
                // A null result is stored too, which overwrites the slot so the cancelled call is
                // no longer tracked.
                pendingCalls[apiCallActionData.id.orEmpty()] = resultCall
            }
            // onStarted fires before the null check, so a listener may see started followed
            // immediately by onFailure(null).
            listener?.onStarted()
            if (resultCall == null) {
                // On this path only the listener and callback hear of the failure. failureAction
                // is not dispatched, unlike a network failure.
                listener?.onFailure(null)
                callbackRef.get()?.onFailure()
                return
            }
            resultCall?.enqueue(object : APICallback<Any>() {
                override fun onFailureImpl(call: Call<Any>?, t: Throwable?) {
                    // Cancelled calls stop here, before the listener, failureAction and
                    // ResponseCallback run.
                    if (call?.isCanceled == true) {
                        return
                    }
                    var code: Int? = null
                    try {
                        // The last three characters of the cause message hold the error code
                        code = t?.cause?.message?.substring(t.cause?.message?.lastIndex?.minus(2) ?: 0)?.toInt() ?: 0
                    } catch (ignored: Exception) {}
                    if (code != null) {
                        listener?.onFailure(ApiCallActionResponse().apply { errorCode = code })
                    } else {
                        listener?.onFailure(null)
                    }

                    if (singleActionHandlerHandled != true) {
                        // Only the action's own failureAction is dispatched here, because no
                        // response body exists to supply a failureActionList.
                        ChatCoreResourceUtils.getChatCoreInitInterface()?.handleClickAction(context, apiCallActionData.failureAction)
                    }

                    callbackRef.get()?.onFailure()
                }

                override fun onResponseImpl(call: Call<Any>?, response: Response<Any>?) {
                    // The fallback reads the captured callback parameter, so on this path a
                    // cleared weak reference still reaches a callback that is not null.
                    val responseCallback = callbackRef.get() ?: WeakReference(callback).get()
                    if (response == null) {
                        // A null Response reaches only the callback; the listener and failure
                        // actions are skipped.
                        responseCallback?.onFailure()
                        return
                    }
                    // The body is turned back into a JSON tree and re-read as the typed response.
                    // A body that is not a JSON object makes asJsonObject throw, which is logged
                    // and leaves the parsed value null.
                    val apiCallMultiActionResponse: APICallMultiActionResponse? =
                        response.body()?.let {
                            val parseType: Type = object : TypeToken<APICallMultiActionResponse>() {}.type
                            var parsedObject: APICallMultiActionResponse? = null
                            try {
                                val gson = ChatResponseParserUtils.GSON
                                parsedObject =
                                    gson.fromJson<APICallMultiActionResponse>(gson.toJsonTree(it).asJsonObject, parseType)
                            } catch (e: Exception) {
                                ZChatSDKLogger.logAndPrintException(e)
                            }
                            parsedObject
                        }
                    // This counts as success whenever the body is non-null and the status is not
                    // "failed". A body that failed to parse still succeeds, because null status
                    // differs from "failed". An HTTP error response has a null body in Retrofit
                    // and takes the failure branch.
                    val parsedApiCallResponse = response.body()
                        ?.takeIf { apiCallMultiActionResponse?.status != "failed" }

                    if (parsedApiCallResponse != null) {
                        listener?.onSuccess(apiCallMultiActionResponse)

                        // Success actions follow a precedence order. The action's own
                        // successAction comes first, then the response's successActionList, then
                        // the response's single successAction, each gated by its own flag.
                        val successAction = apiCallActionData.successAction
                        if (successAction != null) {
                            if (singleActionHandlerHandled != true)
                            ChatCoreResourceUtils.getChatCoreInitInterface()?.handleClickAction(context, successAction)
                        } else {
                            val successActionList = apiCallMultiActionResponse?.successActionList
                            if (apiCallMultiActionResponse != null && successActionList != null) {
                                for (action in successActionList) {
                                    if (multiActionResponseHandled != true)
                                    ChatCoreResourceUtils.getChatCoreInitInterface()?.handleClickAction(context, action)
                                }
                            } else {
                                val action = apiCallMultiActionResponse?.successAction
                                if (apiCallMultiActionResponse != null && action != null && singleActionResponseHandled != true)
                                    ChatCoreResourceUtils.getChatCoreInitInterface()?.handleClickAction(context, action)
                            }
                        }
                        // The callback receives the raw body, while the listener got the parsed
                        // response.
                        responseCallback?.onSuccess(parsedApiCallResponse)
                    } else {
                        // The listener may receive null here, when the body was missing or did not
                        // parse.
                        listener?.onFailure(apiCallMultiActionResponse)

                        // Failure actions come from the action's failureAction, or else from the
                        // response's failureActionList. Each is gated by its flag, as on the
                        // success side.
                        val failureAction = apiCallActionData.failureAction
                        if (failureAction != null) {
                            if (singleActionHandlerHandled != true)
                            ChatCoreResourceUtils.getChatCoreInitInterface()?.handleClickAction(context, failureAction)
                        } else {
                            val failureActionList = apiCallMultiActionResponse?.failureActionList
                            if (failureActionList != null) {
                                for (action in failureActionList) {
                                    if (multiActionResponseHandled != true)
                                    ChatCoreResourceUtils.getChatCoreInitInterface()?.handleClickAction(context, action)
                                }
                            }
                        }

                        // The Throwable's message is null when the response is missing or carries
                        // no message.
                        responseCallback?.onFailure(Throwable(apiCallMultiActionResponse?.message))
                    }
                }
            })
    }
}
