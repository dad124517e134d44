package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.StepperActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardSegmentContentResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardSegmentResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaViewContentDataOptions
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageNetworkState
import com.zomato.chatsdk.chatuikit.data.JourneyMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.JourneyResponseMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaCardItem
import com.zomato.chatsdk.chatuikit.data.ZiaCardItemContent
import com.zomato.chatsdk.chatuikit.data.ZiaCardNonInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildTypes
import com.zomato.chatsdk.chatuikit.data.ZiaNormalInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaRadioInteractiveChildType
import com.zomato.chatsdk.chatuikit.data.ZiaStepperInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaTextBoxInteractiveType
import com.zomato.chatsdk.chatuikit.helpers.getTimeString
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.getSafely

// Turns bot and bubble payloads into the models used for interactive options, card segments
// and reply previews.
object ChatBubbleHelper {

    /**
     * Maps an option's type string to a child type. Unknown or null types fall back to a normal
     * option, so new server types still render.
     */
    @JvmStatic
    fun parseInteractiveOptions(options: ZiaViewContentDataOptions): ZiaInteractiveChildTypes =
        when (options.type) {
            "stepper" -> options.content?.action
                ?.content?.let { it as? StepperActionContent }?.let {
                    // A stepper needs its action content to be a StepperActionContent. A null
                    // action, null content or any other content subtype turns it into a normal
                    // option, not a stepper without a limit.
                    ZiaStepperInteractiveType(maxValue = it.maxValue)
                } ?: ZiaNormalInteractiveType()
            "radio" -> ZiaRadioInteractiveChildType()
            "textBox" -> ZiaTextBoxInteractiveType()
            "normal" -> ZiaNormalInteractiveType()
            else -> ZiaNormalInteractiveType()
        }

    /**
     * A segment becomes non-interactive only when its type is non-null and its content is one of
     * the two shapes handled below. Any other case falls back to a normal option.
     */
    @JvmStatic
    fun parseCardSegment(segment: ZiaBotCardSegmentResponse): ZiaInteractiveChildTypes =
        when (val content = segment.content) {
            is ZiaBotCardSegmentContentResponse -> segment.type?.let {
                // For item content, the margin and the filtered items fill the first two slots and
                // the text slot stays null. Null items stay null, not an empty list.
                ZiaCardNonInteractiveType(
                    type = it,
                    data = ZiaCardItem(
                        content.margin,
                        content.items?.mapNotNull { item ->
                            val key = item.key
                            val value = item.value
                            // Items without both a key and a value are skipped
                            if (key != null && value != null) ZiaCardItemContent(key, value) else null
                        },
                        null
                    )
                )
            }
            is TextData -> segment.type?.let {
                // For text content, only the third slot is filled, and margin and items are null.
                ZiaCardNonInteractiveType(
                    type = it,
                    data = ZiaCardItem(null, null, content)
                )
            }
            else -> null
        } ?: ZiaNormalInteractiveType()

