/*
 * Shows one audio attachment in a list as a tile with a play/pause button, a waveform animation, a
 * duration label and an upload overlay. All styling and click wiring is set up once in init. bind
 * then supplies the item and its upload state, and every listener reads boundData at click time,
 * so a recycled holder reports its current item. Playback goes through the shared
 * ChatSdkAudioPlayerViewModel. Its playerState and audioTime are observed against lifecycleOwner
 * to switch the icon, the animation and the label. Without a lifecycleOwner, play clicks do
 * nothing and no state is observed.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.AudioItemData
import com.zomato.chatsdk.chatuikit.data.MediaUploadStatus
import com.zomato.chatsdk.chatuikit.helpers.getLocalImageItemSize
import com.zomato.chatsdk.chatuikit.helpers.getRoundedTimeString
import com.zomato.chatsdk.chatuikit.helpers.setCircularBackgroundFromColorInt
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.interaction.ChatSdkAudioPlayerViewModel
import com.zomato.lifecycle.observeNullable
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColourWithAlpha
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData

class AudioItemVH(
    val view: View,
    private val interaction: AudioItemSnippetInteractionExt? = null,
    private val audioPlayerViewModel: ChatSdkAudioPlayerViewModel?,
    private val lifecycleOwner: LifecycleOwner?,
) : RecyclerView.ViewHolder(view) {
    /**
     * Item from the latest bind. It is null before the first bind, so retry and close clicks are
     * then ignored.
     */
    private var boundData: AudioItemData? = null
    /**
     * Set once and never reset, so audioTime gets one observer per holder however often playback
     * starts.
     */
    private var isAudioTimeObserved = false

    /**
     * Views are looked up as nullable and used only through safe calls, so a layout without these
     * ids still works.
     */
    private val playButton = view.findViewById<ZIconFontTextView?>(R.id.play_button)
    private val waveformAnimationView = view.findViewById<ZLottieAnimationView?>(R.id.lottie_animation_view)
    private val durationText = view.findViewById<ZTextView?>(R.id.audio_durations)

    private val uploadOverlay = view.findViewById<FrameLayout?>(R.id.upload_overlay)
    private val uploadingText = view.findViewById<ZTextView?>(R.id.uploading_text)
    private val retryLayout = view.findViewById<LinearLayout?>(R.id.retry_layout)

    init {
        uploadOverlay?.setRoundedRectangleBackgroundDrawable(
            ChatUiKit.getColor(view.context, R.color.color_black_alpha_sixty),
            ChatUiKit.getDimension(R.dimen.sushi_spacing_macro)
        )
        retryLayout?.setOnClickListener {
            boundData?.let {
                interaction?.onRetryButtonClicked(it)
            }
        }

        val rootContainer = view.findViewById<FrameLayout?>(R.id.root_container)
        val imageBorder = view.findViewById<View?>(R.id.image_border)
        val closeButton = view.findViewById<ZIconFontTextView?>(R.id.cross_button)

        // Height is 60% of the computed width and is truncated to an Int, for example a width of
        // 300 gives a height of 180.
        rootContainer?.let {
            val itemSize = it.context.getLocalImageItemSize(2.2F,
                view.context.resources.getDimension(R.dimen.size_3) * 2
            ).toInt()
            it.layoutParams.width = itemSize
            it.layoutParams.height = (itemSize * 0.6).toInt()
        }

        // Playback is paused before the cross click is reported, with or without a bound item.
        closeButton?.setOnClickListener {
            audioPlayerViewModel?.pause()
            boundData?.let {
                interaction?.onAudioItemCrossButtonClicked(it)
            }
        }

        playButton?.setCircularBackgroundFromColorInt(
            getColourWithAlpha(
                view.context,
                ChatUiKit.getAccentColor(view.context),
                0.1
            )
        )
        playButton?.setTextColor(ChatUiKit.getAccentColor(view.context))
        // Ignored without a lifecycleOwner, since then no observer would reflect the new state.
        playButton?.setOnClickListener {
            if (lifecycleOwner != null) audioPlayerViewModel?.onPlayPauseClicked()
        }

        if (lifecycleOwner != null) {
            audioPlayerViewModel?.playerState?.observeNullable(lifecycleOwner) {
                // Only the value 1 gives the playing look and reports onAudioPlayed. Any other
                // value, including null, shows the play icon and rewinds the waveform to its
                // start.
                if (it == 1) {
                    boundData?.let {
                        interaction?.onAudioPlayed(it)
                    }
                    playButton?.text = ChatUiKit.getString(R.string.icon_font_mer_pause)
                    waveformAnimationView?.repeatCount = LottieDrawable.INFINITE
                    waveformAnimationView?.playAnimation()
                    // audioTime is first observed on the first switch to 1, so until then the
                    // label keeps the duration set by bind.
                    if (!isAudioTimeObserved) {
                        isAudioTimeObserved = true
                        audioPlayerViewModel?.audioTime?.observeNullable(lifecycleOwner) {
                            // From then on each audioTime value replaces the label text,
                            // overriding the bound duration.
                            showDuration(it!!)
                        }
                    }
                } else {
                    playButton?.text = ChatUiKit.getString(R.string.icon_font_play)
                    waveformAnimationView?.progress = 0f
                    waveformAnimationView?.pauseAnimation()
                }
            }
        }

        imageBorder?.apply {
            visibility = View.VISIBLE
            setRoundedRectangleBackgroundDrawableWithStroke(
                ChatUiKit.getColor(view.context, R.color.sushi_white),
                ChatUiKit.getDimension(R.dimen.sushi_corner_radius),
                ChatUiKit.getColor(view.context, R.color.sushi_grey_200),
                ChatUiKit.getDimensionPixelOffset(R.dimen.border_stroke_width)
            )
        }
        closeButton?.setTextColor(ChatUiKit.getAccentColor(view.context))
        closeButton?.setRoundedRectangleBackgroundDrawableWithStroke(
            ContextCompat.getColor(view.context, R.color.sushi_white),
            view.context.resources.getDimension(R.dimen.size_30),
            ChatUiKit.getAccentColor(view.context),
            ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_nano),
        )

        waveformAnimationView?.setAnimation("audio_waveform.lottie")
    }

    /**
     * Method used to stop player of audio item other than [playedAudioData]
     */
    fun pauseIfNotPlaying(playedAudioData: AudioItemData) {
        // The check uses equals, so an unbound holder (null) also pauses the player for any played
        // item.
        if (playedAudioData != boundData) {
            audioPlayerViewModel?.pause()
        }
    }

    fun bind(audioItemData: AudioItemData) {
        boundData = audioItemData
        // setFilePath is called only when the item has a uri.
        audioItemData.uri?.let { audioPlayerViewModel?.setFilePath(it, false) }
        // Each bind resets the label to the item's rounded duration.
        showDuration(getRoundedTimeString(audioItemData.duration))

        // A null status hides the overlay and returns early. UPLOADING shows the uploading text,
        // and every other status shows the retry layout. Both non-null paths then reach the line
        // that shows the overlay.
        when (boundData?.uploadStatus) {
            null -> {
                uploadOverlay?.visibility = View.GONE
                return
            }
            MediaUploadStatus.UPLOADING -> {
                uploadingText?.visibility = View.VISIBLE
                retryLayout?.visibility = View.GONE
            }
            else -> {
                uploadingText?.visibility = View.GONE
                retryLayout?.visibility = View.VISIBLE
            }
        }

        uploadOverlay?.visibility = View.VISIBLE
    }

    /**
     * Writes the label as text type 12 in the default text colour and makes it visible.
     */
    private fun showDuration(duration: String) {
        durationText?.setTextData(
            ZTextData.create(
                type = 12,
                textData = null,
                text = duration,
                colorAttr = R.attr.color_text_default
            )
        )
        durationText?.visibility = View.VISIBLE
    }

    /**
     * Callbacks for the parent. This holder calls the cross and retry callbacks but never
     * onAudioItemSelected.
     */
    interface AudioItemSnippetInteraction {
        fun onAudioItemSelected(audioItemData: AudioItemData)
        fun onAudioItemCrossButtonClicked(audioItemData: AudioItemData)
        fun onRetryButtonClicked(audioItemData: AudioItemData)
    }

    interface AudioItemSnippetInteractionExt : AudioItemSnippetInteraction {
        /**
         * Called with the bound item each time playerState becomes 1, if an item is bound.
         */
        fun onAudioPlayed(audioData: AudioItemData)
    }

    companion object
}
