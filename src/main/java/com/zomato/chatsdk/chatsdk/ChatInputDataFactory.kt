/*
 * Builds display data for the chat input's audio bottom sheet and attachment icons. Each value
 * comes from ChatSdkConfig when it is set, and otherwise falls back to a string resource, the
 * accent colour or a fixed icon code. Config is read at call time, so the result reflects the
 * config as it stands when the builder runs.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.molecules.data.InputSnippetType
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData

object ChatInputDataFactory {

    /**
     * Title and both subtitles resolve independently: a configured TextData is used whole,
     * otherwise the matching string resource is wrapped, and an empty string is used when no
     * application context is available.
     */
    fun buildAudioBottomSheetFragmentData(): AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentData {
        val title =
            ChatSdkConfig.audioConfig.bottomSheetData?.audioAttachmentTitle ?: TextData(
                text = ChatSdk.applicationContext?.resources?.getString(
                    R.string.chat_sdk_audio_fragment_title
                ) ?: ""
            )

        val subTitle1 =
            ChatSdkConfig.audioConfig.bottomSheetData?.audioAttachmentSubtitle1 ?: TextData(
                text = ChatSdk.applicationContext?.resources?.getString(
                    R.string.chat_sdk_audio_fragment_subtitle
                ) ?: ""
            )
        val subTitle2 =
            ChatSdkConfig.audioConfig.bottomSheetData?.audioAttachmentSubtitle2 ?: TextData(
                text = ChatSdk.applicationContext?.resources?.getString(
                    R.string.chat_sdk_audio_fragment_example
                ) ?: ""
            )

        // One-tap recording stays off unless the config explicitly enables it.
        val shouldEnableOneTapRecord =
            ChatSdkConfig.audioConfig.shouldEnableOneTapRecord ?: false

        // A configured submit button is returned unchanged; only the fallback button gets the
        // resource label and the solid, large, accent-coloured defaults.
        val submitButtonData =
            ChatSdkConfig.audioConfig.bottomSheetData?.audioAttachmentSubmitButton ?: ButtonData().apply {
                this.text = ChatSdk.applicationContext?.resources?.getString(
                    R.string.chat_sdk_audio_fragment_button
                ) ?: ""
                // Each default uses ?: so it fills a field only where ButtonData has not already
                // set one.
                this.type = this.type ?: "solid"
                this.size = this.size ?: "large"
                this.bgColor = this.bgColor ?: ChatUiKit.getAccentColorData()
            }

        // Only the background colour has a fallback; text and icon colours stay null when the
        // config leaves them out.
        val recordContainerConfigsData = AudioInputBottomSheetChatSDKFragment.RecordContainerColorConfig(
            backgroundColor = ChatSdkConfig.audioConfig.bottomSheetData?.recordContainerConfigs?.bgColor ?: ChatUiKit.getAccentColorData(),
            textColor = ChatSdkConfig.audioConfig.bottomSheetData?.recordContainerConfigs?.textColor,
            iconColor = ChatSdkConfig.audioConfig.bottomSheetData?.recordContainerConfigs?.iconsColor,
        )

        return AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentData(
            titleData = title,
            shouldEnableOneTapRecord = shouldEnableOneTapRecord,
            subtitleData1 = subTitle1,
            subtitleData2 = subTitle2,
            submitButton = submitButtonData,
            recordContainerConfig = recordContainerConfigsData
        )
    }

    /**
     * Takes the icon from the matching per-type config and otherwise picks one of two fixed icon
     * codes, depending on whether the chat window uses the ticketing input snippet; the title
     * always comes from that type's config.
     */
    fun buildAttachmentIconData(icon: AttachmentIcon): AttachmentIconData {

        // The safe call makes a missing chatWindowConfig compare as null against the ticketing
        // type.
        val isTicketingView =
            ChatSdkConfig.chatWindowConfig?.inputSnippetType ==
                    InputSnippetType.TICKETING.type

        // The when is used as a value, so it must cover every AttachmentIcon; a new entry will not
        // compile until it gets a branch here.
        return when (icon) {
            AttachmentIcon.AUDIO -> {
                AttachmentIconData(
                    iconType = AttachmentIcon.AUDIO,
                    icon = ChatSdkConfig.audioConfig.icon
                        ?: if (isTicketingView) IconData("EC7E") else IconData("E967"),
                    title = ChatSdkConfig.audioConfig.icon_name
                )
            }

            AttachmentIcon.CAMERA -> {
                AttachmentIconData(
                    iconType = AttachmentIcon.CAMERA,
                    icon = ChatSdkConfig.cameraConfig.icon
                        ?: if (isTicketingView) IconData("E94E") else IconData("E94D"),
                    title = ChatSdkConfig.cameraConfig.icon_name
                )
            }

            AttachmentIcon.LIBRARY -> {
                AttachmentIconData(
                    iconType = AttachmentIcon.LIBRARY,
                    icon = ChatSdkConfig.libraryConfig.icon
                        ?: if (isTicketingView) IconData("EC7A") else IconData("E867"),
                    title = ChatSdkConfig.libraryConfig.icon_name
                )
            }

            AttachmentIcon.CONTACT -> {
                AttachmentIconData(
                    iconType = AttachmentIcon.CONTACT,
                    icon = ChatSdkConfig.contactConfig.icon
                        ?: if (isTicketingView) IconData("EC87") else IconData("EC87"),
                    title = ChatSdkConfig.contactConfig.icon_name
                )
            }

            AttachmentIcon.LOCATION -> {
                AttachmentIconData(
                    iconType = AttachmentIcon.LOCATION,
                    icon = ChatSdkConfig.locationConfig.icon
                        ?: if (isTicketingView) IconData("EA94") else IconData("E92B"),
                    title = ChatSdkConfig.locationConfig.icon_name
                )
            }

            AttachmentIcon.PDF -> {
                AttachmentIconData(
                    iconType = AttachmentIcon.PDF,
                    icon = ChatSdkConfig.pdfConfig.icon
                        ?: if (isTicketingView) IconData("EA06") else IconData("EA06"),
                    title = ChatSdkConfig.pdfConfig.iconName
                )
            }
        }
    }
}
