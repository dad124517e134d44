/*
 * Merges the Zia bubble contract with the image bubble contract.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData

interface ZiaImageChatBubbleDataInterface : ZiaBaseChatBubbleDataInterface, ImageBubbleCommonDataInterface {

    /**
     * Both parents supply this, so Kotlin needs an explicit override; it keeps the Zia title taken
     * from the first message.
     */
    override val mainTitle: TextData?
        get() = super<ZiaBaseChatBubbleDataInterface>.mainTitle

    override fun compareTo(other: ChatCollectionData): Int {
        return super<ZiaBaseChatBubbleDataInterface>.compareTo(other)
    }

    override fun updateMessageBody(data: ChatCollectionData) {
        super<ZiaBaseChatBubbleDataInterface>.updateMessageBody(data)
    }
}
