/*
 * Renders V2ImageTextSnippetType79Data items by building one ZV2ImageTextSnippetType79 view per
 * holder and routing partial-update payloads to methods on that view. createViewHolder sizes the
 * view using the type-79 dimen resource and the renderer's viewWidth. It then hands the same view
 * to the holder as both its item view and its bind target. rebindView lets the base class bind
 * first, then applies each payload in list order.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.data.stepper.StepperCountChangePayload
import com.zomato.ui.atomiclib.utils.SelectSnippetPayload
import com.zomato.ui.atomiclib.utils.UpdateStepperCountWithPricePaylod
import com.zomato.ui.atomiclib.utils.applyParamsForNumberOfItems
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableVHWithDecorationSpacingHelper
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type79.V2ImageTextSnippetType79Data
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type79.ZV2ImageTextSnippetType79
import com.zomato.ui.snippet.commons.R

/**
 * The interaction goes into every snippet this renderer creates, and it stays null when none is
 * given. viewWidth defaults to 1 and feeds both the base class and the sizing in createViewHolder.
 */
class V2ImageTextSnippetType79VR(
    val interaction: ZV2ImageTextSnippetType79.ZV2ImageTextSnippetType79Interaction? = null,
    @ViewWidth viewWidth: Int = 1
) : DataBindableViewRenderer<V2ImageTextSnippetType79Data>(
    V2ImageTextSnippetType79Data::class.java,
    viewWidth
) {
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<V2ImageTextSnippetType79Data> {
        val v2ImageTextSnippetType79 = ZV2ImageTextSnippetType79(parent.context, interaction = interaction)
        // The dimen resource and viewWidth together set the view's layout params, so changing
        // either changes the size of every type-79 item.
        v2ImageTextSnippetType79.applyParamsForNumberOfItems(R.dimen.items_per_screen_image_text_v2_type_79, viewWidth)
        // The snippet fills both constructor arguments, and rebindView relies on that because it
        // casts holder.itemView back to the snippet type.
        return DataBindableVHWithDecorationSpacingHelper(
            v2ImageTextSnippetType79,
            v2ImageTextSnippetType79
        )
    }

    override fun rebindView(
        item: V2ImageTextSnippetType79Data,
        holder: DataBindableViewHolder<V2ImageTextSnippetType79Data>?,
        payloads: List<Any>
    ) {
        // Base binding runs before any payload, so the payload updates land on top of what the
        // base rebind produced.
        super.rebindView(item, holder, payloads)
        // Payload types with no branch here are ignored. When the holder is null or its itemView
        // is not the snippet, the safe cast turns each branch into a no-op. The stepper-with-price
        // payload reuses updateRightContainerTitle and passes the price in place of a title.
        payloads.forEach { payload ->
            when (payload) {
                is UpdateRightContainerTitlePayLoad -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateRightContainerTitle(payload.title, payload.count)
                }

                is UpdateStepperCountWithPricePaylod -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateRightContainerTitle(payload.price, payload.count)
                }


                is UpdateTitleAndGradientV2Type79Payload -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateTitleAndGradient(payload.title, payload.gradientData, payload.id)
                }

                is StartTimerForV2Type79 -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.playTimer()
                }

                is SelectSnippetPayload -> {

                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateSnippetSelectedState(payload.isSelected)
                }

                is UpdateTimerVisibilityPayload -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateTimerVisibility()
                }

                is UpdateButtonLoaderVisibilityPayload -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateButtonLoaderVisibility(payload.shouldResetLoader)
                }

                is UpdateRightIconPayload -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateRightIcon(payload.iconData)
                }

                is StepperCountChangePayload -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateStepperQuantity(payload)
                }
                is UpdateRightContainerButtonAndSubtitle2TopMargin -> {
                    (holder?.itemView as? ZV2ImageTextSnippetType79)?.updateRightContainerButton(payload.button, payload.margin)
                }
            }
        }
    }
}
