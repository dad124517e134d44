/*
 * Gson-mapped API call action. body also accepts the key post_body, and type is read from
 * request_type or type. clazz names the response class, APICallMultiActionResponse by default.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class APICallMultiActionData(
    @SerializedName("url") @Expose val url: String? = null,
    @SerializedName(value = "body", alternate = ["post_body"]) @Expose var body: String? = null,
    @SerializedName(value = "request_type", alternate = ["type"]) @Expose val type: String? = null,
    @SerializedName("postback_params") @Expose val postbackParams: String? = null,
    @SerializedName("should_not_use_v2") @Expose val shouldNotUseV2: Boolean? = null
) : ActionData {
    var clazz: Class<APICallMultiActionResponse> = APICallMultiActionResponse::class.java
}
