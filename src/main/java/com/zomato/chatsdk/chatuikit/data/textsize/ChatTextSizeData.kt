package com.zomato.chatsdk.chatuikit.data.textsize

import com.zomato.ui.atomiclib.data.text.TextSizeData

/**
 * A font whose size the host may override by its theme path; like ChatColorData, it also says
 * whether it belongs to an incoming message.
 */
class ChatTextSizeData(weight: String?, size: String?, path: String? = null) : TextSizeData(weight, size, path) {
    var isAnIncomingMessageConfig: Boolean? = null

    fun setAnIncomingMessageConfig(isIncoming: Boolean) {
        isAnIncomingMessageConfig = isIncoming
    }
}