    /**
     * Builds the quoted-message preview for replyTo. Every supported bubble type gets a one-line
     * text, and a missing internalMessageId becomes "". Unsupported types are logged and give
     * null.
     */
    @JvmStatic
    fun buildReplyData(replyTo: BaseBubbleData, isOutgoing: Boolean): ReplyData? {
        // SENDER and ZIA_SENDER count the same here. This flag only picks the separator colours;
        // text, username and background colours follow isOutgoing.
        val isZiaSender = replyTo.owner?.ownerType == OwnerType.SENDER ||
                replyTo.owner?.ownerType == OwnerType.ZIA_SENDER

        val replyTextColor = ChatColors.getReplyTextColor(isOutgoing)
        val replyUsernameColor = ChatColors.getReplyUsernameColor(isOutgoing)
        // A null owner leaves userOwnerData null. Otherwise the owner is copied with its name
        // recoloured, and a null or empty name is replaced by the chat_sdk_owner_you string.
        val userOwnerData = replyTo.owner?.let {
            val ownerName = replyTo.owner?.ownerName?.text
            it.copy(
                ownerName = TextData(
                    if (ownerName.isNullOrEmpty()) {
                        ChatUiKit.getString(R.string.chat_sdk_owner_you)
                    } else {
                        ownerName
                    },
                    replyUsernameColor
                )
            )
        }

        // Background colour follows the message direction, while both separators follow the sender
        // kind computed above.
        val replyBgColor = ChatColors.getReplyBgColor(isOutgoing)
        val verticalSeparatorColor = ChatColors.getVerticalSeparatorColor(isZiaSender)
        val horizontalSeparatorColor = ChatColors.getReplyHorizontalSeparatorColor(isZiaSender)

        // Every branch caps the preview text at one line, so a long caption cannot grow the reply
        // header.
        return when (replyTo) {
            is TextBubbleData -> ReplyData(
                messageId = replyTo.internalMessageId ?: "",
                userOwnerData = userOwnerData,
                icon = replyTo.leftIcon?._code?.let {
                    IconData(it, iconColor = replyTextColor)
                },
                text = TextData(
                    replyTo.text.text,
                    replyTextColor,
                    maxLines = 1,
                    overflow = 2
                ),
                image = null,
                bgColor = replyBgColor,
                verticalSeparatorColor = verticalSeparatorColor,
                horizontalSeparatorColor = horizontalSeparatorColor
            )
            is ImageBubbleData -> ReplyData(
                messageId = replyTo.internalMessageId ?: "",
                userOwnerData = userOwnerData,
                icon = IconData(
                    when (replyTo.imageNetworkState) {
                        // A location state wins over the media type. A location image that is also
                        // a video still shows the location icon, and the fallback text below uses
                        // the same precedence.
                        ImageNetworkState.LOCATION -> "E92B"
                        else -> {
                            when (replyTo.localMediaType) {
                                // A non-location image picks its icon by media type: video gets
                                // its own icon, and every other type shares the photo one.
                                LocalMediaType.VIDEO -> "E8A2"
                                else -> "E94D"
                            }
                        }
                    },
                    iconColor = replyTextColor
                ),
                text = TextData(
                    when (replyTo.text?.text.isNullOrEmpty()) {
                        // The location/video/photo label is used only when the caption is null or
                        // empty. Without an application context the label is null and the text
                        // ends up as "".
                        true -> when (replyTo.imageNetworkState) {
                            ImageNetworkState.LOCATION -> ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_location)
                            else -> when (replyTo.localMediaType) {
                                LocalMediaType.VIDEO -> ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_video)
                                else -> ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_photo)
                            }
                        }
                        false -> replyTo.text?.text
                    } ?: "",
                    replyTextColor,
                    maxLines = 1,
                    overflow = 2
                ),
                image = replyTo.image.apply { cacheKey = replyTo.key },
                bgColor = replyBgColor,
                verticalSeparatorColor = verticalSeparatorColor,
                horizontalSeparatorColor = horizontalSeparatorColor
            )
            is ZiaBaseChatBubbleData -> ReplyData(
                messageId = replyTo.internalMessageId ?: "",
                userOwnerData = userOwnerData,
                icon = null,
                text = TextData(
                    replyTo.topLevelMessages.getSafely(0)?.textData?.text,
                    replyTextColor,
                    maxLines = 1,
                    overflow = 2
                ),
                image = null,
                bgColor = replyBgColor,
                verticalSeparatorColor = verticalSeparatorColor,
                horizontalSeparatorColor = horizontalSeparatorColor
            )
            is AudioBubbleData -> ReplyData(
                messageId = replyTo.internalMessageId ?: "",
                userOwnerData = userOwnerData,
                icon = IconData("E967", iconColor = replyTextColor),
                text = TextData(
                    when (replyTo.text?.text.isNullOrEmpty()) {
                        // With no caption, the preview shows the audio duration instead, and
                        // missing audio metadata counts as 0.
                        true -> getTimeString((replyTo.audioMetaData?.duration ?: 0)
                            .toLong())
                        false -> replyTo.text?.text
                    },
                    replyTextColor,
                    maxLines = 1,
                    overflow = 2
                ),
                image = null,
                bgColor = replyBgColor,
                verticalSeparatorColor = verticalSeparatorColor,
                horizontalSeparatorColor = horizontalSeparatorColor,
            )
            is DocBubbleData -> ReplyData(
                messageId = replyTo.internalMessageId ?: "",
                userOwnerData = userOwnerData,
                icon = IconData("E9BC", iconColor = replyTextColor),
                text = TextData(
                    when (replyTo.displayFileName?.text.isNullOrEmpty()) {
                        // A null or empty display name falls back to the generic doc string, or ""
                        // when no application context is available.
                        true -> ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_doc) ?: ""
                        false -> replyTo.displayFileName?.text
                    },
                    replyTextColor,
                    maxLines = 1,
                    overflow = 2
                ),
                image = null,
                bgColor = replyBgColor,
                verticalSeparatorColor = verticalSeparatorColor,
                horizontalSeparatorColor = horizontalSeparatorColor
            )
            is WebViewBubbleData -> ReplyData(
                messageId = replyTo.internalMessageId ?: "",
                userOwnerData = userOwnerData,
                icon = null,
                text = TextData(
                    replyTo.richText?.let { text ->
                        if (text.isNotEmpty()) text.toString() else null
                    } ?: replyTo.text?.let { text ->
                        if (!text.text.isNullOrEmpty()) text.text else null
                    } ?: replyTo.htmlString?.let { text ->
                        if (text.isNotEmpty()) ChatSdk.applicationContext?.resources?.getString(
                            R.string.chat_email_message
                        ) ?: "" else null
                    } ?: replyTo.mediaList?.let { files ->
                        if (files.isNotEmpty()) ChatSdk.applicationContext?.resources?.getString(
                            R.string.chat_files
                        ) ?: "" else null
                    } ?: "",
                    replyTextColor,
                    maxLines = 1,
                    overflow = 2
                ),
                image = null,
                bgColor = replyBgColor,
                verticalSeparatorColor = verticalSeparatorColor,
                horizontalSeparatorColor = horizontalSeparatorColor,
            )
            is AttachmentBubbleData -> ReplyData(
                messageId = replyTo.internalMessageId ?: "",
                userOwnerData = userOwnerData,
                icon = null,
                text = TextData(
                    replyTo.text?.let { text ->
                        if (!text.text.isNullOrEmpty()) text.text else null
                    } ?: replyTo.mediaList?.let { files ->
                        if (files.isNotEmpty()) ChatSdk.applicationContext?.resources?.getString(
                            R.string.chat_files
                        ) ?: "" else null
                    } ?: "",
                    replyTextColor,
                    maxLines = 1,
                    overflow = 2
                ),
                image = null,
                bgColor = replyBgColor,
                verticalSeparatorColor = verticalSeparatorColor,
                horizontalSeparatorColor = horizontalSeparatorColor,
            )
            is JourneyMessageBubbleData -> {
                // Only a ChatTextSnippetType3Data header provides the preview title. Any other
                // header type, or none, leaves the text null.
                ReplyData(
                    messageId = replyTo.internalMessageId ?: "",
                    userOwnerData = userOwnerData,
                    icon = null,
                    text = TextData(
                        (replyTo.headerData as? ChatTextSnippetType3Data)?.titleData?.text,
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    image = null,
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor,
                )
            }
            is JourneyResponseMessageBubbleData -> {
                // The title comes from the first curated snippet, and only if it is a
                // ChatTextSnippetType3Data. A null list or any other first snippet leaves the text
                // null.
                ReplyData(
                    messageId = replyTo.internalMessageId ?: "",
                    userOwnerData = userOwnerData,
                    icon = null,
                    text = TextData(
                        (replyTo.curatedSnippets?.getSafely(0) as? ChatTextSnippetType3Data)?.titleData?.text,
                        replyTextColor,
                        maxLines = 1,
                        overflow = 2
                    ),
                    image = null,
                    bgColor = replyBgColor,
                    verticalSeparatorColor = verticalSeparatorColor,
                    horizontalSeparatorColor = horizontalSeparatorColor,
                )
            }
            else -> {
                // The bubble's toString is logged under a fixed tag so unhandled bubble types can
                // be found. The caller then gets null and no ReplyData.
                ZChatSDKLogger.trackJumboLogs(
                    tag = "REPLY_PARSING_FAILED",
                    log = replyTo.toString(),
                )
                null
            }
        }
    }

}
