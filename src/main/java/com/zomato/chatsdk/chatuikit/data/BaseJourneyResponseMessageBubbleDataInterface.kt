/*
 * Declares read-only fields for a journey response bubble: form data, prepared snippet rows,
 * string payload arguments and an API call action to run.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.lib.snippets.SnippetResponseData

import java.util.HashMap

interface BaseJourneyResponseMessageBubbleDataInterface {
    val formData: SnippetResponseData?
    val curatedSnippets : List<UniversalRvData>?
    val payloadArgs: HashMap<String, String>?
    val apiCallActionData: ApiCallActionData?
}
