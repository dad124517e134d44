/*
 * A vertical form field showing a title, a column of attachment buttons, a horizontal list of
 * picked image and audio files, and an error line, all driven by one ChatMediaInputFieldData.
 * setData stores that data, rebuilds the buttons, diffs the file list into the adapter, shows or
 * hides the list with an animation, and then sets the error text. User events from buttons and
 * file rows are forwarded to the interaction, tagged with the stored data's id where the callback
 * takes one. If there is no data or id yet, those tagged events are dropped. When an audio file
 * starts playing, the visible audio rows are told through adapter payloads.
 */
package com.zomato.chatsdk.chatuikit.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.atoms.ChatFormButton
import com.zomato.chatsdk.chatuikit.data.AudioItemData
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentMethod
import com.zomato.chatsdk.chatuikit.molecules.data.ChatMediaInputFieldData
import com.zomato.chatsdk.chatuikit.rv.renderers.AudioItemVR
import com.zomato.chatsdk.chatuikit.rv.renderers.LocalImageItemVR
import com.zomato.chatsdk.chatuikit.rv.viewholders.AudioItemVH
import com.zomato.chatsdk.chatuikit.rv.viewholders.LocalImageItemVH
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.helper.UniversalDiffCallback
import com.zomato.ui.lib.utils.collapse
import com.zomato.ui.lib.utils.expand

