/*
 * Combines text-bubble and image-bubble contracts into one bubble type.
 */
package com.zomato.chatsdk.chatuikit.data

interface ImageBubbleDataInterface: TextBubbleDataInterface, ImageBubbleCommonDataInterface {
    /**
     * Both parents supply default bodies, so Kotlin requires a choice; the text bubble's versions
     * are used.
     */
    override fun compareTo(other: ChatCollectionData) = super<TextBubbleDataInterface>.compareTo(other)
    override fun updateMessageBody(data: ChatCollectionData) = super<TextBubbleDataInterface>.updateMessageBody(data)
}
