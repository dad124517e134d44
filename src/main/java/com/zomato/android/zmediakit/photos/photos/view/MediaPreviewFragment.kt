/*
 * Shows one captured photo or video full-size in a fragment, with a close icon that acts as back.
 * newInstance packs the item and a primary color into the arguments. Once the view exists,
 * setUpViews reads them back and reports the item's URI to the communicator. It then adds either a
 * video player or a rounded image view that fills the media container.
 */
package com.zomato.android.zmediakit.photos.photos.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.init.ZMediaKit
import com.zomato.android.zmediakit.photos.photos.model.CameraPreviewItemData
import com.zomato.android.zmediakit.photos.photos.model.PreviewItemDataType
import com.zomato.android.zmediakit.video.model.ZBaseVideoData
import com.zomato.android.zmediakit.video.model.ZVideoConfig
import com.zomato.android.zmediakit.video.view.ZomatoVideoPlayerView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.zimageloader.ZImageLoader

class MediaPreviewFragment : Fragment() {
    var closeIcon: ZIconFontTextView? = null
    var mediaContainer: LinearLayout? = null

    companion object {
        private const val MEDIA_BUBBLE_DATA_KEY = "media_bubble_data_key"
        private const val PRIMARY_COLOR_KEY = "primary_color_key"

        /**
         * Callers create the fragment through this so the arguments survive recreation. The item
         * is stored as Serializable and read back with a safe cast.
         */
        fun newInstance(cameraPreviewItemData: CameraPreviewItemData, primaryColor: Int): MediaPreviewFragment {
            val fragment = MediaPreviewFragment()
            val args = Bundle()
            args.putSerializable(MEDIA_BUBBLE_DATA_KEY, cameraPreviewItemData)
            args.putInt(PRIMARY_COLOR_KEY, primaryColor)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        private fun onCloseClicked(mediaPreviewFragment: MediaPreviewFragment, view: View) {
            // Delegates to the activity's back handling, so the activity decides what closing
            // does. Nothing happens when the fragment is detached.
            mediaPreviewFragment.activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_media_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are looked up here, after onCreateView, because view is null before inflation.
        setUpViews()
    }

    private fun setUpViews() {
        closeIcon = view?.findViewById(R.id.close_icon)
        mediaContainer = view?.findViewById(R.id.media_container)
        closeIcon?.setOnClickListener { onCloseClicked(this, it) }
        // A missing or wrongly typed argument yields null. In that case no tracking happens and
        // the container stays empty.
        val mediaBubbleData = arguments?.getSerializable(MEDIA_BUBBLE_DATA_KEY) as? CameraPreviewItemData
        if (mediaBubbleData != null) {
            ZMediaKit.communicator.trackMediaPreviewFragment(mediaBubbleData.uri)
            val context = context
            // A detached fragment has no context, so no media view is built, although tracking has
            // already run.
            if (context != null) {
                if (mediaBubbleData.previewItemDataType == PreviewItemDataType.VIDEO) {
                    val zomatoVideoPlayerView = ZomatoVideoPlayerView(context)
                    mediaContainer?.addView(zomatoVideoPlayerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    val zVideoData = ZBaseVideoData()
                    zVideoData.url = mediaBubbleData.uri
                    // The color comes from the arguments. getInt gives 0 when the key is missing,
                    // and the whole value is null if there are no arguments.
                    zVideoData.videoConfig = ZVideoConfig(arguments?.getInt(PRIMARY_COLOR_KEY), true)
                    zomatoVideoPlayerView.setData(zVideoData)
                } else {
                    val imageView = ZRoundedImageView(context)
                    // The image is requested from the URI before the view joins the container. In
                    // both branches the child matches the container's width and height.
                    ZImageLoader.displayImage(imageView, null, mediaBubbleData.uri, 5, null)
                    mediaContainer?.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
        }
    }
}
