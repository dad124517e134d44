/*
 * Binds ZButtonItemRendererData to holders inflated from a generic button layout, and passes the
 * optional action listener into every holder. bindView picks one of two icon modes. In continuous
 * mode, the holder builds text with the icons inline, tinted with a chosen colour. Otherwise, the
 * prefix and suffix icons become start and end drawables. rebindView forwards enabled-state
 * payloads to the holder, so a row's state can change without a full bind.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.data.zbutton.ZButtonItemRendererData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.rv.ZButtonActionListener
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRendererImpl
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.viewholder.ZButtonItemViewHolder
import com.zomato.ui.snippet.commons.R

class ZButtonItemVR(val zButtonActionListener: ZButtonActionListener? = null) :
        ViewRendererImpl<ZButtonItemRendererData, ZButtonItemViewHolder>(ZButtonItemRendererData::class.java) {

    /**
     * Clicks are taken from the zButton view inside the row, not the whole row. The result is null
     * when the row view is null.
     */
    override fun getClickView(view: View?): View? {
        return view?.findViewById(R.id.zButton)
    }

    override fun bindView(
        item: ZButtonItemRendererData,
        holder: ZButtonItemViewHolder?
    ) {
        super.bindView(item, holder)
        holder?.zButton?.button?.let { zButton ->
            if (item.zButtonItemData.isIconContinuous) {

                // Colour precedence: theme colour 500 is the default. buttonColor replaces it when
                // set; otherwise staticColor does. With both set, buttonColor wins.
                var colorInt = ResourceThemeResolver.getThemedColorFromAttr(
                    zButton.context,
                    R.attr.themeColor500
                )

                if (item.zButtonItemData.buttonColor != null) {
                    colorInt = getColorFromData(zButton.context, item.zButtonItemData.buttonColor)!!
                } else if (item.zButtonItemData.staticColor != null) {
                    colorInt = item.zButtonItemData.staticColor!!
                }

                // Only isEnabled == false switches to grey; null counts as enabled. The built text
                // is stored on the button's current data as modifiedCharsequence. Nothing is
                // stored when currentData is null.
                holder.zButton?.button?.currentData?.let {
                    it.modifiedCharsequence = holder.setUpContinuousIconView(
                        item.zButtonItemData.text?.text,
                        if (item.zButtonItemData.isEnabled == false) ContextCompat.getColor(
                            zButton.context,
                            R.color.z_color_button_grey
                        ) else colorInt,
                        item.zButtonItemData.suffixIcon?.code,
                        item.zButtonItemData.prefixIcon?.code
                    )
                }
                // Drawables are cleared here because the icons already sit in the text, so none
                // left from an earlier bind of this view are shown as well.
                zButton.setDrawableEnd(null as Drawable?)
                zButton.setDrawableStart(null as Drawable?)
            } else {
                // Non-continuous mode hands the icon codes straight to the end and start
                // drawables.
                zButton.setDrawableEnd(item.zButtonItemData.suffixIcon?.code)
                zButton.setDrawableStart(item.zButtonItemData.prefixIcon?.code)
            }

        }
    }

    override fun createViewHolder(parent: ViewGroup): ZButtonItemViewHolder {
        return ZButtonItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_res_zbutton_generic, parent, false),
            zButtonActionListener
        )
    }

    override fun rebindView(
        item: ZButtonItemRendererData,
        holder: ZButtonItemViewHolder?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        // Only ButtonEnabledStatePayload is handled. Its id is not read here, and its isEnabled
        // value goes to updateButtonSelectedState. Other payloads are ignored.
        payloads.forEach { payload ->
            when (payload) {
                is ButtonEnabledStatePayload -> holder?.updateButtonSelectedState(payload.isEnabled)
            }
        }

    }

    class ButtonEnabledStatePayload(val id: String? = null, val isEnabled: Boolean)

}
