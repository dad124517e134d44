/*
 * Gson-mapped action payload for an add-money flow. It holds the action to run on success, the
 * action to run on failure, and a raw post body string. Every field is nullable and read-only.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData
import com.zomato.ui.atomiclib.data.action.ActionItemData

data class AddMoneyFlowClickActionData(
    @SerializedName("success_action")
    @Expose
    val successAction: ActionItemData? = null,
    @SerializedName("failure_action")
    @Expose
    val failureAction: ActionItemData? = null,
    @SerializedName("post_body")
    @Expose
    val postBody : String? = null
) : ActionData {

    /**
     * Hand-written, but it prints the same format a data class would generate; the nested
     * ActionItemData values appear through their own toString.
     */
    override fun toString(): String = buildString {
        append("AddMoneyFlowClickActionData(successAction=")
        append(successAction)
        append(", failureAction=")
        append(failureAction)
        append(", postBody=")
        append(postBody)
        append(')')
    }

}
