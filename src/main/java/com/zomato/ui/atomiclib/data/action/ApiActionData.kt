/*
 * API action payload with Gson-mapped id, url, post params and post body. completionListener
 * carries no annotations and receives the call's outcome.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface

open class ApiActionData(
    @SerializedName("id") @Expose override val id: String? = null,
    @SerializedName("url") @Expose val url: String? = null,
    @SerializedName("post_params") @Expose val params: String? = null,
    @SerializedName("post_body") @Expose var postBody: String? = null,
    var completionListener: ApiActionDataCompletionListener? = null
) : ActionData, IdentifierInterface {

    /**
     * Null arguments fall back to this object's values, so clone cannot clear a field to null.
     * completionListener is not passed on and is null in the clone.
     */
    fun clone(id: String? = null, url: String? = null, params: String? = null, postBody: String? = null) = ApiActionData(
        id ?: this.id,
        url ?: this.url,
        params ?: this.params,
        postBody ?: this.postBody
    )
}
