/*
 * Renders a date header row in the chat list: the constructor fixes the header's look once, and
 * bind only swaps the text and the top margin. The styled look (a white rounded background with an
 * indigo stroke, a visible middle separator and extra padding) is applied only when the init
 * interface exists and isNewSectionHeaderEnabled() returns true. Otherwise the layout's defaults
 * stay.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatSectionHeaderData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData

class ChatSectionHeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val headerTitle: ZTextView = itemView.findViewById(R.id.header_title)

    init {
        val middleSeparator: ZSeparator = itemView.findViewById(R.id.middle_separator)
        val parentRadius = ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_extra).toFloat()
        // All eight entries hold the same radius, two per corner, so the partially rounded
        // drawable rounds every corner equally.
        val cornerRadii = floatArrayOf(
            parentRadius, parentRadius, parentRadius, parentRadius,
            parentRadius, parentRadius, parentRadius, parentRadius
        )

        // A null chatUiInitInterface gives null, which is not equal to true, so it falls back to
        // the default look.
        val shouldConfigureOffTheRecord = ChatUiKit.chatUiInitInterface?.isNewSectionHeaderEnabled() == true
        if (shouldConfigureOffTheRecord) {
            headerTitle.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
                ChatUiKit.getColor(itemView.context, R.color.sushi_white),
                cornerRadii,
                ChatUiKit.getColor(itemView.context, R.color.sushi_indigo_100),
                ChatUiKit.getDimensionPixelSize(R.dimen.border_stroke_width)
            )

            middleSeparator.visibility = View.VISIBLE
            headerTitle.setPaddingDimens(
                R.dimen.sushi_spacing_extra,
                R.dimen.sushi_spacing_mini,
                R.dimen.sushi_spacing_extra,
                R.dimen.sushi_spacing_mini
            )

        }
    }

    fun bind(item: ChatSectionHeaderData) {
        headerTitle.setTextData(
            ZTextData.create(22, item.dateTextData, colorRes = R.color.sushi_grey_700)
        )
        // Both branches set the margin because a recycled holder keeps the margin of its last
        // item; without the reset to zero, a header could inherit a stale top gap.
        if (item.shouldAddTopMargin) {
            itemView.setMargin(top = R.dimen.sushi_spacing_base)
        } else {
            itemView.setMargin(top = R.dimen.dimen_0)
        }
    }
}
