/*
 * Reads the picked file paths, their source and a caption from its arguments once the view exists,
 * turns the paths into media items and shows them in a horizontal pager that snaps to one item per
 * page. The same item list, kept in a field, is what Send later hands to the activity. Send also
 * passes the caption as typed at that moment, plus the reply data and pill id read from the
 * arguments. Close and Send both pop the fragment, but only Send reports anything.
 */
package com.zomato.chatsdk.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.LocalMediaRenderer
import com.zomato.chatsdk.chatsdk.TrackedFragment
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.UploadSource
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter

/**
 * Shows the photos and videos just picked or captured, one page each, with a caption box; Send
 * hands them to the host activity and closes the preview.
 */
class ImagePreviewFragment : TrackedFragment() {

    /** Where the media came from; the argument stores the ordinal. */
    enum class ImageSource { LIBRARY, CAMERA }

    /**
     * Implemented by the host activity. The fragment finds it by casting its activity, so an
     * activity that does not implement it gets nothing on Send.
     */
    interface ImagePreviewListener {
        fun onMediaSelected(
            imageList: List<BaseLocalMediaData>,
            imageCaption: String,
            replyData: ReplyData?,
            quickReplyPillId: Int?,
        )
    }

    private var mediaItems: List<BaseLocalMediaData> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_image_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Bundle.getInt gives 0 for a missing key, and a null bundle also falls back to 0, so both
        // mean LIBRARY. An ordinal out of range, such as 5, gives null, which ends up as
        // UploadSource.GALLERY just like LIBRARY does. Only ordinal 1 maps to CAMERA.
        val source = ImageSource.values().getOrNull(args?.getInt("image_source") ?: 0)
        mediaItems = ChatMediaUtils.buildLocalMediaItems(
            context,
            args?.getStringArrayList("initial_image_list").orEmpty(),
            0,
            if (source == ImageSource.CAMERA) UploadSource.CAMERA else UploadSource.GALLERY,
        )
        view.findViewById<RecyclerView>(R.id.image_preview_pager)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = UniversalAdapter(listOf(LocalMediaRenderer())).apply { setItems(mediaItems) }
            PagerSnapHelper().attachToRecyclerView(this)
        }
        val caption = view.findViewById<EditText>(R.id.image_preview_caption)
        caption?.setText(args?.getString("initial_text"))
        view.findViewById<View>(R.id.image_preview_close)?.setOnClickListener {
            ChatMediaUtils.popFragmentBackStack(this)
        }
        // The containsKey check keeps an absent pill id as null, because a bare getInt would
        // report 0 for it.
        view.findViewById<View>(R.id.image_preview_send)?.setOnClickListener {
            (activity as? ImagePreviewListener)?.onMediaSelected(
                mediaItems,
                caption?.text?.toString().orEmpty(),
                args?.getSerializable("initial_reply_data") as? ReplyData,
                args?.takeIf { it.containsKey("QUICK_REPLY_PILL_ID") }?.getInt("QUICK_REPLY_PILL_ID"),
            )
            ChatMediaUtils.popFragmentBackStack(this)
        }
    }
}
