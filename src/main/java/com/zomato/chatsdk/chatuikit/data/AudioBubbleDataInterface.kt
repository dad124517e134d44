/*
 * Adds audio fields to media bubble data: a controls colour, audio metadata and a mutable
 * downloading flag.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData

interface AudioBubbleDataInterface : MediaBubbleDataInterface {
    val controlsColorData: ColorData?
    val audioMetaData: MediaMetaData?
    var isDownloading: Boolean
}
