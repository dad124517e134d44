package com.zomato.chatsdk.chatuikit.helpers

import android.view.View
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData

/** Taps on the previews of media attached to a message before it is sent. */
interface ChatMediaPreviewInteraction {
    fun onMediaPreviewClicked(view: View, localMediaItemData: LocalMediaItemData)
    fun onMediaPreviewItemRemoved(fileId: String)
}
