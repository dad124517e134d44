/*
 * Shows a separator row made of one header label. The label's rounded white background with an
 * indigo stroke is built once in init, because it depends on no item data. bind then only swaps
 * the text, so a recycled holder keeps the same background.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.SeparatorMessageType1Data
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData

class SeparatorMessageVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val headerTitle: ZTextView = itemView.findViewById(R.id.header_title)

    init {
        with(ChatUiKit) {
            // The drawable helper takes radii as floats, so the pixel offset is converted.
            val cornerRadius = getDimensionPixelOffset(
                R.dimen.sushi_spacing_extra
            ).toFloat()
            // Eight equal entries give every corner the same radius, so despite the helper's name
            // no corner is left square.
            val round8 = floatArrayOf(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            )
            headerTitle.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
                getColor(itemView.context, R.color.sushi_white),
                round8,
                getColor(itemView.context, R.color.sushi_indigo_100),
                getDimensionPixelSize(R.dimen.border_stroke_width)
            )
        }
    }
    /**
     * Sets only the message text and its grey colour; the background built in init is reused.
     */
    fun bind(item: SeparatorMessageType1Data) {
        headerTitle.setTextData(
            ZTextData.create(
                22,
                item.message,
                colorRes = R.color.sushi_grey_700,
            ),
        )
    }
}
