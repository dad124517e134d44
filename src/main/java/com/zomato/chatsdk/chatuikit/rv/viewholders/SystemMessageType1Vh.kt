/*
 * Renders a system message as one markdown-enabled, linkified label on a coloured rounded card,
 * and reports it as read the first time it is shown. bind builds the text style, applies markdown,
 * then linkifies using a link colour that falls back to the message's text colour. After that it
 * sets the background and finally checks the read flag. The flag lives on the data object, so
 * setting it to true stops repeat reports when the same item is bound again.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatCollectionData
import com.zomato.chatsdk.chatuikit.data.SystemMessageType1Data
import com.zomato.chatsdk.chatuikit.helpers.getSystemMessageBackgroundColor
import com.zomato.chatsdk.chatuikit.helpers.getSystemMessageTextColor
import com.zomato.chatsdk.chatuikit.helpers.linkifyMarkdown
import com.zomato.chatsdk.chatuikit.helpers.setRectangularBackground
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class SystemMessageType1Vh(
    itemView: View,
    val interaction: SystemMessageType1Interaction? = null
) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Declares no members of its own; the markMessageAsRead called in bind comes from
     * ChatCollectionData.ChatCollectionInteraction.
     */
    interface SystemMessageType1Interaction : ChatCollectionData.ChatCollectionInteraction

    private val title: ZTextView? = itemView.findViewById(R.id.title)

    fun bind(headerData: SystemMessageType1Data) {
        val titleData = ZTextData.create(
            22,
            headerData.message,
            colorAttr = R.attr.color_text_accent_yellow_intense,
        )


        // Markdown version 2 is used when the message specifies none.
        title?.setTextDataWithMarkdown(titleData,
            isMarkdownEnabled = true,
            markdownVersion = headerData.message.markDownVersion ?: 2)


        // Runs after the markdown text is set, so it acts on the final text. If ChatUiKit.getColor
        // yields null for linkColor, the colour derived from the message's own colour is used
        // instead.
        title?.linkifyMarkdown(
            ChatUiKit.getColor(
                itemView.context,
                headerData.linkColor
            )
                ?: getSystemMessageTextColor(headerData.message.color, itemView.context)
        )

        itemView.setRectangularBackground(
            getSystemMessageBackgroundColor(headerData.backgroundColor, itemView.context
            ),
            R.dimen.corner_radius_base,
        )

        // Only an explicit false triggers a report; null and true skip it. The flag is set to true
        // even when there is no id or no interaction, so such a message is never reported on later
        // binds.
        if(headerData.hasPrimaryUserRead == false){
            headerData.internalMessageId?.let {
                interaction?.markMessageAsRead(it)
            }
            headerData.hasPrimaryUserRead = true
        }

    }
}
