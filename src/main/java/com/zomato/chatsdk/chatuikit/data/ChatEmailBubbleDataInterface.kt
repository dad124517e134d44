package com.zomato.chatsdk.chatuikit.data

import android.text.Spanned
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData

/** A message written as a mail: HTML or rich text with attached media. */
interface ChatEmailBubbleDataInterface : AttachmentBubbleDataInterface {
    override var mediaList: List<ChatGenericMediaData>?
    val htmlString: String?
    val richText: Spanned?
    val maxLines: Int?
    override var shouldShowSeparator: Boolean
}
