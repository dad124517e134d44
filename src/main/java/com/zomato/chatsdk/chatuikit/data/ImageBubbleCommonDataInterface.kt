/*
 * Declares the image fields shared by image-style chat bubbles, such as download flag, network
 * state, media metadata and optional location coordinates.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.image.ImageData

interface ImageBubbleCommonDataInterface: BaseBubbleData {
    /**
     * Delegates explicitly to the BaseBubbleData defaults.
     */
    override fun compareTo(other: ChatCollectionData) = super<BaseBubbleData>.compareTo(other)
    override fun updateMessageBody(data: ChatCollectionData) = super<BaseBubbleData>.updateMessageBody(data)
    var shouldDownload: Boolean?
    val imageBubbleMetaData: MediaMetaData?
    val imageNetworkState: ImageNetworkState
    var image: ImageData
    var processed: Boolean
    val key: String?
    val localMediaType: LocalMediaType?
    val locationLatitude: Double?
    val locationLongitude: Double?
}
