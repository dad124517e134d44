/*
 * Stateless mapper that turns server response models and the global ChatSdkConfig into UI-kit data
 * objects. Most fields are copied across unchanged. A null input usually produces an object whose
 * fields are null, while the typing bubble and bubble bottom container builders return null
 * instead. Colors come from two sources: the MessageInputBoxColor passed in, and
 * ChatSdkConfig.colorConfig, which is read on every call, so later config changes show up in later
 * results.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.BubbleBottomContainer
import com.zomato.chatsdk.chatcorekit.network.response.CustomBottomBannerData
import com.zomato.chatsdk.chatcorekit.network.response.MessageInputBoxColor
import com.zomato.chatsdk.chatcorekit.network.response.MessageInputSnippetConfig
import com.zomato.chatsdk.chatuikit.data.BubbleBottomContainerData
import com.zomato.chatsdk.chatuikit.data.CustomBottomBannerSnippetData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.TypingBubbleData
import com.zomato.chatsdk.chatuikit.data.colorData.MessageInputSnippetColors
import com.zomato.chatsdk.chatuikit.data.colorData.MessageInputSnippetUiConfig
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import com.zomato.chatsdk.chatuikit.molecules.data.CircularTimerViewData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData

object ChatUiDataMapper {

    /**
     * Returns data only when both the owner image and the typing animation are configured. For
     * example, an image set with no animation returns null.
     */
    fun createTypingBubbleData(): TypingBubbleData? {
        val data = ChatSdkConfig.chatWindowConfig?.typingBubble?.ownerImage
        val animData = ChatSdkConfig.chatWindowConfig?.typingBubble?.typingAnimation
        return if (data != null && animData != null) {
            TypingBubbleData(data, animData)
        } else {
            null
        }
    }

    /**
     * When color is null, only the separator, reply-container and cursor colors taken from
     * ChatSdkConfig can be non-null.
     */
    fun createMessageInputSnippetColors(color: MessageInputBoxColor?): MessageInputSnippetColors =
        MessageInputSnippetColors(
            placeholderColor = color?.placeHolderColor,
            textColor = color?.textColor,
            bgColor = color?.bgColor,
            inputBgColor = color?.inputBgColor,
            leftIconColor = color?.leftIconColor,
            rightIconColor = color?.rightIconColor,
            previewIconColor = color?.previewIconColor,
            outgoingMessageColor = ChatSdkConfig
                .colorConfig
                ?.messaging
                ?.outgoingMessage
                ?.verticalSeparatorColor,
            incomingMessageColor = ChatSdkConfig
                .colorConfig
                ?.messaging
                ?.incomingMessage
                ?.verticalSeparatorColor,
            replyCrossIconColor =
                ChatSdkConfig.colorConfig?.windowComponents?.replyContainer?.cancelIconColor,
            inputFieldThemeColor =
                ChatSdkConfig.colorConfig?.windowComponents?.messageInputBox?.cursorColor,
            replyMessageOwnerColor =
                ChatSdkConfig.colorConfig?.windowComponents?.replyContainer?.usernameColor,
            replyMessageColor =
                ChatSdkConfig.colorConfig?.windowComponents?.replyContainer?.textColor,
            leftIconTextColor = color?.leftIconTextColor,
            rightIconTextColor = color?.rightIconTextColor,
        )

    /**
     * The bottom text is always wrapped with fixed type, grey color and center alignment, even
     * when config is null, in which case its text data is null.
     */
    fun createMessageInputSnippetUiConfig(config: MessageInputSnippetConfig?): MessageInputSnippetUiConfig =
        MessageInputSnippetUiConfig(
            chatLimit = config?.sendMessageCharLimit,
            shouldShowCharCount = config?.shouldShowCharCount,
            maxInputLines = config?.maxInputLines,
            minInputLines = config?.minInputLines,
            bottomText = ZTextData.create(
                type = 10,
                textData = config?.bottomText,
                colorRes = R.color.sushi_grey_600,
                textAlignment = "center"
            )
        )

    /**
     * RECEIVER messages use the incoming time-label color, and every other owner uses the outgoing
     * one. The text is kept to a single line.
     */
    fun createMessageTimeText(owner: OwnerType, time: Long): TextData =
        TextData(
            text = createReadableTimeString(time),
            color = if (owner == OwnerType.RECEIVER) {
                ChatSdkConfig.colorConfig?.messaging?.incomingMessage?.timeLabelColor
            } else {
                ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor
            },
            maxLines = 1,
            overflow = 2
        )

    /**
     * An extension on a nullable receiver, so callers can invoke it on a missing container and get
     * null back.
     */
    fun BubbleBottomContainer?.createBubbleBottomContainerData(): BubbleBottomContainerData? {
        val container = this ?: return null

        // Fill in default button type and size when the server leaves them out
        val buttonData = container.buttonData?.apply {
            // apply changes the server's button object in place, so these defaults also stay on
            // the response model and its other holders.
            type = type ?: "solid"
            size = size ?: "medium"
        }

        return BubbleBottomContainerData(
            buttonData = buttonData
        )
    }

    /**
     * When isEndState is true, the end state is used, and otherwise the current state. A missing
     * state still gives a banner object, with every field null.
     */
    fun createCustomBottomBannerSnippetData(data: CustomBottomBannerData?, isEndState: Boolean) =
        (if (!isEndState) data?.currentState else data?.endState).let {
            // The timer is mapped only when present, and null times become 0. For example,
            // totalTime null and remainingTime 30 give totalTime 0 and remainingTime 30.
            CustomBottomBannerSnippetData(
                bgColor = it?.bgColor,
                title = it?.title,
                subtitle = it?.subtitle,
                leftImage = it?.leftImage,
                circularTimerViewData = it?.timer?.let { timer ->
                    CircularTimerViewData(
                        middleHeaderText = timer.middleHeaderText,
                        middleTimeText = timer.middleTimeText,
                        totalTime = timer.totalTime ?: 0,
                        remainingTime = timer.remainingTime ?: 0,
                        trackColor = timer.trackColor,
                        indicatorColor = timer.indicatorColor,
                        bgColor = timer.bgColor,
                        endTrackColor = timer.endTrackColor,
                        endBgColor = timer.endBgColor,
                        transitionTime = timer.transitionTime ?: 0
                    )
                },
                bottomLottieImageData = it?.bottomImage,
                spacingConfigData = it?.spacingConfigData
            )
        }
}
