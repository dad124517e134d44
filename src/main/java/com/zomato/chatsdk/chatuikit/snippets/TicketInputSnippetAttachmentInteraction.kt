/*
 * Forwards attachment view callbacks to the snippet's interaction when it implements
 * TicketInputSnippetInteraction, filling in the snippet's current text, reply data and media.
 */
package com.zomato.chatsdk.chatuikit.snippets

import com.zomato.chatsdk.chatuikit.data.UploadSource
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.MediaIconsConfig

class TicketInputSnippetAttachmentInteraction(
    val snippet: TicketInputSnippet
) : ChatInputAttachmentView.ChatInputAttachmentInteraction {

    /**
     * Only items with UploadSource.GALLERY are passed, as their URIs; a null mediaItems passes
     * null.
     */
    override fun onAttachmentIconClicked(
        icon: AttachmentIcon,
        mediaConfigs: MediaIconsConfig?
    ) {
        (snippet.interaction as? TicketInputSnippet.TicketInputSnippetInteraction)?.onAttachmentIconClicked(
            icon,
            snippet.inputTextField?.text.toString(),
            snippet.replyData,
            snippet.mediaItems?.filter { it.uploadSource == UploadSource.GALLERY }
                ?.map { it.uri },
            mediaConfigs = mediaConfigs
        )
    }

    override fun onRightButtonClicked() {
        (snippet.interaction as? TicketInputSnippet.TicketInputSnippetInteraction)?.messageSnippetRightIconClicked(
            snippet.inputTextField?.text?.toString()?.trim() ?: "",
            snippet.replyData,
            ChatInputSnippet.RightIconTypes.SEND_ICON
        )
        // The interaction has already received the trimmed text and reply data. Sending is then
        // disabled and the snippet reset, which may collapse it behind the reply button.
        snippet.updateSendButtonState(false)
        snippet.resetSnippet()
    }
}
