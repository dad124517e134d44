/*
 * Extends ApiCallActionResponse with Gson-mapped lists of success and failure follow-up actions
 * plus a single success action. Each field stays null when its key is absent from the response
 * JSON.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class APICallMultiActionResponse : ApiCallActionResponse() {
    @SerializedName("secondary_success_action_list")
    @Expose
    val secondarySuccessActionList: List<ActionItemData>? = null

    @SerializedName("secondary_failure_action_list")
    @Expose
    val secondaryFailureActionList: List<ActionItemData>? = null

    @SerializedName("failure_action_list")
    @Expose
    val failureActionList: List<ActionItemData>? = null

    @SerializedName("success_action")
    @Expose
    val successAction: ActionItemData? = null
}
