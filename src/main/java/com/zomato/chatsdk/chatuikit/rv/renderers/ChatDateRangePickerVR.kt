/*
 * Renders ChatDateRangePicker items and refreshes them through payloads rather than full rebinds.
 * The picker serves as both the item view and the bound view of its holder. rebindView casts
 * holder.itemView back to ChatDateRangePicker and makes one no-argument call for each payload, so
 * the refresh works from whatever data the picker already holds.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.atoms.ChatDateRangePicker
import com.zomato.chatsdk.chatuikit.atoms.data.ChatDateRangePickerViewData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class ChatDateRangePickerVR(private val interaction: ChatDateRangePicker.ChatDateRangePickerInteraction) :
    DataBindableViewRenderer<ChatDateRangePickerViewData>(ChatDateRangePickerViewData::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ChatDateRangePickerViewData> {
        val ctx = parent.context
        val view = ChatDateRangePicker(context = ctx, interaction = interaction)

        return DataBindableViewHolder(view, view)
    }

    override fun rebindView(
        item: ChatDateRangePickerViewData,
        holder: DataBindableViewHolder<ChatDateRangePickerViewData>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        payloads.forEach {

            // If the same payload appears twice in the list, its refresh runs twice. A null
            // holder, or an item view of another type, skips the call.
            when (it) {
                is ChatDateRangePickerVRPayload.SetDateRange -> {
                    (holder?.itemView as? ChatDateRangePicker)?.setButtonData()
                }

                is ChatDateRangePickerVRPayload.SetInputErrorText -> {
                    (holder?.itemView as? ChatDateRangePicker)?.setErrorText()
                }

            }
        }
    }

    /**
     * These are objects because the payloads carry no data, so a single instance serves every
     * update.
     */
    sealed class ChatDateRangePickerVRPayload {
        object SetDateRange : ChatDateRangePickerVRPayload()
        object SetInputErrorText : ChatDateRangePickerVRPayload()

    }
}
