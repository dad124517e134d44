package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatSnippetData
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.ui.atomiclib.atom.ZCircularImageView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageData
import com.zomato.ui.atomiclib.utils.setTextData

/**
 * Chat list row; every bind overwrites title, subtitles, icons, unread badge and click target from
 * the given data.
 */
class ChatSnippetVH(itemView: View, val interaction: ChatSnippetInteraction? = null) :
    RecyclerView.ViewHolder(itemView) {

    fun setChatTitle(textData: TextData?) {
        title.setTextData(
            ZTextData.create(24, textData, colorAttr = R.attr.color_text_default),
            View.INVISIBLE
        )
    }

    fun setChatSubtitle(text: TextData?) {
        subtitle.setTextData(
            ZTextData.create(13, text, colorRes = R.color.sushi_grey_600),
            View.INVISIBLE
        )
    }

    fun setPrefixSubtitle(text: TextData?) {
        prefixSubtitle.setTextData(
            ZTextData.create(13, text, colorRes = R.color.sushi_grey_600),
            View.INVISIBLE
        )
    }

    fun setUnreadCount(unreadCount: Int) {
        // Text is set even for zero so the badge never shows a count from an earlier bind.
        unread.text = unreadCount.toString()
        if (unreadCount == 0) {
            unread.visibility = View.GONE
        } else {
            unread.visibility = View.VISIBLE
        }
        // Background is rebuilt on every call, whether the badge is shown or hidden.
        unread.setCircularBackgroundDrawableWithStroke(
            ContextCompat.getColor(
                itemView.context,
                R.color.sushi_red_500
            ),
            null,
            null
        )
    }

    fun setDeliveryStatus(deliveryStatus: DeliveryStatus?) {
        // Null clears the icon text as well as hiding the view.
        if (deliveryStatus == null) {
            deliveryIcon.setIconData(ZIconData.create(icon = null))
            deliveryIcon.visibility = View.GONE
        } else {
            // Only READ is blue; every other status shares the grey colour.
            val iconColor = when (deliveryStatus) {
                DeliveryStatus.READ -> {
                    R.color.sushi_blue_500
                }
                else -> {
                    R.color.sushi_grey_700
                }
            }
            deliveryIcon.setIconData(
                ZIconData.create(
                    icon = AtomicUiKit.getString(deliveryStatus.deliveryIcon),
                    colorRes = iconColor
                )
            )
        }
    }

    fun setGroupIcon(groupPicture: ImageData?) {
        if (groupPicture != null) {
            userImage.setImageData(groupPicture)
        } else {
            // Without a picture, the row gets a plain grey background instead.
            userImage.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.sushi_grey_500))
        }
    }

    fun setSubtitleIcon(icon: IconData?) {
        if (icon != null) {
            subtitleIcon.setIconData(icon)
        } else {
            // Text is cleared before hiding, so stale icon data does not stay in the view.
            subtitleIcon.setIconData(ZIconData.create(icon = null))
            subtitleIcon.visibility = View.GONE
        }
    }

    fun bind(chat: ChatSnippetData) {
        setChatTitle(chat.title)
        setChatSubtitle(chat.subtitle)
        setGroupIcon(chat.groupPicture)
        setUnreadCount(chat.unreadCount)
        setDeliveryStatus(chat.deliveryStatus)
        setPrefixSubtitle(chat.prefixSubtitle)
        setSubtitleIcon(chat.subtitleIcon)
        // Set again on each bind so the click reports the chat currently shown in this row, not
        // one bound earlier.
        itemView.setOnClickListener {
            interaction?.onChatSnippedClicked(chat)
        }
    }


    /**
     * These initializers run in declaration order during construction; the setters above are only
     * safe to call after construction.
     */
    private val title: ZTextView = itemView.findViewById(R.id.title)
    private val subtitle: ZTextView = itemView.findViewById(R.id.subtitle)
    private val subtitleIcon: ZIconFontTextView = itemView.findViewById(R.id.subtitleIcon)
    private val deliveryIcon: ZIconFontTextView = itemView.findViewById(R.id.delivery_icon)
    private val userImage: ZCircularImageView = itemView.findViewById(R.id.user_image)
    private val unread: ZTextView = itemView.findViewById(R.id.unread)
    private val prefixSubtitle: ZTextView = itemView.findViewById(R.id.prefixSubtitle)

    interface ChatSnippetInteraction {
        fun onChatSnippedClicked(conversationUiData: ChatSnippetData)
    }
}
