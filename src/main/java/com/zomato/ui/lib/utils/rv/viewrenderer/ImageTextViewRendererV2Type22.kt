/*
 * Creates rows for ZV2ImageTextSnippetDataType22 items and handles partial updates.
 * createViewHolder builds a ZV2ImageTextSnippetType22 sized for the number of items. rebindView
 * applies toggle payloads to that view after the base rebind.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.data.togglebutton.TogglePayload
import com.zomato.ui.atomiclib.utils.applyParamsForNumberOfItems
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableVHWithDecorationSpacingHelper
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22.ZV2ImageTextSnippetDataType22
import com.zomato.ui.lib.organisms.snippets.imagetext.v2Type22.ZV2ImageTextSnippetType22
import com.zomato.ui.snippet.commons.R

class ImageTextViewRendererV2Type22(private val interaction: ZV2ImageTextSnippetType22.Interaction? = null, @ViewWidth viewWidth: Int = 1) :
    DataBindableViewRenderer<ZV2ImageTextSnippetDataType22>(ZV2ImageTextSnippetDataType22::class.java, viewWidth) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ZV2ImageTextSnippetDataType22> {
        val context = parent.context
        val type = ZV2ImageTextSnippetType22(context = context, interaction = interaction)
        // Sizing reads the items_per_screen_image_text_v2_type_22 dimension together with
        // viewWidth, so changing either one changes the params applied to each card.
        type.applyParamsForNumberOfItems(R.dimen.items_per_screen_image_text_v2_type_22, viewWidth)
        // Uses the decoration-spacing holder variant instead of the plain DataBindableViewHolder.
        return DataBindableVHWithDecorationSpacingHelper<ZV2ImageTextSnippetDataType22>(type, type)
    }

    override fun rebindView(item: ZV2ImageTextSnippetDataType22, holder: DataBindableViewHolder<ZV2ImageTextSnippetDataType22>?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
        (holder?.itemView as? ZV2ImageTextSnippetType22)?.apply {
            payloads.forEach {
                // Only TogglePayload entries are acted on, in list order, and any other payload is
                // ignored here.
                when (it) {
                    is TogglePayload -> handleToggleButtonChangePayload(it)
                }
            }
        }
    }
}
