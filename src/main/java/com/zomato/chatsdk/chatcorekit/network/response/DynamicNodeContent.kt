/*
 * Carries a header snippet, a list of item snippets and journey, journey-variable and page ids,
 * each null by default, mapped from snake_case JSON by Gson.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DynamicNodeContent(
    @Expose @SerializedName("header") val header: ChatSnippetResponseData? = null,
    @Expose @SerializedName("items") val items: List<ChatSnippetResponseData>? = null,
    @Expose @SerializedName("journey_id") val journeyId: String? = null,
    @Expose @SerializedName("journey_variable_id") val journeyVariableId: String? = null,
    @Expose @SerializedName("page_id") val pageId: String? = null,
) : Serializable {
    /**
     * Matches the field order and format a data class toString gives; header and items print
     * through their own toString.
     */
    override fun toString(): String =
        "DynamicNodeContent(" +
                "header=$header, items=$items, journeyId=$journeyId, journeyVariableId=$journeyVariableId," +
                " pageId=$pageId)"
}
