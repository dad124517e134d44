/*
 * An AudioBubble.AudioBubbleInteraction whose handlers all do nothing, for an audio bubble that
 * needs a listener but no behaviour.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatuikit.data.AudioBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.CacheBubbleData
import com.zomato.chatsdk.chatuikit.snippets.AudioBubble

class NoOpAudioBubbleInteraction : AudioBubble.AudioBubbleInteraction{
    override fun onBubbleLongPressed(chatBubble: BaseBubbleData, progress: Float) {}
    /**
     * Always returns a null path and false, and never starts a download.
     */
    override fun checkMediaInCacheAndRequestDownload(cacheData: CacheBubbleData, fileUrl: String?): Pair<String?, Boolean> {
        return Pair(null, false)
    }
    /**
     * Reports no cached path for any key, so callers never get a cache hit from this object.
     */
    override fun checkMediaInCache(key: String): String? { return null }
    override fun downloadMediaAndCache(url: String?, path: String, fileName: String?) {}
    override fun onReplyHolderClicked(chatBubble: BaseBubbleData) {}
    override fun markMessageAsRead(internalMessageId: String) {}
    override fun onAudioPlayed(audioData: AudioBubbleDataInterface) {}
    override fun onBubbleBottomButtonClicked(chatBubble: BaseBubbleData) {}
    override fun onLeftIconClicked(chatBubble: BaseBubbleData) {}
}
