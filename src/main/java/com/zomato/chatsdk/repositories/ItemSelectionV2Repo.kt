/*
 * Loads an item-selection page with retry and defines the data shapes used around it. fetchData
 * runs the service call inside the base repo's executeWithRetry and logs whatever response comes
 * back before returning it. ItemSelectionV2SubmitData is a Serializable value pair of a message
 * and an option list. getStepperValue pulls a stepper count out of an option.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.FetchPageResponse
import com.zomato.chatsdk.chatcorekit.network.response.StepperActionContent
import com.zomato.chatsdk.chatcorekit.network.response.StepperV2Data
import com.zomato.chatsdk.chatcorekit.network.response.ZiaOptionData
import com.zomato.chatsdk.chatcorekit.network.service.ItemSelectionV2ApiService
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import java.io.Serializable

class ItemSelectionV2Repo(val apiService: ItemSelectionV2ApiService) : ChatSDKBaseRepo() {
    var options: List<ZiaOptionData>? = null
    suspend fun fetchData(
        pageKey: String?,
        pageType: String?,
        params: HashMap<String, String>?
    ): ChatCoreBaseResponse<FetchPageResponse> {
        // Null pageKey and pageType become empty strings and null params an empty map; pageKey is
        // sent as questionId and pageType as conversationId.
        return executeWithRetry {
            // The first parameter of fetchPage keeps its default value
            apiService.fetchPage(questionId = pageKey.orEmpty(), conversationId = pageType.orEmpty(), queryMap = params ?: HashMap())
        }.apply {
            trackJumboSuccessLogs(this)
        }
    }

    class ItemSelectionV2SubmitData(val message: String, val optionList: ArrayList<*>) :
        Serializable {
        override fun toString(): String {
            return "ItemSelectionV2SubmitData(message=$message, optionList=$optionList)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ItemSelectionV2SubmitData) return false

            if (message != other.message) return false
            if (optionList != other.optionList) return false

            return true
        }

        /**
         * Combines both fields with the 31 multiplier, so objects that are equal under equals
         * share a hash.
         */
        override fun hashCode(): Int {
            var result = message.hashCode()
            result = 31 * result + optionList.hashCode()
            return result
        }
    }

    companion object {
        /**
         * A missing or differently typed link anywhere in the content chain, or a null currValue,
         * gives 0.
         */
        fun getStepperValue(data: ZiaOptionData): Int {
            return ((data.content as? StepperV2Data)?.action?.content as? StepperActionContent)?.currValue
                ?: 0
        }
    }
}
