/*
 * Creates AudioItemVH holders from layout_audio_item and forwards list updates to them. Each
 * createViewHolder call makes a new ChatSdkAudioPlayerViewModel and stores it in audioVm, so the
 * field refers to the model from the most recent call. bindView hands the whole item to the
 * holder, and rebindView passes AudioPlayed payloads on to it.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.AudioItemData
import com.zomato.chatsdk.chatuikit.rv.viewholders.AudioItemVH
import com.zomato.chatsdk.chatuikit.snippets.interaction.ChatSdkAudioPlayerViewModel
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class AudioItemVR(
    private val localImageItemInteraction: AudioItemVH.AudioItemSnippetInteractionExt? = null,
    private val owner: LifecycleOwner? = null
) : ViewRenderer<AudioItemData, AudioItemVH>(AudioItemData::class.java) {

    /**
     * Reassigned on every createViewHolder call, so the value read later belongs to the last
     * holder created.
     */
    var audioVm: ChatSdkAudioPlayerViewModel? = null

    override fun bindView(item: AudioItemData, holder: AudioItemVH?) {
        super.bindView(item, holder)
        holder?.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): AudioItemVH {

        audioVm = ChatSdkAudioPlayerViewModel.Factory(defaultThreshold = true)
            .create(ChatSdkAudioPlayerViewModel::class.java)

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_audio_item, parent, false)

        return AudioItemVH(
            view = view, interaction = localImageItemInteraction, audioPlayerViewModel = audioVm, lifecycleOwner = owner
        )
    }

    override fun rebindView(
        item: AudioItemData, holder: AudioItemVH?, payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        // Only AudioPlayed is handled here; UpdateIsSelected and any other payload match no branch
        // and do nothing.
        payloads.forEach { payload ->
            when (payload) {
                is LocalImageItemVRPayload.AudioPlayed -> {
                    holder?.pauseIfNotPlaying(payload.audioData)
                }
            }
        }
    }

    sealed class LocalImageItemVRPayload {
        class AudioPlayed(val audioData: AudioItemData) : LocalImageItemVRPayload()
        class UpdateIsSelected(val isSelected: Boolean) : LocalImageItemVRPayload()
    }
}
