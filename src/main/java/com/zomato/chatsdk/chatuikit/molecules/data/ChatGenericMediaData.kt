/*
 * Mutable row data for one media item, carrying its type, an optional icon and file name, a
 * download flag and the path and key that its interfaces require. It implements both
 * UniversalRvData and CacheBubbleData.
 */
package com.zomato.chatsdk.chatuikit.molecules.data

import com.zomato.chatsdk.chatuikit.data.CacheBubbleData
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * Every property is var, so state such as isDownloading or isProcessed can change in place; index,
 * mediaType, isDownloading, path and key have no default and must always be passed.
 */
data class ChatGenericMediaData(
        var index: String,
        var mediaType: MediaType,
        var icon: ImageData? = null,
        var fileName: String? = null,
        var isDownloading: Boolean,
        var defaultState: Boolean = false,
        override var path: String,
        override var key: String?,

        var mediaMetaData: MediaMetaData? = null,

        // Whether the media has been processed
        var isProcessed: Boolean = false,
        // Whether a document row leaves out its PDF icon
        var hidePdfIcon: Boolean = false
) : UniversalRvData, CacheBubbleData