class ChatMediaInputField @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    chatMediaInputFieldInteraction: ChatMediaInputFieldInteraction? = null,
    lifecycleOwner: LifecycleOwner? = null
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes), DataBindable<ChatMediaInputFieldData> {

    /**
     * Holds the last non-null data given to setData. changeAttachedFiles and setErrorText read it,
     * so they reflect that data until the next setData.
     */
    private var data: ChatMediaInputFieldData? = null
    /**
     * Set from the constructor or replaced later by setInteraction. While it is null, every event
     * below is ignored.
     */
    private var interaction: ChatMediaInputFieldInteraction? = chatMediaInputFieldInteraction

    /**
     * The button body and its suffix icon both go to the same handleAction, so the receiver can
     * tell them apart only by the action value.
     */
    private val attachmentButtonInteraction = object : ChatFormButton.ChatFormButtonInteraction {
        override fun onClick(action: Any?) {
            data?.id?.let { id ->
                interaction?.handleAction(id, action)
            }
        }

        override fun onSuffixIconClick(action: Any?) {
            data?.id?.let { id ->
                interaction?.handleAction(id, action)
            }
        }
    }

    /**
     * The callbacks close over this view, so they read data and interaction when the event fires,
     * not when the adapter is built.
     */
    private val mediaAdapter: UniversalAdapter =
        UniversalAdapter(
            mutableListOf(
                LocalImageItemVR(
                    object : LocalImageItemVH.LocalImageItemSnippetInteraction {
                        override fun onLocalImageItemSelected(localMediaData: LocalMediaItemData) {
                            // Selection is forwarded without the input id, unlike removal and
                            // retry.
                            interaction?.onMediaItemSelected(localMediaData)
                        }

                        override fun onLocalImageItemCrossButtonClicked(localMediaData: LocalMediaItemData) {
                            data?.id?.let { id ->
                                interaction?.removeSelectedFile(id, localMediaData.fileId)
                            }
                        }

                        override fun onRetryButtonClicked(localMediaData: LocalMediaItemData) {
                            data?.id?.let { id ->
                                interaction?.onFileRetryButtonClicked(id, localMediaData)
                            }
                        }
                    }
                ),
                AudioItemVR(
                    object : AudioItemVH.AudioItemSnippetInteractionExt {
                        override fun onAudioItemSelected(audioItemData: AudioItemData) {
                            interaction?.onMediaItemSelected(audioItemData)
                        }

                        override fun onAudioItemCrossButtonClicked(audioItemData: AudioItemData) {
                            data?.id?.let { id ->
                                interaction?.removeSelectedFile(id, audioItemData.fileId)
                            }
                        }

                        override fun onAudioPlayed(audioData: AudioItemData) {
                            // Tell every visible audio item which audio is now playing
                            mediaFilesRecyclerView.let { rv ->
                                repeat(rv.childCount) { index ->
                                    val adapterPosition = rv.getChildAdapterPosition(rv.getChildAt(index))
                                    mediaAdapter.getItem(adapterPosition)?.let {
                                        // Only audio rows get the payload, and only rows currently
                                        // attached as children are reached. Audio rows scrolled
                                        // off screen get no notification. The payload form of
                                        // notifyItemChanged lets the row update its playing state
                                        // without a full rebind.
                                        if (it is AudioItemData) {
                                            mediaAdapter.notifyItemChanged(
                                                adapterPosition,
                                                AudioItemVR.LocalImageItemVRPayload.AudioPlayed(audioData)
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        override fun onRetryButtonClicked(audioItemData: AudioItemData) {
                            data?.id?.let { id ->
                                interaction?.onFileRetryButtonClicked(id, audioItemData)
                            }
                        }
                    },
                    lifecycleOwner
                )
            )
        )

    /**
     * onAudioPlayed reads mediaFilesRecyclerView when the event fires, after init has assigned it.
     */
    val inputTitleView: ZTextView
    val attachmentMethodsLayout: LinearLayout
    val mediaFilesRecyclerView: RecyclerView
    val errorTextView: ZTextView

    init {
        // Inflation attaches the layout to this view and must come before the findViewById lookups
        // below.
        inflate(ctx, R.layout.chat_media_input_field, this)
        orientation = VERTICAL
        // Full width and wrapped height, with a loose-spacing bottom margin that separates this
        // field from whatever follows.
        layoutParams = LinearLayout
            .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
                setMargins(0, 0, 0, ChatUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_loose))
            }

        inputTitleView = findViewById(R.id.input_title)
        attachmentMethodsLayout = findViewById(R.id.attachment_methods)
        mediaFilesRecyclerView = findViewById(R.id.media_files_rv)
        errorTextView = findViewById(R.id.error_text)

        // Horizontal and not reversed, so the last item sits at the end. changeAttachedFiles
        // scrolls there.
        mediaFilesRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Installs the fileId, uri and uploadStatus comparison defined in ImageItemDiffCallback
        // before the adapter is attached.
        mediaAdapter.setDiffCallback(ImageItemDiffCallback())
        mediaFilesRecyclerView?.adapter = mediaAdapter
    }

    fun setInteraction(chatMediaInputFieldInteraction: ChatMediaInputFieldInteraction) {
        interaction = chatMediaInputFieldInteraction
    }

    /**
     * Rebuilds from scratch on every call: old buttons are removed and one ChatFormButton is added
     * per method, in order. A null or empty list leaves the layout empty. Every button except the
     * last gets base spacing below it. For example, 3 methods give bottom margins of base, base
     * and 0.
     */
    private fun setAttachmentMethodView(attachmentMethodsData: List<AttachmentMethod>?) {
        attachmentMethodsLayout.removeAllViews()
        attachmentMethodsData?.forEachIndexed { index, it ->
            ChatFormButton(context)
                .apply {
                    setData(it.formButton)
                    setInteraction(attachmentButtonInteraction)
                }
                .run {
                    attachmentMethodsLayout.addView(
                        this,
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .apply {
                                setMargins(
                                    0, 0, 0,
                                    if (index == (attachmentMethodsData.size - 1)) {
                                        0
                                    } else {
                                        ChatUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_base)
                                    }
                                )
                            }
                    )
                }
        }
    }

    /**
     * Skips the animation when the list is already gone. Duration is the lambda argument divided
     * by density, truncated, then doubled. For example, 301 at density 3.0 gives 100.33, which
     * truncates to 100 and doubles to 200.
     */
    fun collapseMediaFiles() {
        if (mediaFilesRecyclerView.visibility != GONE) {
            // Animation duration grows with the view's size in dp
            mediaFilesRecyclerView.collapse {
                ((it / mediaFilesRecyclerView.resources.displayMetrics.density).toLong() * 2L)
            }
        }
    }

    /**
     * The guard differs from collapse: an INVISIBLE list also expands here, while collapse skips
     * only GONE.
     */
    fun expandMediaFiles() {
        if (mediaFilesRecyclerView.visibility != View.VISIBLE) {
            // Animation duration grows with the view's size in dp
            mediaFilesRecyclerView.expand {
                ((it / mediaFilesRecyclerView.resources.displayMetrics.density).toLong() * 2L)
            }
        }
    }

    /**
     * Null or empty mediaFiles only collapses the list, leaving the previous items in the adapter
     * while hidden. Otherwise the new items are diffed in and the list scrolls to the last
     * position, so 4 files scroll to position 3, and then it expands.
     */
    fun changeAttachedFiles() {
        data?.mediaFiles
            ?.takeIf { it.isNotEmpty() }
            ?.let { items ->
                mediaAdapter.performDiffUtil(items)
                mediaFilesRecyclerView.scrollToPosition(mediaAdapter.itemCount - 1)
                expandMediaFiles()
            }
            ?: run {
                collapseMediaFiles()
            }
    }

    /**
     * Uses style 21 in red and reads the stored data, so it shows nothing new until setData has
     * run.
     */
    fun setErrorText() =
        errorTextView.setTextData(
            ZTextData.create(21, data?.errorText, colorRes = R.color.sushi_red_500),
        )

    /**
     * Null data is ignored and the previous state stays on screen. Otherwise the title, buttons,
     * files and error are refreshed in that order.
     */
    override fun setData(data: ChatMediaInputFieldData?) {
        data ?: return
        this.data = data

        data.inputTitle
            .let { inputTitle ->
                inputTitleView.setTextData(
                    inputTitle?.let {
                        ZTextData.create(
                            24,
                            inputTitle,
                            colorRes = R.color.sushi_grey_500
                        )
                    }
                )
            }

        setAttachmentMethodView(data.attachmentMethods)
        changeAttachedFiles()
        setErrorText()
    }

    /**
     * Only handleAction, removeSelectedFile and onFileRetryButtonClicked receive the input id.
     */
    interface ChatMediaInputFieldInteraction {
        fun handleAction(inputId: String, action: Any?)
        fun onMediaItemSelected(baseLocalMediaData: BaseLocalMediaData)
        fun removeSelectedFile(inputId: String, fileId: String)
        fun onFileRetryButtonClicked(inputId: String, baseLocalMediaData: BaseLocalMediaData)
    }

    class ImageItemDiffCallback : UniversalDiffCallback<UniversalRvData>() {
        /**
         * Returns true unless both items are media and their uri or uploadStatus differ. A change
         * in any other field of a media item with the same fileId is not redrawn.
         */
        override fun areContentsTheSame(oldItem: UniversalRvData, newItem: UniversalRvData): Boolean =
            !(oldItem is BaseLocalMediaData && newItem is BaseLocalMediaData &&
                    (oldItem.uri != newItem.uri || oldItem.uploadStatus != newItem.uploadStatus))

        /**
         * Media items match by fileId alone, and any non-media item never matches, so it is
         * treated as removed and re-added.
         */
        override fun areItemsTheSame(oldItem: UniversalRvData, newItem: UniversalRvData): Boolean =
            oldItem is BaseLocalMediaData && newItem is BaseLocalMediaData && oldItem.fileId == newItem.fileId

    }
}
