/*
 * Holds one optional additional payload string on top of a multi-action API call response.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.zomato.ui.atomiclib.data.action.APICallMultiActionResponse

data class ChatGenericListingResponseData(
    val additionalPayloadData: String? = null
): APICallMultiActionResponse() {
    /**
     * Prints only additionalPayloadData, e.g.
     * ChatGenericListingResponseData(additionalPayloadData=null) when unset.
     */
    override fun toString(): String {
        return "ChatGenericListingResponseData(" +
                "additionalPayloadData=$additionalPayloadData" +
                ")"
    }
}
