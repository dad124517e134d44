/*
 * Extends the text bubble contract with a mutable media list and separator flag.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData

interface AttachmentBubbleDataInterface: TextBubbleDataInterface {

    var mediaList: List<ChatGenericMediaData>?

    var shouldShowSeparator: Boolean

}
