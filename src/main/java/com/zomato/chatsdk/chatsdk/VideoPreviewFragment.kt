/*
 * Plays one video passed in through fragment arguments and shows a close icon that goes back.
 * newInstance packs the uri, an optional cache key and the duration into the arguments bundle.
 * onViewCreated finds both views before calling bindVideoPreview, so the lateinit fields are set
 * before they are read. Binding logs the duration and builds ZBaseVideoData from the uri and cache
 * key, with the accent color used for the player controls.
 */
package com.zomato.chatsdk.chatsdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zomato.android.zmediakit.video.model.ZBaseVideoData
import com.zomato.android.zmediakit.video.model.ZVideoConfig
import com.zomato.android.zmediakit.video.view.ZomatoVideoPlayerView
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.helpers.onBackPressed
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZIconFontTextView

class VideoPreviewFragment : ChatBaseFragment() {

    private lateinit var videoPreview: ZomatoVideoPlayerView
    private lateinit var closeIcon: ZIconFontTextView

    private fun onCloseClicked(view: View?) {
        onBackPressed()
    }

    private fun bindVideoPreview() {
        closeIcon.setOnClickListener { onCloseClicked(it) }
        arguments?.let { args ->
            val duration = args.getInt(DURATION_EXTRA_KEY)
            ZChatSDKLogger.trackJumboLogs("VIDEO_PREVIEW_DIALOG", extra1 = duration.toString())
        }
        val cacheKey = arguments?.getString(CACHE_KEY_EXTRA_KEY)
        // Without a uri, setData is never called and the player stays empty.
        arguments?.getString(VIDEO_URI_EXTRA_KEY)?.let {
            val videoData = ZBaseVideoData().apply {
                url = it
                // The this qualifier is needed because the local cacheKey shadows the property of
                // the same name.
                this.cacheKey = cacheKey
                videoConfig = ZVideoConfig(
                    controlsColor = ChatUiKit.getAccentColor(context),
                    autoPlay = null
                )
            }
            videoPreview.setData(videoData)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ids must exist in fragment_video_preview, or findViewById returns null and the
        // assignment throws.
        closeIcon = view.findViewById(R.id.close_icon)
        videoPreview = view.findViewById(R.id.video_preview)
        bindVideoPreview()
    }

    companion object Factory {
        /**
         * Arguments set here survive fragment recreation, which is why the view is bound from them
         * rather than from constructor fields.
         */
        fun newInstance(uri: String, cacheKey: String?, duration: Int): VideoPreviewFragment =
            VideoPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(VIDEO_URI_EXTRA_KEY, uri)
                    putString(CACHE_KEY_EXTRA_KEY, cacheKey)
                    putInt(DURATION_EXTRA_KEY, duration)
                }
            }

        const val DEFAULT_VALUE = 0
        const val VIDEO_URI_EXTRA_KEY = "video_uri_extra_key"
        const val CACHE_KEY_EXTRA_KEY = "cache_key_extra_key"
        const val DURATION_EXTRA_KEY = "duration_extra_key"
    }
}
