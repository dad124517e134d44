/*
 * Serializable holder for a video's source URL, cache key and playback options.
 */
package com.zomato.android.zmediakit.video.model

import java.io.Serializable

class ZBaseVideoData: Serializable {
    var url: String? = null
    var cacheKey: String? = null
    var videoConfig: ZVideoConfig? = null
}
