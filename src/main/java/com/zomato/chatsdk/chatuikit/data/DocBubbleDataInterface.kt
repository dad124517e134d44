/*
 * Adds a document's file name, icon, progress colour and download state to the media bubble
 * contract.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

interface DocBubbleDataInterface: MediaBubbleDataInterface {
    /**
     * This is the only var member, so implementers must let it change.
     */
    var isDownloading: Boolean
    val displayFileName: TextData?
    val progressColorData: ColorData?
    val docMediaData: MediaMetaData?
    val icon: ImageData?
}
