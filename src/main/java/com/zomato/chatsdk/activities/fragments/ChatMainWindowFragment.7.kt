package com.zomato.chatsdk.activities.fragments

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.tracking.UnifiedChatEventsTableBuilder
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.helpers.getAtopColorFilter
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.molecules.FlowLayout

// Handles bottom banner, bottom text, closing banner,
// restart-chat loading, audio input icon and the attachment icon list.
class ChatMainWindowFragment : MediaPickerFragment(), ChatScreenView,
    ChatHeaderType1VH.ChatHeaderType1Interaction, MqttSubscriber,
    AttachmentSendListener {
    var quickPillsSnippet: QuickPillsSnippet? = null
    var contentContainer: FrameLayout? = null
    var feedbackRateView: FeedbackRateView? = null
    var bottomTextView: StaticTextView? = null
    lateinit var appBarLayout: AppBarLayout
    lateinit var closingBanner: LinearLayout
    var customBottomBanner: CustomBottomBannerSnippet? = null
    var customBottomBannerVisible: Boolean = false
    lateinit var inputLayout: FrameLayout
    var bottomTextVisible: Boolean = false
    var attachEnabled: Boolean = false
    var viewModel: ChatSDKMainActivityVM? = null
    var issueStatusType: CreateIssueStatusType? = null
    var footerText: ZTextView? = null
    lateinit var restartChatLink: ZTextView
    var secondaryText: ZTextView? = null
    var bottomBannerContainer: LinearLayout? = null
    lateinit var restartChatProgressBar: ProgressBar
    var iconText: ZIconFontTextView? = null
    var dropDownIconLayout: LinearLayout? = null
    lateinit var chatInputSnippet: ChatInputSnippet
    var messageInputSnippet: BaseMessageInputSnippet? = null
    lateinit var retryLayout: ChatSDKNoContentView
    var errorStateBanner: ErrorStateBannerView? = null
    var bannerVisible: Boolean = false
    var toolbar: Toolbar? = null
    lateinit var chatWindow: ChatWindow
    var flowLayout: FlowLayout? = null


    fun updateChatInput() {
        // Nothing changes until an issue status type has been set.
        val enum = this.issueStatusType ?: return
        // The status type is mapped by ordinal. Only mapped values 1 and 2 change the input; any
        // other value leaves it as it is.
        when (EnumMappings.createIssueStatusTypeMap[enum.ordinal]) {
            1 -> {
                val mainVM = this.viewModel
                val chatWindowState = mainVM?.chatSessionPubSubChannel?.value?.chatWindowState
                val overridenConfigs = chatWindowState?.overridenConfigs
                val setLeftButtonVisibility: Boolean
                if (overridenConfigs != null) {
                    // Each override flag has three states: true disables the channel, false
                    // enables it regardless of global config, and null defers to the matching
                    // ChatSdkConfig entry. The left button shows if any one channel is available.
                    setLeftButtonVisibility = if (overridenConfigs.disableCameraUpload == null &&
                        !ChatSdkConfig.cameraConfig.allowedMediaTypes.isNullOrEmpty()
                    ) {
                        true
                    } else if (overridenConfigs.disableCameraUpload == false) {
                        true
                    } else if (overridenConfigs.disableLibraryUpload == null &&
                        !ChatSdkConfig.libraryConfig.allowedMediaTypes.isNullOrEmpty()
                    ) {
                        true
                    } else {
                        // By this point camera is unavailable and library is not enabled. The
                        // button stays visible if audio, location, contact or document upload is
                        // enabled by an explicit false override or by a null override with the
                        // global config on.
                        !(overridenConfigs.disableLibraryUpload != false &&
                            (overridenConfigs.disableAudioMessage != null || ChatSdkConfig.audioConfig.isEnabled != true) &&
                            overridenConfigs.disableAudioMessage != false &&
                            (overridenConfigs.disableLocationMessage != null || ChatSdkConfig.locationConfig.isEnabled != true) &&
                            overridenConfigs.disableLocationMessage != false &&
                            (overridenConfigs.disableContactMessage != null || ChatSdkConfig.contactConfig.isEnabled != true) &&
                            overridenConfigs.disableContactMessage != false &&
                            (overridenConfigs.disableDocUpload != null || ChatSdkConfig.pdfConfig.isEnabled != true) &&
                            overridenConfigs.disableDocUpload != false)
                    }
                } else {
                    // Without overrides, only the window state's disable flags apply, and document
                    // upload does not affect the button.
                    setLeftButtonVisibility = if (ChatSdkConfig.cameraConfig.allowedMediaTypes.isNullOrEmpty() ||
                        chatWindowState?.disableCameraUpload == true
                    ) {
                        if ((ChatSdkConfig.audioConfig.isEnabled != true || chatWindowState?.disableAudioMessage == true) &&
                            (ChatSdkConfig.locationConfig.isEnabled != true || chatWindowState?.disableLocationMessage == true) &&
                            (ChatSdkConfig.contactConfig.isEnabled != true || chatWindowState?.disableContactMessage == true)
                        ) {
                            !(ChatSdkConfig.libraryConfig.allowedMediaTypes.isNullOrEmpty() ||
                                chatWindowState?.disableLibraryUpload == true)
                        } else {
                            true
                        }
                    } else {
                        true
                    }
                }
                chatInputSnippet.setLeftButtonVisibility(setLeftButtonVisibility)
                val list = ArrayList<AttachmentIconData>()
                val previewIcons = ChatSdkConfig.previewIcons
                if (previewIcons != null) {
                    for (attachmentConfig in previewIcons) {
                        // An icon is dropped if either the override flag or the window-state flag
                        // is true. Here an override of false does not bring back an icon the
                        // window state disables.
                        when (attachmentConfig.type) {
                            "camera" -> {
                                if (chatWindowState?.overridenConfigs?.disableCameraUpload == true ||
                                    chatWindowState?.disableCameraUpload == true
                                ) {
                                    continue
                                }
                                list.add(AttachmentIconData(AttachmentIcon.CAMERA, attachmentConfig.icon, null))
                                // Known types continue past the log below, so only unrecognised
                                // types such as "contact" reach it.
                                continue
                            }
                            "audio" -> {
                                if (chatWindowState?.overridenConfigs?.disableAudioMessage == true ||
                                    chatWindowState?.disableAudioMessage == true
                                ) {
                                    continue
                                }
                                list.add(AttachmentIconData(AttachmentIcon.AUDIO, attachmentConfig.icon, null))
                                continue
                            }
                            "location" -> {
                                if (chatWindowState?.overridenConfigs?.disableLocationMessage == true ||
                                    chatWindowState?.disableLocationMessage == true
                                ) {
                                    continue
                                }
                                list.add(AttachmentIconData(AttachmentIcon.LOCATION, attachmentConfig.icon, null))
                                continue
                            }
                            "gallery" -> {
                                if (chatWindowState?.overridenConfigs?.disableLibraryUpload == true ||
                                    chatWindowState?.disableLibraryUpload == true
                                ) {
                                    continue
                                }
                                list.add(AttachmentIconData(AttachmentIcon.LIBRARY, attachmentConfig.icon, null))
                                continue
                            }
                            else -> {
                            }
                        }
                        ZChatSDKLogger.trackJumboLogs("UNKNOWN_PREVIEW_ATTACHMENT_ICON", null, attachmentConfig.type)
                    }
                }
                chatInputSnippet.addPreviewIconList(list)
                // This reads only the window-state audio flag; an audio override has no effect on
                // the right icon.
                setRightIconForAudio(!(chatWindowState?.disableAudioMessage == true))
            }
            2 -> {
                val mainVM = this.viewModel
                // The custom reply box content is applied only when present, so a null value keeps
                // the current attachment config.
                if (mainVM?.customReplyBoxData?.value?.customReplyBoxContent != null) {
                    applyAttachmentConfig(this.viewModel?.customReplyBoxData?.value?.customReplyBoxContent)
                }
            }
            else -> {
            }
        }
    }

    fun setCustomBottomBannerVisible(z: Boolean) {
        this.customBottomBannerVisible = z
        val unifiedChatEventsTableBuilder = UnifiedChatEventsTableBuilder()
        // Unlike the other banner setters, this logs on every call, even when the value is
        // unchanged.
        unifiedChatEventsTableBuilder.eventName = if (this.customBottomBannerVisible) "CUSTOM_BOTTOM_BANNER_SNIPPET_VISIBLE" else "CUSTOM_BOTTOM_BANNER_SNIPPET_GONE"
        ZChatSDKLogger.trackJumboLogsWithTableName(builder = unifiedChatEventsTableBuilder)
        // 0 and 8 are View.VISIBLE and View.GONE.
        customBottomBanner?.visibility = if (this.customBottomBannerVisible) 0 else 8
        updateBottomPadding(null)
        // When showBottomBanners is not true, the banner is hidden whatever was requested. The
        // requested value is still kept in customBottomBannerVisible.
        if (this.viewModel?.showBottomBanners?.value != true) {
            customBottomBanner?.visibility = 8
        }
    }

    fun getInitDataId(): String? {
        return this.viewModel?.initData?.conversationId
    } 
    
    override fun getNoContentView(): ChatSDKNoContentView {
        return this.retryLayout
    }
    
    fun shouldShowBubble(data: BaseBubbleData): Boolean {
        // Expired bubbles are never shown, whoever owns them.
        if (data.isExpired == true) {
            return false
        }
        if (data.owner?.ownerType == OwnerType.ZIA_SENDER) {
            // ZIA bubbles appear only while the issue status is bot.
            if (this.issueStatusType != CreateIssueStatusType.bot) {
                return false
            }
            // Hidden while the ZIA message's TTL lies in the future
            val ttl = data.ziaBaseMetaData?.ttl
            if (ttl != null && ttl > System.currentTimeMillis()) {
                return false
            }
            // A ZIA bubble also needs its parent message to be a failed message of the current
            // ZIA.
            if (!this.chatWindow.isFailedMessageOfCurrentZia(data.ziaBaseMetaData?.associatedParentInternalMessageId)) {
                return false
            }
        } else {
            // Sender bubbles are hidden while the input layout is not VISIBLE.
            if (data.owner?.ownerType == OwnerType.SENDER &&
                this.inputLayout.visibility != 0
            ) {
                return false
            }
        }
        return true
    }
    
    fun setBottomTextVisible(z: Boolean) {
        // The event is logged only when the value changes, so repeated calls log nothing.
        if (this.bottomTextVisible != z) {
            ZChatSDKLogger.trackJumboLogs(if (z) "BOTTOM_TEXT_VISIBLE" else "BOTTOM_TEXT_GONE")
        }
        this.bottomTextVisible = z
        if (z) {
            bottomBannerContainer?.visibility = View.VISIBLE
            bottomTextView?.visibility = View.VISIBLE
        } else {
            bottomBannerContainer?.visibility = View.GONE
            bottomTextView?.visibility = View.GONE
        }
        // The showBottomBanners gate overrides the requested value, but bottomTextVisible keeps
        // what was requested.
        if (this.viewModel?.showBottomBanners?.value != true) {
            bottomBannerContainer?.visibility = View.GONE
            bottomTextView?.visibility = View.GONE
        }
    }
    
    fun setRestartChatLoading(z: Boolean) {
        if (z) {
            // The link and the progress bar are never shown together.
            restartChatLink.visibility = View.GONE
            restartChatProgressBar.visibility = View.VISIBLE
            // The spinner is tinted with the accent colour each time loading starts. This needs
            // the fragment to be attached so that context is available.
            restartChatProgressBar.indeterminateDrawable?.colorFilter =
                getAtopColorFilter(ChatUiKit.getAccentColor(context))
        } else {
            restartChatLink.visibility = View.VISIBLE
            restartChatProgressBar.visibility = View.GONE
        }
    }

    override fun getAppBar(): AppBarLayout {
        return this.appBarLayout
    } 
    
    fun setClosingBannerVisible(z: Boolean) {
        // attachEnabled holds the last requested closing-banner state, and the event is logged
        // only when it changes.
        if (this.attachEnabled != z) {
            ZChatSDKLogger.trackJumboLogs(if (z) "CLOSING_BANNER_VISIBLE" else "CLOSING_BANNER_GONE")
        }
        this.attachEnabled = z
        closingBanner.visibility = if (z) 0 else 8
        if (this.viewModel?.showBottomBanners?.value != true) {
            closingBanner.visibility = 8
        }
    }
    
    fun setRightIconForAudio(z: Boolean) {
        // The audio icon needs both the caller's flag and either audio messages or voice-to-text
        // enabled. Otherwise the send icon is shown and empty-field audio is turned off.
        val shouldShowAudio = z && (ChatSdkConfig.audioConfig.isEnabled == true ||
                ChatSdkConfig.voiceToTextConfig?.isEnabled == true)
        messageInputSnippet?.setAudioWhenTextFieldEmpty(shouldShowAudio)
        chatInputSnippet.setRightIconType(if (shouldShowAudio) ChatInputSnippet.RightIconTypes.AUDIO_ICON else ChatInputSnippet.RightIconTypes.SEND_ICON)
    }


}
