/*
 * Renders AudioBubble items in the chat list and routes playback and download updates to them as
 * payloads. Each createViewHolder call builds a ChatSdkAudioPlayerViewModel through the factory
 * and hands it to the bubble, along with the fragment and the optional lifecycle registerer.
 * rebindView runs BaseChatVR's shared event handling first. It then maps each AudioBubbleVRPayload
 * to one bubble call and ignores payloads of any other type.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.AudioBubbleDataInterface
import com.zomato.chatsdk.chatuikit.rv.viewholders.BaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.AudioBubble
import com.zomato.chatsdk.chatuikit.snippets.interaction.ChatSdkAudioPlayerViewModel
import com.zomato.ui.atomiclib.utils.ViewLifecycleEventHandlerRegisterer

class AudioBubbleVR(
    private val vmLifecycleOwner: Fragment,
    private val viewLifecycleEventHandlerRegisterer: ViewLifecycleEventHandlerRegisterer?,
    val interaction: AudioBubble.AudioBubbleInteraction? = null
) :
    BaseChatVR<AudioBubbleData>(
        AudioBubbleData::class.java
    ) {

    override fun createViewHolder(parent: ViewGroup): BaseChatVH<AudioBubbleData> {

        val viewModel = ChatSdkAudioPlayerViewModel.Factory(defaultThreshold = true)
            .create(ChatSdkAudioPlayerViewModel::class.java)

        val view = AudioBubble(
            context = parent.context,
            audioVm = viewModel,
            fragment = vmLifecycleOwner,
            lifecycleRegisterer = viewLifecycleEventHandlerRegisterer,
            interaction = interaction
        )

        return BaseChatVH(view, view)
    }

    override fun rebindView(
        item: AudioBubbleData, holder: BaseChatVH<AudioBubbleData>?, payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        // A null holder, or a view that is not an AudioBubble, turns the cast into null, and then
        // no payload is applied.
        val bubble = holder?.view as? AudioBubble

        bubble?.let {

            payloads.forEach { payload ->

                when (payload) {
                    is AudioBubbleVRPayload.AudioPlayed -> {
                        // Each bubble that receives this payload gets the played audio data, and
                        // pauseIfNotPlaying decides from that data whether to act.
                        it.pauseIfNotPlaying(payload.playedAudioData)
                    }
                    is AudioBubbleVRPayload.UpdateUrl -> {
                        it.setData(payload.updatedBubbleData)
                    }
                    is AudioBubbleVRPayload.AudioDownloadFailed -> {
                        it.downloadFailed()
                    }
                    is AudioBubbleVRPayload.AudioDownloadSucceed -> {
                        // autoPlay comes from the payload, so whoever posts the update chooses it
                        // for each download.
                        it.downloadSucceed(payload.updatedBubbleData, payload.autoPlay)
                    }
                }
            }
        }
    }

    /**
     * Payloads for partial updates. AudioDownloadFailed is an object because it carries no data;
     * the other payloads carry either the played bubble data or the updated bubble data.
     */
    sealed class AudioBubbleVRPayload {
        class AudioPlayed(val playedAudioData: AudioBubbleDataInterface) : AudioBubbleVRPayload()
        class UpdateUrl(val updatedBubbleData: AudioBubbleDataInterface) : AudioBubbleVRPayload()
        object AudioDownloadFailed : AudioBubbleVRPayload()
        class AudioDownloadSucceed(
            val updatedBubbleData: AudioBubbleDataInterface, val autoPlay: Boolean
        ) : AudioBubbleVRPayload()
    }

}
