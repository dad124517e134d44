/*
 * Describes, as Gson-mapped fields, an API request that an action can trigger: url, body and
 * params, encoding, retry count and the actions to run on success or failure. The class is open,
 * so subtypes add their own fields on top of these, and copy builds a fresh instance from a chosen
 * subset of them.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.interfaces.ParamInterface

open class ApiCallActionData @JvmOverloads constructor(
    @Expose @SerializedName("url") val url: String? = null,
    @Expose @SerializedName("postback_params") var postParams: String? = null,
    @Expose @SerializedName("post_body") override var postBody: String? = null,
    @Expose @SerializedName("custom_data") var customData: String? = null,
    @Expose @SerializedName("success_action") val successAction: ActionItemData? = null,
    @Expose @SerializedName("failure_action") val failureAction: ActionItemData? = null,
    @Expose @SerializedName("failure_retry_count") val failureRetryCount: Int? = null,
    @Expose @SerializedName("request_encoding_type") var requestEncodingType: String? = null,
    @Expose @SerializedName("id") override val id: String? = null,
    @Expose @SerializedName("type") val type: String? = null,
    @Expose @SerializedName("should_enable_all_params") val shouldEnableAllParams: Boolean? = null,
    var additionalPayload: HashMap<String, String>? = null,
    @Expose @SerializedName("should_cancel_previous_call") val shouldCancelPreviousCall: Boolean? = null,
    val postBodyMap: Map<String, String>? = null,
) : ActionData, IdentifierInterface, ParamInterface {
    /**
     * These are standard content-type strings and request-type markers kept beside the fields.
     */
    companion object {
        const val TYPE_GET = "GET"
        const val REQUEST_TYPE_GET = "forceGet"
        const val POST_FORM = "application/x-www-form-urlencoded"
        const val POST_FORM_DATA = "application/form-data"
        const val POST_JSON = "application/json"
    }

    /**
     * Only the listed fields and id carry over, and failureRetryCount and every other field become
     * null. The result is always a plain ApiCallActionData, even when this is called on a
     * subclass.
     */
    fun copy(
        url: String? = this.url,
        postParams: String? = this.postParams,
        postBody: String? = this.postBody,
        customData: String? = this.customData,
        successAction: ActionItemData? = this.successAction,
        failureAction: ActionItemData? = this.failureAction,
        requestEncodingType: String? = this.requestEncodingType
    ): ApiCallActionData {
        return ApiCallActionData(
            url = url,
            postParams = postParams,
            postBody = postBody,
            customData = customData,
            successAction = successAction,
            failureAction = failureAction,
            failureRetryCount = null,
            requestEncodingType = requestEncodingType,
            id = this.id
        )
    }
}
