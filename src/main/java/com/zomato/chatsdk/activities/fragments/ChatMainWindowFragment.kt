/*
 * Runs one chat conversation screen: onCreate builds the repository and the view model and
 * registers every LiveData observer, onViewCreated binds the layout's views, and onStartupReady
 * finishes setup once the view model reports it is ready. Server data arrives from view-model
 * streams, MQTT topic messages and request results, and flows into handlers that update the
 * ChatWindow list and toggle a set of banners. Each banner setter stores its requested visibility
 * in a field, so onStartupReady can apply the stored values again later. Most setters hide their
 * view again whenever chatViewsVisible (or showBottomBanners) is not exactly true. Server-driven
 * actions from MQTT, API results, banners, pills, alerts and menus are dispatched through
 * performActions by the type of their action data.
 */
package com.zomato.chatsdk.activities.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.room.Room
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ActionInputBottomSheetType1Data
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment
import com.zomato.chatsdk.activities.ExpandedImageActivity
import com.zomato.chatsdk.activities.MediaShowcaseActivity
import com.zomato.chatsdk.activities.TextInputBottomSheetFragmentData
import com.zomato.chatsdk.activities.TextInputBottomSheetZiaType
import com.zomato.chatsdk.activities.WebViewActivity
import com.zomato.chatsdk.activities.fragments.base.ChatMediaChooseType
import com.zomato.chatsdk.chatcorekit.init.ChatSdkNotificationsData
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.request.BotAnswerBluePrint
import com.zomato.chatsdk.chatcorekit.network.response.AppConfigs
import com.zomato.chatsdk.chatcorekit.network.response.BaseErrorResponse
import com.zomato.chatsdk.chatcorekit.network.response.BlueTickMessage
import com.zomato.chatsdk.chatcorekit.network.response.BottomActionableBanner
import com.zomato.chatsdk.chatcorekit.network.response.BottomSheetDataTypeV1
import com.zomato.chatsdk.chatcorekit.network.response.CallActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatAlertData
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.network.response.ChatMultiItemSelectionSnippetContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatPopupMenuData
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.ChatTextSnippetType3Response
import com.zomato.chatsdk.chatcorekit.network.response.ChatWindowState
import com.zomato.chatsdk.chatcorekit.network.response.ClosingCta
import com.zomato.chatsdk.chatcorekit.network.response.CompleteUploadResponse
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.response.CustomBottomBannerData
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxContent
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxData
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxType
import com.zomato.chatsdk.chatcorekit.network.response.DeeplinkActionContent
import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeTapResponse
import com.zomato.chatsdk.chatcorekit.network.response.ErrorStateBanner
import com.zomato.chatsdk.chatcorekit.network.response.Feedback
import com.zomato.chatsdk.chatcorekit.network.response.FileUploadActionContent
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatcorekit.network.response.GetMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionBottomSheetComponentResponse
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionV2ChatAction
import com.zomato.chatsdk.chatcorekit.network.response.MediaUrlResponse
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.response.MessageClientIdActionItemData
import com.zomato.chatsdk.chatcorekit.network.response.MqttMessageData
import com.zomato.chatsdk.chatcorekit.network.response.MqttTypingEvent
import com.zomato.chatsdk.chatcorekit.network.response.MultiMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.QuickReplyPillsActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ReplyActionContent
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.chatcorekit.network.response.SendMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.SendPillMessageActionContent
import com.zomato.chatsdk.chatcorekit.network.response.StartSessionResponse
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSATResponse
import com.zomato.chatsdk.chatcorekit.network.response.TextInputActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ToastActionContent
import com.zomato.chatsdk.chatcorekit.network.response.TopBannerActionContent
import com.zomato.chatsdk.chatcorekit.network.response.WatermarkBottomViewData
import com.zomato.chatsdk.chatcorekit.network.response.ZiaSubmitResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.tracking.ChatJumboEventMetadata
import com.zomato.chatsdk.chatcorekit.tracking.UnifiedChatEventsTableBuilder
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.ChatResponseParserUtils
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass
import com.zomato.chatsdk.chatcorekit.utils.getMetaDataForChatAction
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.BannerTransitionCallback
import com.zomato.chatsdk.chatsdk.BotMessageExceptionHandler
import com.zomato.chatsdk.chatsdk.BottomActionBannerClickListener
import com.zomato.chatsdk.chatsdk.BottomSheetDragController
import com.zomato.chatsdk.chatsdk.ChatActionHandler
import com.zomato.chatsdk.chatsdk.ChatBaseFragment
import com.zomato.chatsdk.chatsdk.ChatBubbleHelper
import com.zomato.chatsdk.chatsdk.ChatColors
import com.zomato.chatsdk.chatsdk.ChatInputDataFactory
import com.zomato.chatsdk.chatsdk.ChatInteractionHolder
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatRefreshListener
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkExceptionHandler
import com.zomato.chatsdk.chatsdk.ChatSectionManager
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatSdkFragmentContract
import com.zomato.chatsdk.chatsdk.ChatSdkSettings
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.ChatSnippetResponseType
import com.zomato.chatsdk.chatsdk.ChatUiDataMapper
import com.zomato.chatsdk.chatsdk.ErrorBannerHelper
import com.zomato.chatsdk.chatsdk.FeedbackRatingListener
import com.zomato.chatsdk.chatsdk.FragmentChatWindowInteraction
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatsdk.PlaceholderTokens
import com.zomato.chatsdk.chatsdk.SendMessageExceptionHandler
import com.zomato.chatsdk.chatsdk.SnippetMapper
import com.zomato.chatsdk.chatsdk.WebviewFallbackLauncher


import com.zomato.chatsdk.chatsdk.toQuestionsAndTagsData
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.ActionableButton
import com.zomato.chatsdk.chatuikit.data.ActionableButtonWithSubtitle
import com.zomato.chatsdk.chatuikit.data.ActionableIcon
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.ChatHeaderType1Data
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.data.ClosingBannerType1ViewData
import com.zomato.chatsdk.chatuikit.data.DataMessageBubbleContent
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.data.ErrorStateBannerData
import com.zomato.chatsdk.chatuikit.data.ExpandableBannerViewData
import com.zomato.chatsdk.chatuikit.data.FeedbackRatingViewData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageNetworkState
import com.zomato.chatsdk.chatuikit.data.ItemSelectionBottomSheetComponentData
import com.zomato.chatsdk.chatuikit.data.JourneyResponseMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.QuestionsAndTagsData
import com.zomato.chatsdk.chatuikit.data.QuickPillsItemData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.SnippetMessageData
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.data.TextBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.UploadSource
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaChildVisibility
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.helpers.ScrollType
import com.zomato.chatsdk.chatuikit.helpers.addWithoutNullValues
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import com.zomato.chatsdk.chatuikit.helpers.getAtopColorFilter
import com.zomato.chatsdk.chatuikit.helpers.buttonDrawablePadding
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.helpers.setRectangularBackground
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.chatuikit.molecules.data.InputSnippetType
import com.zomato.chatsdk.chatuikit.molecules.data.MediaIconsConfig
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerData
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.ClosingBannerViewType1
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ExpandableBanner
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerData
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.init.ChatSdk as ChatSdkInit
import com.zomato.chatsdk.notification.ChatSdkNotificationUtil
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.data.PDFSelectData
import com.zomato.chatsdk.repositories.data.RequestAction
import com.zomato.chatsdk.repositories.data.SendLocationData
import com.zomato.chatsdk.repositories.data.SendMediaData
import com.zomato.chatsdk.repositories.data.SendMessageCommonData
import com.zomato.chatsdk.repositories.data.SendMessageData
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.repositories.data.SendPDFData
import com.zomato.chatsdk.repositories.data.SendingMessageClientData
import com.zomato.chatsdk.repositories.db.MessagesDB
import com.zomato.chatsdk.utils.ChatCacheDirUtils
import com.zomato.chatsdk.utils.ChatFCMTokenManager
import com.zomato.chatsdk.utils.helpers.BuilderSnippetPayloadMap
import com.zomato.chatsdk.utils.helpers.ItemSelectionMap
import com.zomato.chatsdk.utils.helpers.MqttAuthData
import com.zomato.chatsdk.utils.helpers.MqttTopicConfig
import com.zomato.chatsdk.utils.helpers.filterFilesBySizeAndDuration
import com.zomato.chatsdk.utils.helpers.openPdfViewer
import com.zomato.chatsdk.utils.helpers.performDeeplinkAction
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.viewmodels.helpers.LocalMediaFile
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.helpers.getSafely
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import com.zomato.ui.atomiclib.data.action.ApiCallActionResponse
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.radiobutton.type3.RadioButton3Data
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.data.zbutton.ZCollapsibleButtonRendererData
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType
import com.zomato.ui.atomiclib.utils.AlertPopupUtils
import com.zomato.ui.atomiclib.utils.ZLifecycleObserver
import com.zomato.ui.atomiclib.utils.executeAfterAllRvAnimationsAreFinished
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.setBackgroundImage
import com.zomato.ui.atomiclib.utils.setCircleShape
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.smoothScrollToPositionSnapStart
import com.zomato.ui.lib.organisms.snippets.models.SnippetItemListResponse
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.UUID
import kotlin.NoWhenBranchMatchedException
import kotlin.Pair
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Intent extra key for the screen title; showAttachments and openWebView both put their header
 * string under it.
 */
private const val HEADER_TEXT = "HEADER_TEXT"

/**
 * Intent extra key under which openWebView passes a bubble's HTML string to WebViewActivity; the
 * extra is added only when the bubble has HTML.
 */
private const val HTML_CONTENT = "HTML_CONTENT"

/**
 * The fragment implements ChatScreenView so ChatScreenViewHelper can drive its retry and error
 * screens, and MqttSubscriber so the MQTT client can deliver topic messages and subscription
 * callbacks. It also takes the header's back and right-icon taps, and receives the per-item media
 * and PDF sends issued by sendMessage through AttachmentSendListener.
 */
class ChatMainWindowFragment :
    MediaPickerFragment(),
    ChatScreenView,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {
    /**
     * Built on first access by createHeaderVH, which inflates the header layout into
     * appbarLayoutToolBar. That field is lateinit and is assigned only in onViewCreated, so
     * reading this property earlier throws; setupViews and setHeaderData are its first readers.
     */
    val headerViewHolder: ChatHeaderType1VH by lazy { createHeaderVH(this) }

    lateinit var topInfoBanner: TopInfoBannerSnippet

    lateinit var quickPills: QuickPillsSnippet

    var roundedImage: ZRoundedImageView? = null

    var bottomBannerContainer: LinearLayout? = null

    var messageInputSnippet: BaseMessageInputSnippet? = null

    lateinit var bottomActionBanner: BottomActionBannerSnippet

    /**
     * Incremented only by resetScreen and exposed as itemCount. setErrorState treats 0 as "no
     * start has failed yet" and keeps the error views hidden in that case.
     */
    var count: Int = 0

    /**
     * Random per fragment instance. The loader and input-snippet-type log events carry it, so
     * events from one screen instance can be grouped even after the fragment is recreated.
     */
    private val instanceId = UUID.randomUUID().toString()

    var bottomTextView: StaticTextView? = null

    var expandableBanner: ExpandableBanner? = null

    /**
     * Stored request for the expandable banner; onStartupReady passes it back to
     * updateExpandableBannerVisibility after the chat views become visible.
     */
    var expandableBannerVisible: Boolean = false

    var customBottomBanner: CustomBottomBannerSnippet? = null

    @JvmField
    var customBottomBannerVisible: Boolean = false

    /**
     * Holds the restart-chat banner's visibility as set by updateRestartChatBanner.
     * updateBottomPadding reads it, onStartupReady applies it again, and handleApiResponse resets
     * it to false on LOADED without touching the view.
     */
    var canSendMessage: Boolean = false

    /**
     * Input box visibility, written by updateInputBoxVisibility and updateCustomReplyBox.
     * updateBottomPadding reads it to decide whether the list needs extra bottom padding.
     */
    var footerVisible: Boolean = false

    private var feedbackVisible = false

    private var closingBannerVisible = false

    private var restartBannerVisible = false

    /**
     * Stored request for the top info banner; onStartupReady applies it again through
     * updateTopInfoBanner.
     */
    var topInfoBannerVisible: Boolean = false

    private var bottomActionBannerVisible = false

    /**
     * Stored request for the quick pills row; updateQuickPillsVisibility logs only when the new
     * value differs from this one.
     */
    var quickPillsVisible: Boolean = false

    private var errorBannerVisible = false

    /**
     * Written by updateMessageCount: true only while the jump-to-recent bar shows a positive
     * count.
     */
    private var newMessageVisible = false

    private var loadingMoreMessages = false

    /**
     * Stored form request; updateChatFormVisibility shows the form only when this is true, the
     * drag controller is expanded and the form is enabled.
     */
    var chatFormVisible: Boolean = false

    private val queuedItems = ArrayList<Any?>()

    private var createIssueStatus: CreateIssueStatusType? = null


    /**
     * A single listener object shared by every inflated closing banner. processSessionForView sets
     * it again on each session update, so button taps always reach performActions with the
     * GENERIC_ACTIONABLE origin.
     */
    private val closingBannerInteraction = object : ClosingBannerViewType1.ClosingBannerViewType1Interaction {
        override fun onChatClosingBannerViewButtonClicked(button: ActionableButton) {
            // Buttons whose action is missing or is not a ChatBaseAction are ignored, because the
            // cast yields null.
            val action = button?.action as? ChatBaseAction
            if (action != null) {
                performActions(listOf(action), ActionOrigin.GENERIC_ACTIONABLE)
            }
        }
    }


    /**
     * Simple class name, returned as screenName for the screen-view contract.
     */
    val logTag: String = ChatMainWindowFragment::class.java.simpleName

    // Bottom padding depends on the input snippet type and on which bottom views are shown
    private fun updateBottomPadding(inputSnippetType: String?) {
        // A null argument falls back to the configured input snippet type. updateCustomReplyBox
        // passes the type it has just switched to, so the padding matches the snippet now on
        // screen and not the app config.
        val snippetType = inputSnippetType ?: ChatSdkConfig.chatWindowConfig?.inputSnippetType
        // Extra padding is on when the ticketing snippet is used, when neither the restart banner
        // nor the input box is shown, or when the custom bottom banner is shown; only the custom
        // banner selects the larger size_88. For example, a chat snippet with the input visible
        // and no custom banner gives false with sushi_spacing_extra.
        chatWindow.setBottomPadding(
            snippetType == InputSnippetType.TICKETING.type ||
                (!canSendMessage && !footerVisible) || customBottomBannerVisible,
            if (customBottomBannerVisible) R.dimen.size_88 else R.dimen.sushi_spacing_extra,
        )
    }

    /**
     * Created in onCreate only when the host activity is alive. Every use goes through a safe
     * call, so without a view model most handlers become no-ops rather than throwing.
     */
    var viewModel: ChatSDKMainActivityVM? = null

    /**
     * Bound in onViewCreated. The observers registered in onCreate read it, which works because a
     * fragment's LiveData observers receive values only once the fragment is STARTED, and that
     * comes after onViewCreated.
     */
    lateinit var chatWindow: ChatWindow

    lateinit var inputLayout: FrameLayout

    lateinit var newMessageLayout: LinearLayout

    lateinit var newMessageIcon: ZIconFontTextView

    /**
     * The last FileUploadActionContent passed to handleFileUploadAction. onMediaSelected and
     * onImagesCaptured read its counts, media types and durations only while issueStatusType is
     * bot; for other statuses the SDK config is used.
     */
    var fileUploadContent: FileUploadActionContent? = null

    var interactiveChildData: ZiaInteractiveChildData? = null

    lateinit var feedbackLayout: FrameLayout

    lateinit var feedbackRateView: FeedbackRateView

    private var secondaryProgressBar: ProgressBar? = null

    var feedbackText: ZTextView? = null

    lateinit var restartChatBanner: FrameLayout

    lateinit var restartChatProgressBar: ProgressBar

    var closingBannerType1: ClosingBannerViewType1? = null

    lateinit var closingBanner: LinearLayout

    lateinit var closingText: ZTextView

    lateinit var closingPrimaryButton: ZButton

    lateinit var closingSecondaryButton: ZButton

    lateinit var appBarLayout: AppBarLayout

    var toolbar: Toolbar? = null

    var emptyText: ZTextView? = null

    var titleText: ZTextView? = null

    private var subtitleText: ZTextView? = null

    var iconText: ZIconFontTextView? = null

    lateinit var dropDownIconLayout: LinearLayout

    private var contentLayout: LinearLayout? = null

    override var noContentView: ChatSDKNoContentView? = null

    lateinit var progressBar: ProgressBar

    private var paginationProgressBar: ProgressBar? = null

    lateinit var errorStateBanner: ErrorStateBannerView

    var flowLayout: FlowLayout? = null

    @JvmField
    var bottomTextVisible: Boolean = false

    /**
     * Set in onAttach only when the host context implements ChatFragmentListener. Otherwise it
     * stays null, and every refresh, failure, close and bottom-sheet request to the host is
     * silently skipped.
     */
    var actionListener: ChatFragmentListener? = null

    /**
     * Wraps this fragment. It is passed to chatWindow.initInteraction and set on the active input
     * snippet; onDestroy clears its listeners.
     */
    var inputInteraction: FragmentChatWindowInteraction? = null

    lateinit var chatInputSnippet: ChatInputSnippet

    lateinit var ticketInputSnippet: TicketInputSnippet

    /**
     * Applies a multi-message send result to the bubbles that were sent together. The pair's first
     * element is the set of text bubbles, and the second is the API response carrying the stored
     * messages and the session.
     */
    private fun handleMessageSendResponse(
        it: Pair<Iterable<TextBubbleData>, ChatCoreBaseResponse<MultiMessageResponse>>,
    ) {
        when (it.second.status) {
            ChatCoreApiStatus.LOADING -> {
                // LOADING clears the failed-messages flag and shows each bubble as sending,
                // coloured for DeliveryStatus.SENDING.
                viewModel?.updateFailedMessagesState(false, null)
                it.first.forEach { bubble ->
                    chatWindow.markDeliverySending(bubble.messageId, ChatColors.getDeliveryStatusColor(DeliveryStatus.SENDING))
                }
            }

            ChatCoreApiStatus.SUCCESS -> {
                // Each bubble is matched by messageId against the returned messages. A bubble
                // missing from the response goes to markMessageFailed, which changes only bubbles
                // still marked SENDING.
                it.first.forEach { bubble ->
                    val message = it.second.data?.messages?.firstOrNull { message -> message.messageId == bubble.messageId }

                    if (message == null) {
                        markMessageFailed(bubble.messageId)
                    } else {
                        // The matched message's id equals the bubble's id; the empty-string
                        // fallback applies only when both are null. Passing the body makes
                        // updateMessageStatus replace the bubble with the server copy.
                        updateMessageStatus(message.messageId ?:"", message.internalMessageId , message.timestamp , message)
                    }

                }

                // The session is applied after every bubble is updated, then the failed-message
                // state and send button are recomputed from what is still failed.
                it.second.data?.session?.let {
                    viewModel?.updateSession(it)
                }
                retryFailedMessages()
            }

            // A failed request marks every bubble in the batch failed. The error is shown with
            // showDefaultMessage false, so a toast appears only when the server sent a product
            // message.
            ChatCoreApiStatus.ERROR -> {
                it.first.forEach { bubble ->
                    markMessageFailed(bubble.messageId)
                }
                retryFailedMessages()

                handleErrorResponse(it.second.error?.backendErrorResponse, showDefaultMessage = false)
            }

            // A validation error only asks the host to refresh; bubble states are left as they
            // are.
            ChatCoreApiStatus.VALIDATION_ERROR -> {
                actionListener?.onRefresh()
            }
            else -> Unit
        }
    }

    /**
     * The Int in the pair is passed unchanged to chatWindow.updateList together with the filtered
     * items and the load-more flag.
     */
    private fun handleMessageListUpdate(it: Pair<Int, List<UniversalRvData>>) {
        // Snippet and data bubbles are not shown in the chat list
        val filteredItems = ArrayList<UniversalRvData>()
        for (item in it.second) {
            if (item !is SnippetMessageData && item !is DataMessageBubbleContent) {
                filteredItems.add(item)
            }
        }
        val vm = viewModel
        // With pagination enabled, more can be loaded only when getMessagesLiveData has a value
        // whose first flag is false. Without pagination the answer is always true, and without a
        // view model it is false. For example, pagination on with a value of (true, …) gives
        // false.
        val canLoadMore = if (vm != null) {
            if (vm.isPaginationEnabled.value == true) {
                val value = vm.repo.getMessagesLiveData.value
                value != null && !value.first
            } else {
                true
            }
        } else {
            false
        }
        chatWindow.updateList(it.first, filteredItems, canLoadMore)
        // Adds a typing bubble after the list update whenever the bot-typing flag is on, so an
        // active bot indicator keeps showing at the end.
        if (viewModel?.botTypingActive == true) {
            ChatUiDataMapper.createTypingBubbleData()?.let {
                chatWindow.addTypingBubble(it)
            }
        }
    }

    /**
     * Acts only when the message config allows multi-message retry; otherwise neither the
     * failed-messages flag nor the send button changes.
     */
    private fun retryFailedMessages() {
        val messageConfig = ChatSdkConfig.messageConfig
        if (messageConfig != null && messageConfig.isMultiMessageRetryAllowed == true) {
            val failedMessages = chatWindow.getFailedMessages()
            if (failedMessages.isNotEmpty()) {
                viewModel?.updateFailedMessagesState(true, null)
            } else {
                viewModel?.updateFailedMessagesState(false, null)
            }
            // Passes the count it already has, so updateSendButtonState does not query the chat
            // window again. With five failed messages and the default limit of five, the send
            // button is disabled.
            updateSendButtonState(failedMessages.size)
        }
    }

    /**
     * Only request code 699 is handled. Result 1 asks the host to refresh, result 555 applies the
     * session carried in the "session" extra, and any other result logs CLOSED_CSAT and resets the
     * rating images. In every case the list then scrolls to the bottom.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            699 -> {
                when (resultCode) {
                    1 -> {
                        actionListener?.onRefresh()
                    }

                    555 -> {
                        (data?.getSerializableExtra("session") as? ChatSessionPubSubChannel)?.let {
                            viewModel?.updateSession(it)
                        }
                    }

                    else -> {
                        ZChatSDKLogger.trackJumboLogs("CLOSED_CSAT")
                        feedbackRateView.resetImages()
                    }
                }

                chatWindow.scrollToBottom()
            }
        }
    }

    lateinit var chatFormLayout: LinearLayout

    var chatFormController: BottomSheetDragController? = null

    /**
     * The listener is taken from the host context only when it implements ChatFragmentListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChatFragmentListener) {
            actionListener = context
        }
    }

    /**
     * Back in the header delegates to the activity's own back handling.
     */
    override fun onBackIconClicked() {
        activity?.onBackPressed()
    }

    override fun onBackgroundToForeground(pingTime: Long) {
        super.onBackgroundToForeground(pingTime)
    }

    /**
     * Builds the data layer before the view exists, so observers can be registered here. Then it
     * purges old failed messages and marks the chat screen visible for notifications.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup runs only for a live activity; otherwise viewModel stays null and the screen's
        // handlers do nothing.
        activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.apply {
            val requestHelper = ChatSectionManager(0)
            // Two API services share the "CHAT" key: the regular Retrofit service and a
            // third-party client service, and the repository receives both.
            val service = RetrofitHelper.createRetrofitService(ChatCoreApiService::class.java, "CHAT")
            val thirdPartyService = RetrofitHelper.createThirdPartyClientService(
                "CHAT",
                ChatCoreApiService::class.java
            )
            // The messages database is a process-wide singleton built once. Migrations from
            // version 1 through 4 are registered, and fallbackToDestructiveMigration makes Room
            // recreate the database whenever no migration path exists.
            if (MessagesDB.instance == null) {
                MessagesDB.instance = Room.databaseBuilder(applicationContext, MessagesDB::class.java, "messages.db")
                    .addMigrations(MessagesDB.MIGRATION_1_2, MessagesDB.MIGRATION_2_3, MessagesDB.MIGRATION_3_4)
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // The repository gets the failed-message DAO; if the database instance is still null,
            // it gets null.
            val repo = ChatSDKMainActivityRepo(
                requestHelper,
                service,
                thirdPartyService,
                MessagesDB.instance?.failedMessageDao()
            )
            // Scoped to this fragment, so the same view model survives configuration changes. The
            // factory's repository, helper, callback and conversation are used only when the view
            // model is first created.
            viewModel = ViewModelProvider(
                this@ChatMainWindowFragment,
                ChatSDKMainActivityVM.Factory(
                    chatSDKMainActivityRepo = repo,
                    chatBubbleHelper = ChatBubbleHelper(repo),
                    callback = this@ChatMainWindowFragment,
                    conversation = arguments?.getSerializable("ARG_CONVERSATION") as? ConversationResponse
                )
            )[ChatSDKMainActivityVM::class.java]
        }

        // Only on a fresh start, not on recreation, expired failed messages are deleted. The
        // cutoff is now minus messageKeepTime hours in milliseconds; for example, a keep time of
        // 24 gives a cutoff 86,400,000 ms before now.
        if (savedInstanceState == null) {
            viewModel?.repo?.deleteExpiredFailedMessages(
                System.currentTimeMillis() -
                    (ChatSdkConfig.messageKeepTime * 3600000),
            )
        }
        // Observers are bound to the fragment lifecycle, not the view lifecycle, so they are
        // registered once per fragment and removed at destroy.
        observeViewModel()

        // Tells the token manager the chat screen is open; onDestroy sets it back to false.
        ChatFCMTokenManager.setChatScreenVisible(true)
    }

    /**
     * Inflated without attaching to the container; the fragment manager attaches the returned
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_chat_main, container, false)
    }


    /**
     * The lifecycle-aware holder passed to chatWindow.initInteraction. onViewCreated binds it to
     * the view lifecycle through a weak reference.
     */
    private val chatInteractionCallbacks = ZLifecycleObserver()

    /**
     * While true, incoming typing events are ignored and onStartupReady hides the typing
     * container.
     */
    var isMessageSending: Boolean = false

    var progressBar2: ProgressBar? = null

    var footerText: ZTextView? = null

    var feedbackProgress: FrameLayout? = null

    lateinit var feedbackSubmitProgressBar: ProgressBar

    /**
     * On each resume it resets the sent flag, fetches messages when needed, marks this
     * conversation active and zeroes the stored unread count.
     */
    override fun onResume() {
        super.onResume()
        ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_RESUME")
        viewModel?.apply {
            // onStop sets this flag to true and resume clears it, so it reflects whether the
            // screen has been left since the last resume.
            newMessagesSent = false
            // Messages are fetched here only when the chat views are visible and the user has not
            // just chosen voice input. Even then, the fetch happens only when the device is
            // offline or polling is disabled; with polling on and a network, nothing is fetched
            // here.
            if (chatViewsVisible.value == true && !voiceInputTypeClicked) {
                val isConnected = ChatSdkUtils.isNetworkConnected()
                val isPollingAllowed = ChatSdkConfig.enableGetMessageApiPolling
                if (!isConnected || !isPollingAllowed) {
                    getMessages()
                }
            }
        }
        // Marks this conversation as active; onStop sets it back to null.
        ChatSdk.activeConversationId = ChatCoreResourceUtils.chatCoreData?.conversationId
        viewModel?.trackLoadingMessage(from = "fromBackground", viewLifecycleOwner = viewLifecycleOwner)
        // Resets the stored unread counter, because the user is now looking at the chat.
        BasePreferencesManager.putInt("chat_total_unread_messages", 0)
    }

    /**
     * Parses the raw MQTT payload and dispatches on its type string. A payload that fails to parse
     * has a null type and falls to the else branch, which logs UNSUPPORTED_MQTT_EVENT; types with
     * empty branches are dropped without a log.
     */
    override fun onMessageReceived(topic: String, message: String) {
        val mqttData = deserializeStringifiedClass(message, MqttMessageData::class.java)
        when (mqttData?.type) {
            "session" -> {
                (mqttData.data as? ChatSessionPubSubChannel)?.let { pubSubChannel ->
                    viewModel?.updateSession(pubSubChannel)
                }
            }
            "message" -> {
                (mqttData.data as? MessageBody)?.let { messageBody ->
                    addOrUpdateMessageReceivedWithDelay(messageBody)
                    // A received message bubble is logged with the MQTT client id and both message
                    // ids, after it has been handed to the delayed-display path.
                    val defaultUnifiedChatEventsTableBuilder: UnifiedChatEventsTableBuilder =
                        ZChatSDKLogger.getDefaultUnifiedChatEventsTableBuilder()
                    defaultUnifiedChatEventsTableBuilder.setEventName("MQTT_MESSAGE_BUBBLE_RECEIVED")
                    defaultUnifiedChatEventsTableBuilder.metadata = (
                        ChatJumboEventMetadata(
                            mqttClientId = ChatCoreResourceUtils.mqttInitData?.mqttClientId,
                            savedMessageId = messageBody.messageId,
                            internalMessageId = messageBody.internalMessageId
                        ).toMap()
                    )
                    ZChatSDKLogger.trackJumboLogsWithTableName(tableContents = defaultUnifiedChatEventsTableBuilder)
                }
            }
            "custom" -> {
                (mqttData.data as? ChatCoreResponse)?.let { response ->
                    response.messages?.forEach { messageBody ->
                        addOrUpdateMessageReceivedWithDelay(messageBody)
                    }
                    // Custom payloads apply their parts in a fixed order: messages first, then the
                    // session, then actions.
                    response.session?.let { session ->
                        viewModel?.updateSession(session)
                    }
                    response.actions?.let { actionsList ->
                        performActions(actionsList, ActionOrigin.GENERIC_ACTIONABLE)
                    }
                }
            }
            "callbackUnreadMessage" -> {

            }
            "blueTickMessages" -> {
                (mqttData.data as? BlueTickMessage)?.let { blueTickMessage ->
                    val internalMessageId = blueTickMessage.internalMessageId
                    // Blue ticks carry only the internal id. They mark the message READ, and
                    // updateDeliveryStatusForMessage applies that before any lookup.
                    if (internalMessageId != null) {
                        updateDeliveryStatusForMessage(
                            messageId = null,
                            internalMessageId = internalMessageId,
                            isRead = true,
                            failed = false
                        )
                    }
                }
            }
            "updateMessage" -> {
                (mqttData.data as? MessageBody)?.let { messageBody ->
                    messageBody.messageId?.let { messageId ->
                        chatWindow.updateMessageBody(
                            messageId = messageId,
                            messageData = viewModel?.bubbleHelper?.toSectionItem(messageBody)?.chatCollectionData
                        )
                    }
                }
            }
            "callbackSession" -> {

            }
            "callbackAgainButton" -> {

            }
            "actions" -> {
                (mqttData.data as? List<*>)?.let { actionsData ->
                    val actionsList = actionsData.mapNotNull { it as? ChatBaseAction }
                    // Entries that are not ChatBaseAction are dropped before the rest are
                    // performed.
                    performActions(actionsList, ActionOrigin.GENERIC_ACTIONABLE)
                }
            }
            "event" -> {

            }
            "typingEvents" -> {
                // A typing payload of the wrong type ends handling at once.
                val data = mqttData.data as? MqttTypingEvent ?: return

                // Typing indicators are skipped when the feature is off or while this user is
                // sending.
                if (!ChatSdkConfig.typingFeatureEnabled || isMessageSending) {
                    return
                }

                // Nothing to show without an input snippet or while the participant switcher is open
                if (messageInputSnippet?.isSwitchParticipantVisible() != false) {
                    return
                }

                // The user's own typing echoes are ignored.
                if (ChatMediaUtils.isCurrentUser(data.clientId, data.userId)) {
                    return
                }

                // Start shows an auto-hiding indicator with the first word of the sender's name
                // followed by the localized "is typing" text in the regular-300 markup; end hides
                // it, and other type values do nothing.
                if (data?.type == "start") {

                    messageInputSnippet?.showAutoHideTypingIndicator(
                        TextData(
                            "${data.name?.split(" ")?.first()} <regular-300|${ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_sdk_is_typing) ?: ""}>",
                            null, null, null, null, null, null, null, null, null, null, null, null, 1, 2
                        )
                    )
                } else if (data?.type == "end") {
                    messageInputSnippet?.hideTypingContainer()
                }
            }

            else -> {
                ZChatSDKLogger.trackJumboLogs("UNSUPPORTED_MQTT_EVENT", extra1 = mqttData?.type)
            }
        }
    }

    /**
     * Binds every view by id, passes the launch arguments to the view model, then builds the
     * interaction objects and the static view setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be bound before anything reads headerViewHolder, whose lazy initializer inflates
        // into this toolbar.
        appbarLayoutToolBar = view.findViewById(com.zomato.chatsdk.R.id.appbarlayout_tool_bar)
        appBarLayout = view.findViewById(com.zomato.chatsdk.R.id.appBarLayout)
        inputLayout = view.findViewById(R.id.input_layout)
        chatInputSnippet = view.findViewById(com.zomato.chatsdk.R.id.input_snippet)
        ticketInputSnippet = view.findViewById(R.id.ticket_input_snippet)
        chatWindow = view.findViewById(com.zomato.chatsdk.R.id.chat_window)
        chatFormLayout = view.findViewById(com.zomato.chatsdk.R.id.chat_form)
        // noContentView and retryLayout are looked up with the same id, so both names refer to one
        // view.
        noContentView = view.findViewById(com.zomato.chatsdk.R.id.retry_layout)
        retryLayout = view.findViewById(com.zomato.chatsdk.R.id.retry_layout)
        progressBar = view.findViewById(com.zomato.chatsdk.R.id.progress_bar)
        errorStateBannerProgressBar = view.findViewById(com.zomato.chatsdk.R.id.error_state_banner_progress_bar)
        errorStateBanner = view.findViewById(com.zomato.chatsdk.R.id.error_state_banner)
        restartChatContainer = view.findViewById(com.zomato.chatsdk.R.id.restart_chat_container)
        restartChatLink = view.findViewById(com.zomato.chatsdk.R.id.restart_chat_link)
        restartChatText = view.findViewById(com.zomato.chatsdk.R.id.restart_chat_text)
        restartChatProgressBar = view.findViewById(R.id.restart_chat_progress_bar)
        newMessageLayout = view.findViewById(com.zomato.chatsdk.R.id.new_message_layout)
        emptyText = view.findViewById(com.zomato.chatsdk.R.id.new_message_text_view)
        newMessageIcon = view.findViewById(com.zomato.chatsdk.R.id.new_message_icon)
        dropDownIconLayout = view.findViewById(com.zomato.chatsdk.R.id.drop_down_icon_layout)
        dropDownIcon = view.findViewById(com.zomato.chatsdk.R.id.drop_down_icon)
        quickPills = view.findViewById(com.zomato.chatsdk.R.id.quick_pills)
        feedbackLayout = view.findViewById(com.zomato.chatsdk.R.id.feedbackLayout)
        feedbackRateView = view.findViewById(com.zomato.chatsdk.R.id.feedbackRateView)
        questionView = view.findViewById(com.zomato.chatsdk.R.id.question)
        restartChatBanner = view.findViewById(com.zomato.chatsdk.R.id.restart_chat_banner)
        closingBanner = view.findViewById(com.zomato.chatsdk.R.id.closing_banner)
        closingText = view.findViewById(com.zomato.chatsdk.R.id.closing_text)
        closingPrimaryButton = view.findViewById(com.zomato.chatsdk.R.id.closing_primary_button)
        closingSecondaryButton = view.findViewById(com.zomato.chatsdk.R.id.closing_secondary_button)
        val closingButtonsContainer: FlexboxLayout? = view.findViewById(com.zomato.chatsdk.R.id.closing_buttons_container)
        bottomActionBanner = view.findViewById(com.zomato.chatsdk.R.id.bottom_action_banner)
        customBottomBanner = view.findViewById(com.zomato.chatsdk.R.id.custom_bottom_banner)
        topInfoBanner = view.findViewById(R.id.topInfoBanner)
        expandableBanner = view.findViewById(R.id.top_expandable_banner)
        feedbackProgressView = view.findViewById(R.id.feedback_progress)
        feedbackSubmitProgressBar = view.findViewById(R.id.feedback_submit_progress_bar)
        bottomBannerContainer = view.findViewById(R.id.bottom_tv_layout)
        bottomTextView = view.findViewById(R.id.bottom_text_view)
        roundedImage = view.findViewById(R.id.bottom_image_view)

        // Arguments hold the API payload vars, the conversation id and context strings, MQTT auth
        // data and the user topic config; a value of the wrong type becomes null through the safe
        // casts.
        arguments?.let { viewModel?.setupData(it.getSerializable("ARG_PAYLOAD_API_VARS"), it.getString(
            "ARG_CONVERSATION_ID"), it.getString("ARG_CONVERSATION_CONTEXT"), it.getSerializable("ARG_MQTT_AUTH_DATA") as? MqttAuthData, it.getSerializable("ARG_USER_MQTT_CONFIG") as? MqttTopicConfig) }

        inputInteraction = FragmentChatWindowInteraction(this)
        context?.let {
            // The form drag controller exists only when a context is present; chatFormController
            // is nullable for that reason.
            chatFormController = BottomSheetDragController(WeakReference(it), chatFormLayout, this)
        }
        // Runs after every lateinit view above is assigned, because setupViews reads most of them.
        setupViews()
        // The layout is hidden unless chatViewsVisible is exactly true, so a null value or a missing
        // viewModel also hides it.
        if (viewModel?.chatViewsVisible?.value != true) {
            setChatLayoutHidden(hide = true)
        }

        // Bind the handler registry to the view's lifecycle
        val lifecycle: Lifecycle = viewLifecycleOwner.lifecycle
        // The weak reference lets the callback holder check the view lifecycle without keeping it
        // alive.
        chatInteractionCallbacks.lifecycleRef = WeakReference(lifecycle)
        lifecycle.addObserver(chatInteractionCallbacks)
    }

    /**
     * The keyboard is hidden first. An action attached to the icon is performed with NO_PROGRESS,
     * and a popup menu action first stores the tapped view as its anchor. A missing action, or one
     * that is not a ChatBaseAction, asks the host to close the chat.
     */
    override fun onRightIconClicked(retryAction: Any?, itemView: WeakReference<View>) {
        requireView().hideKeyboard(context)
        (retryAction as? ChatBaseAction)?.let { action ->
            ZChatSDKLogger.trackJumboLogs("HEADER_RIGHT_ICON_CLICKED", action.getMetaDataForChatAction())
            (action.content as? ChatPopupMenuData)?.anchorView = itemView
            performActions(listOf(action), ActionOrigin.NO_PROGRESS)
        } ?: actionListener?.onCloseRequested()
    }

    /**
     * Leaving the screen logs the exit, marks the view model as left and clears the active
     * conversation.
     */
    override fun onStop() {
        super.onStop()
        ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_EXIT")
        viewModel?.apply {
            newMessagesSent = true
            // result is not used
            chatViewsVisible.value == true
        }
        ChatSdk.activeConversationId = null
        // User data is cleared only when the activity is finishing, not when the screen is merely
        // going to the background.
        viewModel?.clearChatData(clearUserData = (activity?.isFinishing == true))
    }

    lateinit var questionView: ZTextView

    lateinit var feedbackProgressView: FrameLayout

    var isActionableBannerVisible: Boolean = false

    var issueStatusType: CreateIssueStatusType? = null

    val pendingActionContents = arrayListOf<RequestActionContent>()

    /**
     * True shows the submit overlay, swaps the question for a "submitting" text and disables
     * rating. False hides the overlay, restores the title from the current session's feedback
     * (empty if none), resets the images and enables rating again.
     */
    fun setFeedbackSubmitting(submitting: Boolean) {
        if (submitting) {
            feedbackProgressView.visibility = View.VISIBLE
            feedbackSubmitProgressBar.visibility = View.VISIBLE
            questionView.text = getString(R.string.chat_feedback_submitting)
            feedbackRateView.setRatingEnabled(false)
        } else {
            feedbackProgressView.visibility = View.GONE
            feedbackSubmitProgressBar.visibility = View.GONE
            questionView.text = viewModel?.sessionChannelLiveData?.value?.feedback?.ratingTitle ?: ""
            feedbackRateView.resetImages()
            feedbackRateView.setRatingEnabled(true)
        }
    }

    /**
     * The first pair is (messageId, downloadId) and the second is (success, errorMsg).
     */
    fun handleMediaDownloadResult(
        data: Pair<Pair<String?, String?>, Pair<Boolean, String?>>
    ) {
        val (messageId, downloadId) = data.first
        val (success, errorMsg) = data.second

        // A download id means the download ran, and its success flag is passed on as is. No
        // download id means it failed: a retry toast is shown and the bubble marked failed. For
        // example, ("m1", null) with an error shows the toast and fails m1.
        if (downloadId != null) {
            if (messageId != null) {
                chatWindow.mediaDownloadSucceed(messageId, success, errorMsg)
            }
        } else {
            showToast(ChatUiKit.getString(R.string.chat_sdk_retry_toast))
            messageId?.let {
                chatWindow.mediaDownloadFailed(it, errorMsg)
            }
        }
    }

    /**
     * The pair's first element is the message whose media URL was refreshed. On success the new
     * URL is put into that bubble and any session is applied; FAILED reports an API failure to the
     * host, and LOADING does nothing.
     */
    fun handleMediaUrlResponse(data: Pair<String, ChatCoreBaseResponse<MediaUrlResponse>>) {
        when (data.second.status) {
            ChatCoreApiStatus.SUCCESS -> {
                data.second.data?.url?.let {
                    chatWindow.updateMediaUrl(data.first, it)
                }
                data.second.data?.session?.let {
                    viewModel?.updateSession(it)
                }
            }
            ChatCoreApiStatus.ERROR -> {
                handleErrorResponse(data.second.error?.backendErrorResponse, false)
            }
            ChatCoreApiStatus.FAILED -> {
                actionListener?.onApiFailure()
            }

            ChatCoreApiStatus.LOADING -> {
            }
            else -> Unit
        }
    }

    /**
     * Handles request results in groups by the ordinal of their ActionOrigin. Any ordinal outside
     * 0 to 8 throws NoWhenBranchMatchedException, so a new enum constant needs a group here, and
     * reordering the enum changes which group an origin falls in.
     */
    @Suppress("SENSELESS_COMPARISON")
    fun handleRequestAction(data: RequestAction) {
        // Requests are handled in groups by the ordinal of their action origin
        when (data.actionOrigin.ordinal) {
            // This group shows progress on the error-state banner. An error shows a default toast
            // when the server sends no product message.
            1, 4, 5 -> {
                when (data.actionResponse.status) {
                    ChatCoreApiStatus.LOADING -> {
                        updateErrorStateProgress(true)
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        updateErrorStateProgress(false)
                        data.actionResponse.data?.session?.let { session ->
                            viewModel?.updateSession(session)
                        }
                    }
                    ChatCoreApiStatus.ERROR -> {
                        updateErrorStateProgress(false)
                        handleErrorResponse(data.actionResponse.error?.backendErrorResponse, true)
                        // When the error carries no session to redraw the screen, the stored
                        // actionable-banner flag is applied again, bringing back a banner hidden
                        // by a non-persisted call.
                        if (data.actionResponse.error?.backendErrorResponse?.data?.session == null) {
                            setActionableBannerVisibility(isActionableBannerVisible, true)
                        }
                    }
                    ChatCoreApiStatus.FAILED -> {
                        actionListener?.onApiFailure()
                    }
                    else -> Unit
                }
            }
            // This group shows no progress and ignores errors. Success performs returned actions,
            // applies the session and adds new messages.
            6, 7 -> {
                // no loading state handled
                when (data.actionResponse.status) {
                    ChatCoreApiStatus.LOADING -> {
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        data.actionResponse.data?.actions?.let { it ->
                            performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
                        }
                        data.actionResponse.data?.session?.let {
                            viewModel?.updateSession(it)
                        }

                        // A returned message is added only when the chat window has no bubble with
                        // its id and the repository's id cache has not seen it, so a message that
                        // also came over MQTT is not added twice.
                        data.actionResponse.data?.messages?.forEach { message: MessageBody ->
                            if (chatWindow.getMessageDataWithID(message.messageId?:"") == null) {
                                viewModel?.let {
                                    if(!it.repo.messageIdCache.contains(message.messageId?:"")) {
                                        viewModel?.addIncomingMessage(message)
                                    }
                                }
                            }
                        }
                    }
                    ChatCoreApiStatus.ERROR -> {
                    }
                    ChatCoreApiStatus.FAILED -> {
                        actionListener?.onApiFailure()
                    }
                    else -> Unit
                }
            }
            // This group tracks each request in pendingActionContents while it runs, so the error
            // banner with key 400 can resend the requests still unanswered.
            0, 2, 3, 8 -> {
                when (data.actionResponse.status) {
                    ChatCoreApiStatus.LOADING -> {
                        updateErrorStateProgress(true)
                        viewModel?.requestProgressHandler?.onRequestStarted(400)
                        pendingActionContents.add(data.actionContent)
                    }
                    ChatCoreApiStatus.SUCCESS -> {
                        // A successful content leaves the pending list before its messages,
                        // actions, session and custom data are applied, in that order.
                        pendingActionContents.remove(data.actionContent)
                        updateErrorStateProgress(false)

                        data.actionResponse.data?.let { it ->
                            it.messages?.forEach { message ->
                                if (chatWindow.getMessageDataWithID(message.messageId?:"") == null) {
                                    viewModel?.let {
                                        if(!it.repo.messageIdCache.contains(message.messageId?:"")) {
                                            viewModel?.addIncomingMessage(message)
                                        }
                                    }
                                }
                            }
                            it.actions?.let { actions ->
                                performActions(actions, ActionOrigin.GENERIC_ACTIONABLE)
                            }

                            it.session?.let {
                                viewModel?.updateSession(it)
                            }
                            // Called with a null message id, so no bubble status is updated; a
                            // null customData only logs CUSTOM_DATA_NOT_FOUND.
                            handleCustomData(null, it.customData)
                        }
                    }
                    ChatCoreApiStatus.ERROR -> {
                        updateErrorStateProgress(false)
                        handleErrorResponse(data.actionResponse.error?.backendErrorResponse, false)
                        // A bad-request error drops the content, so it will not be resent. Any
                        // other error keeps it pending and reports the failure to the progress
                        // handler.
                        if (data.actionResponse.error?.code == ChatCoreBaseResponse.HTTP_BAD_REQUEST) {
                            pendingActionContents.remove(data.actionContent)
                        } else {
                            viewModel?.requestProgressHandler?.onRequestFailed(true, 400)
                        }
                    }
                    ChatCoreApiStatus.FAILED -> {
                        actionListener?.onApiFailure()
                    }
                    else -> Unit
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }


    /**
     * Same effect as the scrollToBottomAndHide extension; used by the drop-down control.
     */
    fun scrollToBottomOnClick(view: View) {
        chatWindow.scrollToBottom(ScrollType.BETTER_SMOOTH)
        view.visibility = View.GONE
    }

    /**
     * A failed bot message counts only under bot status and only when there is a last question id;
     * for any other status the view model is told false.
     */
    fun updateRetryState() {
        val isFailedMessagePresent = if(issueStatusType == CreateIssueStatusType.bot) {
            chatWindow.lastZiaMessageQuestionId?.let {
                chatWindow.isFailedMessagePresentOfZia(it)
            } ?: false
        } else false
        viewModel?.setFailedMessagePresent(isFailedMessagePresent)
    }

    /**
     * Listener cleanup and the MQTT unsubscribe happen before super.onDestroy, so no topic message
     * arrives for a fragment that is being torn down.
     */
    override fun onDestroy() {
        inputInteraction?.listeners?.clear()
        MqttClientProvider.getClient()?.unsubscribe(this)
        ChatFCMTokenManager.setChatScreenVisible(false)
        super.onDestroy()
    }

    /**
     * The topic argument is not read; the check runs over every topic config that initData
     * collects. A missing config list counts as fully subscribed.
     */
    override fun onTopicSubscribed(topic: Array<String>) {
        viewModel?.let { vm ->
            val isMQTTAlreadyConfigured = vm.mqttSubscriber.let {
                vm.initData?.collectMqttConfigs()?.all { mqttTopicConfig ->
                    ChatCoreResourceUtils.isTopicSubscribed(it, mqttTopicConfig.topic)
                } ?: true
            }

            // Proceeds only once every configured topic is subscribed
            if (isMQTTAlreadyConfigured) {
                // The count rises only on callbacks where every topic is subscribed. The
                // conversation syncs only while mqttTopicsSubscribed is still false and a session
                // exists, and the flag is then set true whether or not a sync ran. The sync
                // argument is true only when the count has already passed 1.
                vm.mqttSubscriptionCount = vm.mqttSubscriptionCount.plus(1)
                vm.updateMqttState()
                if (vm.repo.chatSession != null && vm.mqttTopicsSubscribed.not()) {
                    vm.syncConversation(vm.mqttSubscriptionCount > 1)
                }
                vm.mqttTopicsSubscribed = true
            }
        }
    }

    lateinit var loaderProgressBar: ProgressBar

    var isFirstLoadDone: Boolean = false

    var isInitialized: Boolean = false

    lateinit var retryLayout: ChatSDKNoContentView

    lateinit var errorStateBannerProgressBar: ProgressBar

    lateinit var restartChatLink: ZTextView

    lateinit var dropDownIcon: ZIconFontTextView

    /**
     * One-time view setup: notifications, header, interactions, colours and click handlers for the
     * retry layout, error banner, jump-to-recent controls and quick pills.
     */
    fun setupViews() {
        // Notifications for this conversation are cancelled as soon as the screen builds its
        // views.
        viewModel?.initData?.conversationId?.let { ChatSdkNotificationUtil.cancelConversationNotifications(it) }

        // Header is built from the conversation passed in the arguments; without it the app bar is hidden
        val headerData = viewModel?.let {
            (arguments?.getSerializable("ARG_CONVERSATION") as? ConversationResponse)
                ?.let { conversationResponse ->
                    var participantNames = ""
                    // Names are joined with ", " and nothing follows the last one; participants A,
                    // B and C give "A, B, C". No participant list gives an empty subtitle.
                    conversationResponse.participants?.forEachIndexed { index, participant ->
                        participantNames += participant.name
                        val participants = conversationResponse.participants
                        if (participants == null || index != participants.lastIndex) {
                            participantNames += ", "
                        }
                    }
                    // The header's single right icon has a null action, so tapping it reaches
                    // onRightIconClicked's fallback, which asks the host to close.
                    ChatHeaderType1Data(
                        TextData(conversationResponse.conversationName),
                        TextData(participantNames),
                        conversationResponse.imageUrl?.let { ImageData(it) },
                        listOf(ActionableIcon(IconData("e805", null, null, ColorData("grey", "600")), null))
                    )
                }
        }
        if (headerData != null) {
            // The first bind also triggers the lazy inflation of the header into the toolbar.
            headerViewHolder.bind(headerData)
        } else {
            appBarLayout.visibility = View.GONE
        }

        inputInteraction?.let { chatWindow.initInteraction(it, this, chatInteractionCallbacks) }
        // With count still 0, both calls leave the error and interaction states hidden.
        setErrorState(false, false)
        setInteractionState(false, false)

        retryLayout.setInteraction(object : ChatSDKNoContentView.ChatSDKNoContentViewInteraction {
            override fun onCenterButtonClicked() {
                ZChatSDKLogger.trackJumboLogs("RETRY_SCREEN_BUTTON_CLICKED",
                        hashMapOf("screen_name" to "chat_screen"))
                // The retry first clears the interaction state, and falls back to the loader when
                // the connectivity flag is not true.
                setInteractionState(false, false)
                if (viewModel?.connectivityFlag?.value != true) {
                    setChatLayoutHidden(true)
                }

                // The fallback form needs a live activity, so a detached or finishing screen
                // returns here.
                if (!isAdded) return
                val currentActivity = activity ?: return
                if (currentActivity.isFinishing || currentActivity.isDestroyed) return
                // webviewFallbackEnabled is set by setErrorState. When it is set, the downtime
                // form opens; otherwise the conversation starts again with the stored payload
                // args.
                viewModel?.let { vm ->
                    if (vm.webviewFallbackEnabled) {
                        WebviewFallbackLauncher.openDowntimeForm(currentActivity, getInitDataId())
                    } else {
                        val payloadArgs = ChatCoreResourceUtils.getChatCoreData()?.payloadArgs
                        vm.startConversation(payloadArgs)
                    }
                }
            }

            override fun onBottomButtonClicked() {
                // The bottom button reports status -1 to the host.
                actionListener?.onStatusChanged(-1)
            }
        })

        // Both indeterminate spinners are tinted with the accent colour.
        progressBar.indeterminateDrawable?.colorFilter = getAtopColorFilter(ChatUiKit.getAccentColor(context))
        errorStateBannerProgressBar.indeterminateDrawable?.colorFilter = getAtopColorFilter(ChatUiKit.getAccentColor(context))

        restartChatLink.setOnClickListener {
            onRestartClicked(this, it)
        }

        // The jump-to-recent bar and the drop-down control both use the jump-recent background and
        // the incoming border colour, and their icons use the configured title colour or the
        // accent colour.
        newMessageLayout.setRectangularBackground(
            ChatColors.getJumpRecentBgColor(newMessageLayout.context),
            strokeColor = ChatColors.getIncomingBorderOrBorderColor(newMessageLayout.context)
        )
        newMessageLayout.setOnClickListener {
            scrollToBottomAndHide(it)
        }
        newMessageIcon.setIconData(
            IconData("E8FE"),
            defaultColor = ChatUiKit.getColor(
                newMessageLayout.context,
                ChatSdkConfig.colorConfig?.windowComponents?.jumpRecentControlColor?.titleColor
                    ?: ChatUiKit.getAccentColorData()
            )
        )

        dropDownIconLayout.setCircleShape(
            ChatColors.getJumpRecentBgColor(dropDownIconLayout.context),
            ChatUiKit.getDimension(R.dimen.size_20),
            ChatUiKit.getDimensionPixelOffset(R.dimen.corner_stroke_one),
            ChatColors.getIncomingBorderOrBorderColor(dropDownIconLayout.context)
        )
        dropDownIconLayout.setOnClickListener {
            scrollToBottomOnClick(it)
        }
        dropDownIcon.setIconData(
            IconData(
                "E8FE", null, null,
                ColorData(null, null, null, null, null, null, BucketData(ColorToken.COLOR_TEXT_DEFAULT))
            ),
            defaultColor = ChatUiKit.getColor(
                dropDownIconLayout.context,
                ChatSdkConfig.colorConfig?.windowComponents?.jumpRecentControlColor?.titleColor
                    ?: ChatUiKit.getAccentColorData()
            )
        )

        // A banner tap first performs the right button's click action, if any, and then applies
        // the handling for the banner's key.
        errorStateBanner.setInteraction(object : ErrorStateBannerView.ErrorStateBannerInteraction {
            override fun onBannerAction(data: ErrorStateBannerData?) {
                data?.rightButtonData?.clickAction?.let {
                    performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE)
                }

                when(data?.key) {
                    // The failed-messages banner reloads the list and resends every failed message
                    // in the chat window.
                    ChatSDKMainActivityVM.FAILED_MESSAGE_BANNER_KEY -> {
                        refreshChat()
                        viewModel?.resendFailed(chatWindow.getFailedMessages(), null)
                    }
                    // The connectivity banner acts only once the network is back: it marks a retry
                    // in progress and removes the banner, which hands the failed messages to the
                    // view model.
                    ChatSDKMainActivityVM.CONNECTIVITY_BANNER_KEY -> {
                        if (ChatSdkUtils.isNetworkConnected()) {
                            viewModel?.setRetryInProgress(true)
                            updateConnectivityBanner(false, this@ChatMainWindowFragment)
                        }
                    }
                    ChatSDKMainActivityVM.SEND_DISABLED_BANNER_KEY -> {
                        viewModel?.setRetryInProgress(true)
                    }
                    // Key 400 resends every request still pending. The list is copied and cleared
                    // before the resend loop, so contents that the new requests add back while
                    // loading are not iterated or held twice.
                    400 -> {
                        val requestAction = ArrayList<RequestActionContent>()
                        requestAction.addAll(pendingActionContents)
                        pendingActionContents.clear()
                        requestAction.forEach {
                            viewModel?.sendRequestAction(it, ActionOrigin.ERROR_STATE_BANNER)
                        }
                    }
                    // Key 500 stops loading and resends the failed messages linked to the last bot
                    // question. Failed messages are split into the primary one and its associated
                    // ones, so the coroutine below can send the primary first.
                    500 -> {
                        viewModel?.setLoading(false)
                        val lastZiaMessageQuestionId = chatWindow.lastZiaMessageQuestionId
                        if (lastZiaMessageQuestionId != null) {
                            var primaryFailedMessage: BaseBubbleData? = null
                            val associatedFailedMessages = ArrayList<BaseBubbleData>()
                            chatWindow.getAllAssociatedMessagesZiaMessages(lastZiaMessageQuestionId)?.forEach { message ->
                                if (message.deliveryStatus == DeliveryStatus.FAILED) {
                                    if (message.ziaBaseMetaData?.isPrimaryZiaMessage == true) {
                                        primaryFailedMessage = message
                                    } else {
                                        associatedFailedMessages.add(message)
                                    }
                                }
                            }
                            lifecycleScope.launch(
                                Dispatchers.Main + BotMessageExceptionHandler(CoroutineExceptionHandler.Key)
                            ) {
                                // Primary bot message goes first, then the messages tied to it
                                val failedMessages = ArrayList<BaseBubbleData>()
                                primaryFailedMessage?.let { failedMessages.add(it) }
                                failedMessages.addAll(associatedFailedMessages)
                                viewModel?.resendFailed(failedMessages, null)
                            }
                        }
                    }
                }
            }
        })

        // A long press toasts the pill's label. A tap logs it and performs its action when the
        // action is a ChatBaseAction.
        quickPills.setInteraction(object : QuickPillsSnippet.QuickPillsSnippetInteraction {
            override fun onPillLongClicked(data: QuickPillsItemData) {
                showToast(data.buttonData.text)
            }

            override fun onPillSelected(data: QuickPillsItemData) {
                ZChatSDKLogger.trackJumboLogs("QUICK_PILL_SELECTED", extra1 = data.buttonData.text)
                (data.action as? ChatBaseAction)?.let {
                    performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE)
                }
            }
        })
        // Both are raised above their siblings, so the top banner and the app bar overlay the chat
        // list.
        topInfoBanner.bringToFront()
        appBarLayout.bringToFront()
    }


    var csatBannerVisible: Boolean = false

    /**
     * Runs only while the fragment is added and its activity is alive. It removes the child form
     * fragment tagged ChatFormFragment, if present, then releases the scroll lock and scrolls to
     * the newest message.
     */
    fun clearFormAndScrollToBottom() {
        this.takeIf { it.isAdded }?.activity
            ?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                val fragment = childFragmentManager.findFragmentByTag("ChatFormFragment")
                if(fragment != null) {
                    childFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commit()
                }
                chatWindow.run {
                    resetScrollLockPosition()
                    scrollToBottom(ScrollType.BETTER_SMOOTH)
                }
            }
    }

    /**
     * Every observer uses the fragment as lifecycle owner. Because registration happens in
     * onCreate, values are delivered only from STARTED onward, when the views bound in
     * onViewCreated exist.
     */
    fun observeViewModel() {
        viewModel?.ziaChildVisibilityLiveData?.observe(this) { updateZiaChildVisibility(it) }
        viewModel?.ziaSubmitResultLiveData?.observe(this) { handleZiaSubmitResponse(this, it) }
        viewModel?.requestActionLiveData?.observe(this, ::handleRequestAction)
        viewModel?.sendMessageResultLiveData?.observe(this) { handleSendMessageResponse(this, it) }
        viewModel?.messageSendResponseLiveData?.observe(this, ::handleMessageSendResponse)
        viewModel?.apiResponseLiveData?.observe(this) { handleApiResponse(it) }
        viewModel?.chatResponseLiveData?.observe(this) { handleChatResponse(this, it) }

        viewModel?.appConfigsLiveData?.observeNullable(this) { configs: AppConfigs? ->
            applyChatWindowConfig(this, configs)
        }
        viewModel?.startupReadyLiveData?.observe(this, ::onStartupReady)
        viewModel?.messageListLiveData?.observe(this, ::handleMessageListUpdate)
        // Bubbles already shown in the chat window are dropped, and other items are kept unless
        // they are snippet or data messages. The flag in the pair is passed unchanged to
        // addChatBubblesToEnd.
        viewModel?.updateBubblesLiveData?.observe(this) { updateBubblesData: Pair<Boolean, MutableList<UniversalRvData>> ->
            val filteredList = updateBubblesData.second
                .filter {
                    if(it is BaseBubbleData){
                        chatWindow.getMessageDataWithID(it.messageId) == null
                    }else{
                        it !is SnippetMessageData && it !is DataMessageBubbleContent
                    }
                }.map {
                    it
                }
            chatWindow.addChatBubblesToEnd(filteredList, updateBubblesData.first)
        }
        viewModel?.downloadResultLiveData?.observe(this, ::handleMediaDownloadResult)
        viewModel?.repo?.mediaUrlLiveData?.observe(this, ::handleMediaUrlResponse)
        // An expired media URL is refreshed for that message using the conversation id; without a
        // conversation id nothing happens.
        viewModel?.downloadVM?.expiredUrlLiveData?.observe(this) { id -> getInitDataId()?.let { viewModel?.repo?.refreshMediaUrlForMessageId(it, id) } }
        viewModel?.videoMessageLiveData?.observe(this) { handleVideoProcessed(this, it) }
        viewModel?.toggleEventLiveData?.observe(this) { handleToggleEvent(this, it) }
        viewModel?.errorBannerHelper?.bannerLiveData?.observe(this) { applyErrorStateData(this, it) }
        viewModel?.sessionChannelLiveData?.observe(this, ::processSessionForView)
        viewModel?.selectedActionsLiveData?.observe(this, ::onActionsSelected)
        viewModel?.selectedIndexLiveData?.observe(this, ::onSelectedIndex)
        viewModel?.countEventLiveData?.observe(this) { handleMessageCount(this, it) }
        // These observers are stored in properties further down.
        viewModel?.uploadCompleteLiveData?.observe(this, handleUploadComplete)
        viewModel?.hideLoaderLiveData?.observe(this, hideLoaderOnFragment)
        viewModel?.mqttDisconnectedLiveData?.observe(this, handleMqttDisconnected)
        viewModel?.csatResponseLiveData?.observe(this, handleCsatResponse)
        viewModel?.localMediaListLiveData?.observe(this, updateMediaPreviews)
        viewModel?.sendMessageWithAttachmentLiveData?.observe(this, handleSendMessageResult)
    }

    /**
     * Routes media picked from the library. With the ticket snippet the picks become local preview
     * items; otherwise they go to the host's preview screen.
     */
    override fun onMediaSelected(imagesUris: ArrayList<String>?, quickReplyPillId: Int?){
        // A cancelled pick brings no list, and nothing changes.
        if (imagesUris == null) return
        if (messageInputSnippet == ticketInputSnippet) {

            var LocalListData = viewModel?.localMediaListLiveData?.value

           // Finds a gallery item whose uri is no longer among the selected URIs.
           val deleteData = LocalListData?.firstOrNull {(it as? LocalMediaItemData)?.uploadSource == UploadSource.GALLERY && !imagesUris.any { uri -> uri == it.uri } }
            if(deleteData!=null){
                // Drops the first gallery item whose uri is no longer among the selected ones
                val removeData = deleteData
                (LocalListData as MutableCollection<BaseLocalMediaData?>).remove(removeData)
            }
            // URIs not already in the list are appended as gallery items. For example, a list [a,
            // b] with selection [b, c] loses a and gains c, giving [b, c].
            val addList = mutableListOf<String>()
            for(newUri in imagesUris){
                if(LocalListData?.firstOrNull { it.uri == newUri }==null){
                    addList.add(newUri)
                }
            }
            if(LocalListData!=null){
                // The count argument is the last index of the new URIs; with no local list nothing
                // is added.
                LocalListData.addAll(ChatMediaUtils.buildLocalMediaItems(context,
                        addList.map { LocalMediaFile(UUID.randomUUID().toString(), it, null) },
                        addList.lastIndex,
                        UploadSource.GALLERY))
            }

            // Writing the same list back still notifies observers, which redraws the previews
            // through updateMediaPreviews.
            viewModel?.localMediaListLiveData?.value = LocalListData
        } else {
            // Under bot status the min and max counts, media types and durations come from
            // fileUploadContent; otherwise min is 1 and the rest come from the SDK config. For
            // example, bot status with maxUploadCount 3 and no min gives min 1 and max 3.
            if (imagesUris.isNotEmpty()) {
                val source = ImagePreviewFragment.ImageSource.LIBRARY
                var mediaCount = if (issueStatusType == CreateIssueStatusType.bot) {
                    fileUploadContent?.minUploadCount ?: 1
                } else 1
                var maxLimit = 1

                if (issueStatusType == CreateIssueStatusType.bot) {
                    fileUploadContent?.maxUploadCount?.let { maxLimit = it }
                } else {
                    maxLimit = ChatSdkConfig.imageVideoMaxSelectable
                }

                val mediaType = ChatMediaUtils.getChooseType(
                    (if (issueStatusType== CreateIssueStatusType.bot) fileUploadContent?.mediaTypes
                    else {
                        null
                    }) ?: ChatSdkConfig.libraryConfig.allowedMediaTypes)

                val maxDuration = ((if (issueStatusType== CreateIssueStatusType.bot)   fileUploadContent?.maxDuration
                    else {null}) ?: ChatSdkConfig.maxDuration)

                val minDuration = ((if (issueStatusType == CreateIssueStatusType.bot) fileUploadContent?.minDuration
                    else{null}) ?: ChatSdkConfig.minDuration)

                actionListener?.onImagesSelected(source, maxLimit, mediaCount, imagesUris, messageInputSnippet?.getInputText().toString(), null, quickReplyPillId, mediaType,maxDuration,minDuration)
            }
        }
    }



    var errorStateProgressVisible: Boolean = false

    var containerLayout: LinearLayout? = null

    var bannerVisible : Boolean = false

    /**
     * Logs only on an actual change. The flag is stored in canSendMessage and the bottom padding
     * is recomputed; the banner is forced hidden while the chat views are not visible.
     */
    fun updateRestartChatBanner(visible: Boolean) {
        if (canSendMessage != visible) {
            ZChatSDKLogger.trackJumboLogs(if (visible) "RESTART_CHAT_BANNER_VISIBLE" else "RESTART_CHAT_BANNER_GONE")
        }
        canSendMessage = visible
        restartChatBanner.visibility = if (visible) View.VISIBLE else View.GONE
        updateBottomPadding(null)
        if (viewModel?.chatViewsVisible?.value != true) restartChatBanner.visibility = View.GONE
    }

    /**
     * On a change it logs the banner's id, message and background type; the view is hidden
     * regardless while the chat views are not visible.
     */
    fun updateTopInfoBanner(visible: Boolean) {
        if (topInfoBannerVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(
                if (visible) "TOP_INFO_BANNER_VISIBLE" else "TOP_INFO_BANNER_GONE",
                hashMapOf(
                    "banner_id" to topInfoBanner.bannerData?.id.toString(),
                    "message" to topInfoBanner.bannerData?.message?.text.toString(),
                    "backgroundColor" to topInfoBanner.bannerData?.backgroundColor?.type.toString()
                )
            )
        }
        topInfoBannerVisible = visible
        topInfoBanner.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) topInfoBanner.visibility = View.GONE
    }

    /**
     * Stores the request in bannerVisible so onStartupReady can apply it again.
     */
    fun updateErrorStateBanner(visible: Boolean) {
        bannerVisible = visible
        errorStateBanner.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) errorStateBanner.visibility = View.GONE
    }

    /** Shows the count on the jump-to-recent bar, which appears only for a positive count. */
    fun updateMessageCount(count: Int) {
        newMessageVisible = count > 0
        // emptyText is the text view inside the jump-to-recent bar and shows the raw count.
        emptyText?.text = count.toString()
        newMessageLayout.visibility = if (newMessageVisible) View.VISIBLE else View.GONE
    }

    /**
     * Reloads the chat list through the view model; the LOADING states of send results also call
     * this.
     */
    fun refreshChat() {
        viewModel?.loadChat(false, null)
    }

    /**
     * Only bot conversations have a last bot bubble; any other status gives null.
     */
    fun getLastBotBubble(): ZiaBaseChatBubbleDataInterface? {
        return if (issueStatusType == CreateIssueStatusType.bot) {
            chatWindow.lastZiaMessage
        } else {
            null
        }
    }

    /**
     * Tracking metadata from the banner is added only when it becomes visible; the event itself is
     * logged only on a change.
     */
    fun updateExpandableBannerVisibility(visible: Boolean) {
        val trackingData = hashMapOf("screen_name" to "chat_screen")
        if (visible) {
            expandableBanner?.getTrackingMetaData()?.let {
                trackingData.putAll(it)
            }
        }
        if (expandableBannerVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(
                if (visible) "EXPANDABLE_BANNER_VISIBLE" else "EXPANDABLE_BANNER_GONE",
                trackingData,
            )
        }
        expandableBannerVisible = visible
        expandableBanner?.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) expandableBanner?.visibility = View.GONE
    }

    /**
     * Only flags the view model to reset the header; no view changes here.
     */
    override fun resetHeader(){
        viewModel?.shouldResetHeader=true
    }

    /**
     * Both the feedback container and the rating view follow the request, and both are hidden
     * while the chat views are not visible.
     */
    fun updateCsatBannerVisibility(visible: Boolean) {
        if (csatBannerVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(if (visible) "CSAT_BANNER_VISIBLE" else "CSAT_BANNER_GONE")
        }
        csatBannerVisible = visible
        feedbackLayout.visibility = if (visible) View.VISIBLE else View.GONE
        feedbackRateView.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) {
            feedbackLayout.visibility = View.GONE
            feedbackRateView.visibility = View.GONE
        }
    }

    /**
     * Hiding the input also hides the keyboard. After the visibility and padding change,
     * updateChatInput rebuilds the attachment options and the hint is set again.
     */
    fun updateInputBoxVisibility(visible: Boolean) {
        if (footerVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(if (visible) "INPUT_BOX_VISIBLE" else "INPUT_BOX_GONE")
        }
        if (!visible) messageInputSnippet?.hideKeyboard(context)
        footerVisible = visible
        inputLayout.visibility = if (visible) View.VISIBLE else View.GONE
        updateBottomPadding(null)
        if (viewModel?.chatViewsVisible?.value != true) inputLayout.visibility = View.GONE
        updateChatInput()
        messageInputSnippet?.setInputHintText(ChatSdkConfig.inputBoxHint)
    }

    /**
     * Shows or hides the spinner on the error-state banner, storing the request for
     * onStartupReady.
     */
    fun updateErrorStateProgress(visible: Boolean) {
        errorStateProgressVisible = visible
        errorStateBannerProgressBar.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) errorStateBannerProgressBar.visibility = View.GONE
    }

    /**
     * The pills' data is logged only when they become visible. Showing pills also hides the typing
     * indicator, so the two do not overlap.
     */
    fun updateQuickPillsVisibility(visible: Boolean) {
        if (quickPillsVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(
                if (visible) "QUICK_PILLS_VISIBLE" else "QUICK_PILLS_GONE",
                extra1 = if (visible) dataClassToString(quickPills.pillsDataForJumboLog) else null
            )
        }
        quickPillsVisible = visible
        quickPills.visibility = if (visible) View.VISIBLE else View.GONE
        if (viewModel?.chatViewsVisible?.value != true) quickPills.visibility = View.GONE
        if (visible) messageInputSnippet?.hideTypingContainer()
    }

    // Handles bottom banner, bottom text, closing banner,
    // restart-chat loading, audio input icon and the attachment icon list.

    var quickPillsSnippet: QuickPillsSnippet? = null

    var contentContainer: FrameLayout? = null

    /**
     * Used as the closing banner's visibility flag: setClosingBannerVisible logs on its change and
     * onStartupReady applies it again.
     */
    var attachEnabled: Boolean = false

    var secondaryText: ZTextView? = null

    /**
     * Nothing is built until the session has set issueStatusType.
     */
    fun updateChatInput() {
        val enum = this.issueStatusType ?: return
        // A chat status builds the input from the SDK config; a bot status takes the custom reply
        // box's attachment config.
        when (enum) {
            CreateIssueStatusType.chat -> {
                val mainVM = this.viewModel
                val chatWindowState = mainVM?.sessionChannelLiveData?.value?.chatWindowState
                val overridenConfigs = chatWindowState?.overridenConfigs
                val setLeftButtonVisibility: Boolean
                // With overrides, each feature counts as available when its override is false, or
                // when its override is null and the SDK config enables it; the left button shows
                // when any feature counts. For example, all overrides null, camera and library
                // types empty and audio enabled in config gives true through audio.
                if (overridenConfigs != null) {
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
                    // Without overrides the button shows unless the camera is unavailable and
                    // audio, location and contact are all unavailable; in that case the library
                    // alone decides.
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
                    // Each configured preview icon is added unless the override or the window
                    // state disables it. The continue statements skip the unknown-type log, so
                    // only unrecognised types reach it, and their icons are not added.
                    for (attachmentConfig in previewIcons) {
                        when (attachmentConfig.type) {
                            "camera" -> {
                                if (chatWindowState?.overridenConfigs?.disableCameraUpload == true ||
                                    chatWindowState?.disableCameraUpload == true
                                ) {
                                    continue
                                }
                                list.add(AttachmentIconData(AttachmentIcon.CAMERA, attachmentConfig.icon, null))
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
                // The audio right icon is offered unless the window state disables audio messages.
                setRightIconForAudio(!(chatWindowState?.disableAudioMessage == true))
            }
            // Bot conversations take attachments from the custom reply box; with no box content
            // the input is left unchanged.
            CreateIssueStatusType.bot -> {
                val mainVM = this.viewModel
                if (mainVM?.customReplyBoxData?.value?.customReplyBoxContent != null) {
                    applyAttachmentConfig(this.viewModel?.customReplyBoxData?.value?.customReplyBoxContent)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Unlike the other setters, it logs on every call, not only on a change, and it is gated by
     * showBottomBanners rather than chatViewsVisible.
     */
    fun setCustomBottomBannerVisible(visible: Boolean) {
        this.customBottomBannerVisible = visible
        val unifiedChatEventsTableBuilder = UnifiedChatEventsTableBuilder()
        unifiedChatEventsTableBuilder.eventName = if (this.customBottomBannerVisible) "CUSTOM_BOTTOM_BANNER_SNIPPET_VISIBLE" else "CUSTOM_BOTTOM_BANNER_SNIPPET_GONE"
        ZChatSDKLogger.trackJumboLogsWithTableName(tableContents = unifiedChatEventsTableBuilder)
        customBottomBanner?.visibility = if (this.customBottomBannerVisible) View.VISIBLE else View.GONE
        updateBottomPadding(null)
        if (this.viewModel?.showBottomBanners?.value != true) {
            customBottomBanner?.visibility = View.GONE
        }
    }

    /**
     * The conversation id from the view model's init data, or null before setup.
     */
    fun getInitDataId(): String? {
        return this.viewModel?.initData?.conversationId
    } 

    /**
     * Decides whether a failed bubble may still be resent; the resend dialog's button text and
     * resendFailedMessage both rely on it.
     */
    fun shouldShowBubble(data: BaseBubbleData): Boolean {
        if (data.isExpired == true) {
            return false
        }
        // A bot-sent bubble qualifies only under bot status, once its TTL is not in the future,
        // and when it belongs to the current bot question. For example, a TTL one minute ahead
        // returns false.
        if (data.owner?.ownerType == OwnerType.ZIA_SENDER) {
            if (this.issueStatusType != CreateIssueStatusType.bot) {
                return false
            }
            // Hidden while the ZIA message's TTL lies in the future
            val ttl = data.ziaBaseMetaData?.ttl
            if (ttl != null && ttl > System.currentTimeMillis()) {
                return false
            }
            if (!this.chatWindow.isFailedMessageOfCurrentZia(data.ziaBaseMetaData?.associatedParentInternalMessageId)) {
                return false
            }
        } else {
            // A user bubble qualifies only while the input box is visible; bubbles from other
            // owners always qualify unless expired.
            if (data.owner?.ownerType == OwnerType.SENDER &&
                this.inputLayout.visibility != View.VISIBLE
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Shares bottomBannerContainer with setBottomImageVisibility, so the later of the two calls
     * decides the container's visibility.
     */
    fun setBottomTextVisible(visible: Boolean) {
        if (this.bottomTextVisible != visible) {
            ZChatSDKLogger.trackJumboLogs(if (visible) "BOTTOM_TEXT_VISIBLE" else "BOTTOM_TEXT_GONE")
        }
        this.bottomTextVisible = visible
        if (visible) {
            bottomBannerContainer?.visibility = View.VISIBLE
            bottomTextView?.visibility = View.VISIBLE
        } else {
            bottomBannerContainer?.visibility = View.GONE
            bottomTextView?.visibility = View.GONE
        }
        if (this.viewModel?.showBottomBanners?.value != true) {
            bottomBannerContainer?.visibility = View.GONE
            bottomTextView?.visibility = View.GONE
        }
    }

    /**
     * While loading, the restart link is replaced by a spinner tinted with the accent colour.
     */
    fun setRestartChatLoading(loading: Boolean) {
        if (loading) {
            restartChatLink.visibility = View.GONE
            restartChatProgressBar.visibility = View.VISIBLE
            restartChatProgressBar.indeterminateDrawable?.colorFilter =
                getAtopColorFilter(ChatUiKit.getAccentColor(context))
        } else {
            restartChatLink.visibility = View.VISIBLE
            restartChatProgressBar.visibility = View.GONE
        }
    }

    override val appBar: AppBarLayout get() {
        return this.appBarLayout
    } 

    /**
     * Stores the request in attachEnabled; the banner is hidden while showBottomBanners is not
     * true.
     */
    fun setClosingBannerVisible(visible: Boolean) {
        if (this.attachEnabled != visible) {
            ZChatSDKLogger.trackJumboLogs(if (visible) "CLOSING_BANNER_VISIBLE" else "CLOSING_BANNER_GONE")
        }
        this.attachEnabled = visible
        closingBanner.visibility = if (visible) View.VISIBLE else View.GONE
        if (this.viewModel?.showBottomBanners?.value != true) {
            closingBanner.visibility = View.GONE
        }
    }

    /**
     * Audio is offered only when the caller allows it and either audio messages or voice-to-text
     * is enabled. The chat snippet's icon type is set directly, even when the ticket snippet is
     * active.
     */
    fun setRightIconForAudio(hasAudio: Boolean) {
        val shouldShowAudio = hasAudio && (ChatSdkConfig.audioConfig.isEnabled == true ||
                ChatSdkConfig.voiceToTextConfig?.isEnabled == true)
        messageInputSnippet?.setAudioWhenTextFieldEmpty(shouldShowAudio)
        chatInputSnippet.setRightIconType(if (shouldShowAudio) ChatInputSnippet.RightIconTypes.AUDIO_ICON else ChatInputSnippet.RightIconTypes.SEND_ICON)
    }

    var bottomImageVisible: Boolean = false

    /**
     * Hide/Show Actionable Banners
     */
    fun setActionableBannerVisibility(visible: Boolean, persist: Boolean) {
        if (isActionableBannerVisible != visible) {
            if (visible) {
                ZChatSDKLogger.trackJumboLogs(
                    "ACTIONABLE_BANNER_VISIBLE", hashMapOf("actionableBannerType" to (bottomActionBanner.tag as? String).toString())
                )
            } else {
                ZChatSDKLogger.trackJumboLogs(
                    "ACTIONABLE_BANNER_GONE", hashMapOf("actionableBannerType" to (bottomActionBanner.tag as? String).toString())
                )
            }
        }

        // With persist false only the view changes and the stored flag stays, so a later call with
        // the stored flag, as in onStartupReady or the error path of handleRequestAction, restores
        // the previous state.
        if (persist) {
            isActionableBannerVisible = visible
        }

        bottomActionBanner.visibility = if (visible) View.VISIBLE else View.GONE

        if (viewModel?.chatViewsVisible?.value != true) {
            bottomActionBanner.visibility = View.GONE
        }
    }

    /**
     * Resends a failed bubble. Its stored failed record is deleted and the list rebuilt first,
     * then the bubble is sent again by its concrete type.
     */
    fun sendBubbleMessage(data: BaseBubbleData) {
        val messageId = data.messageId
        viewModel?.let {
            it.repo.deleteFailedMessage(messageId, true)
            // Rebuilding from the bubble helper removes the failed copy before the new send adds
            // its bubble.
            it.messageListLiveData.value = Pair(0, it.bubbleHelper.buildChatItems())
        }
        updateSendButtonState(null)

        viewModel?.let {
            when (data) {
                is TextBubbleData -> {
                    // A bot bubble is resent through sendZiaMessage only when its parent id, TTL
                    // and primary flag are all present.
                    if(data.owner?.ownerType == OwnerType.ZIA_SENDER) {
                        val associatedParentInternalMessageId = data.ziaBaseMetaData?.associatedParentInternalMessageId
                        val ttl = data.ziaBaseMetaData?.ttl
                        val isPrimaryZiaMessage = data.ziaBaseMetaData?.isPrimaryZiaMessage
                        if (associatedParentInternalMessageId != null && ttl != null && isPrimaryZiaMessage != null) {
                            it.sendZiaMessage(
                                null,
                                null,
                                data.messageId,
                                associatedParentInternalMessageId,
                                ttl,
                                isPrimaryZiaMessage,
                                data.ziaBaseMetaData?.ziaOptionData as? BotAnswerBluePrint,
                                data.text?.text
                            )
                        }
                    } else {
                        it.sendTextMessage(
                            data.replyData,
                            null,
                            data.text.text ?: "",
                            data.messageId,
                            null,
                            null
                        )
                    }
                }

                is ImageBubbleData -> {
                    // Only images still to be uploaded and location pins are resent; other image
                    // states are skipped. A location without coordinates is sent as 0.0, 0.0.
                    when (data.imageNetworkState) {
                        ImageNetworkState.TO_BE_UPLOADED -> {
                            data.imageBubbleMetaData?.let { imageBubbleMetaData ->
                                it.sendImage(
                                    imageBubbleMetaData,
                                    data.text?.text,
                                    data.messageId,
                                    data.replyData,
                                    data.ziaBaseMetaData?.associatedParentInternalMessageId,
                                    null,
                                    data.localMediaType,
                                    data.processed
                                )
                            }
                        }

                        ImageNetworkState.LOCATION -> {
                            val locationData = SendLocationData(
                                data.image.url,
                                data.locationLatitude ?: 0.0,
                                data.locationLongitude ?: 0.0
                            )
                            it.sendLocation(
                                locationData,
                                data.text?.text ?: "",
                                data.replyData,
                                null
                            )
                        }

                        else -> {
                            // no-action
                        }
                    }
                }

                is AttachmentBubbleData -> {
                    // Media items without metadata are left out; the others carry their processed
                    // flag and duration into the resend.
                    data.mediaList?.let { datalist ->
                        val attachmentMetaList = ArrayList<MediaMetaData>().apply {
                            datalist.forEachIndexed { _, genericMediaData ->
                                genericMediaData.mediaMetaData?.apply {
                                    isProcessed = genericMediaData.isProcessed
                                    duration = genericMediaData.mediaMetaData?.duration
                                    add(this)
                                }
                            }
                        }
                        it.sendAttachments(attachmentMetaList, data.text?.text ?: "", data.messageId, data.replyData, data.ziaBaseMetaData?.associatedParentInternalMessageId, null)
                    }
                }

                is AudioBubbleData -> {
                    data.audioMetaData?.let { mediaMetaData ->
                        val audioData = AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentSubmitData(data.ziaBaseMetaData?.associatedParentInternalMessageId
                            ,data.path, mediaMetaData
                        )
                        it.sendAudio(
                            audioData,
                            data.text?.text,
                            data.replyData,
                            null,
                        )
                    }
                }

                is DocBubbleData -> {
                    val pdfData = PDFSelectData(data.path ,
                        data.docMediaData , data.displayFileName , null)
                    it.sendDocument(
                        pdfData,
                        data.text?.text ?: "",
                        data.ziaBaseMetaData?.associatedParentInternalMessageId,
                        data.replyData,
                        null
                    )
                }

                is JourneyResponseMessageBubbleData -> {
                    // The stored form data is converted through a Gson tree into
                    // ChatSnippetResponseData. A conversion error is logged, and the resend is
                    // then skipped because the snippet data is null.
                    val serverSnippetData: ChatSnippetResponseData? =
                        data.formData?.let { formData ->
                            val type = ChatSnippetResponseType().type
                            try {
                                val gson = ChatResponseParserUtils.GSON
                                gson.fromJson<ChatSnippetResponseData>(gson.toJsonTree(formData).asJsonObject, type)
                            } catch (e: Exception) {
                                ZChatSDKLogger.logAndPrintException(e)
                                null
                            }
                        }

                    if(data.messageId != null && serverSnippetData!=null) {
                        it.sendSnippetResponse(
                            context,
                            data.messageId!!,
                            data.ziaBaseMetaData?.associatedParentInternalMessageId,
                            serverSnippetData,
                            data.apiCallActionData,
                            data.payloadArgs
                        )
                    }

                }

                else -> {
                }
            }
        }

    }

    /**
     * Shares bottomBannerContainer with setBottomTextVisible. In onStartupReady this call comes
     * last, so the image flag decides the container's visibility.
     */
    fun setBottomImageVisibility(visible: Boolean) {
        // Events are logged only on an actual change of bottomImageVisible.
        if (bottomImageVisible != visible) {
            if (visible) {
                ZChatSDKLogger.trackJumboLogs("BOTTOM_IMAGE_VISIBLE")
            } else {
                ZChatSDKLogger.trackJumboLogs("BOTTOM_IMAGE_GONE")
            }
        }
        bottomImageVisible = visible
        if (visible) {
            bottomBannerContainer?.visibility = View.VISIBLE
            roundedImage?.visibility = View.VISIBLE
        } else {
            bottomBannerContainer?.visibility = View.GONE
            roundedImage?.visibility = View.GONE
        }
        if (viewModel?.chatViewsVisible?.value != true) {
            bottomBannerContainer?.visibility = View.GONE
            roundedImage?.visibility = View.GONE
        }
    }

    /**
     * The key names a file in the chat cache directory. Nothing opens unless the fragment is added
     * and its activity is alive.
     */
    fun openPdfFile(key: String) {
        val localContext = (if (isAdded) this else null)?.activity ?: return
        if (localContext.isFinishing || localContext.isDestroyed) return
        ZChatSDKLogger.trackJumboLogs("PDF_VIEW_REQUESTED", hashMapOf("fileName" to key))
        localContext.openPdfViewer(ChatCacheDirUtils.getCacheFile(key))
    }

    /**
     * Server header data is mapped to the header view holder; a missing icon list becomes an empty
     * one.
     */
    override fun setHeaderData(headerData: ChatHeaderData) {
        headerViewHolder.bind(
            ChatHeaderType1Data(
                title = headerData.title,
                subtitle = headerData.subtitle,
                userImage = headerData.profileImage,
                rightIcons = headerData.rightIcons?.map {
                    ActionableIcon(
                        iconData = it.icon,
                        action = it.iconAction
                    )
                } ?: emptyList(),
                bottomRadius = headerData.bottomRadius,
                topRadius = headerData.topRadius,
                tagData = headerData.tagData
            )
        )
    }

    lateinit var appbarLayoutToolBar: Toolbar

    var newMessageBar: LinearLayout? = null

    /**
     * Reads the progress state of the retry layout's loader.
     */
    override val isLoaderVisible: Boolean
        get() = retryLayout.progressBarVisibility

    /**
     * Captured images are added directly in ticket mode, or sent to the host's preview screen in
     * chat mode.
     */
    override fun onImagesCaptured(imagesUris: ArrayList<String>?, quickReplyPillId: Int?) {
        // A cancelled capture brings no list, and nothing changes.
        if (imagesUris == null) return
        if (messageInputSnippet == ticketInputSnippet) {
            val existingImages = viewModel?.localMediaListLiveData?.value
            // Every capture is appended as a camera item without de-duplication; with no list,
            // nothing is added and null is written back.
            existingImages?.let { list ->
                val localFiles =
                    imagesUris.map { uri -> LocalMediaFile(UUID.randomUUID().toString(), uri, null) }
                list.addAll(
                    ChatMediaUtils.buildLocalMediaItems(
                        context = context,
                        localFiles = localFiles,
                        maxCount = imagesUris.lastIndex,
                        uploadSource = UploadSource.CAMERA
                    )
                )
            }
            viewModel?.localMediaListLiveData?.value = existingImages
        } else {
            if (imagesUris.isNotEmpty()) {
                val imageSource = ImagePreviewFragment.ImageSource.CAMERA
                // Under bot status, both counts default to 1 when fileUploadContent lacks them;
                // other statuses use 1 and the configured maximum. Camera media types are the
                // fallback here, unlike the library types used by onMediaSelected.
                val minImageCount = if (issueStatusType == CreateIssueStatusType.bot) {
                    fileUploadContent?.minUploadCount ?: 1
                } else {
                    1
                }
                val maxImageCount = if (issueStatusType == CreateIssueStatusType.bot) {
                    fileUploadContent?.maxUploadCount ?: 1
                } else {
                    ChatSdkConfig.imageVideoMaxSelectable
                }

                val mediaType =
                    if (issueStatusType == CreateIssueStatusType.bot) fileUploadContent?.mediaTypes
                    else null

                val chooseType = ChatMediaUtils.getChooseType(
                    mediaTypes = mediaType ?: ChatSdkConfig.cameraConfig.allowedMediaTypes
                )

                val maxDuration =
                    if (issueStatusType == CreateIssueStatusType.bot) fileUploadContent?.maxDuration
                    else null
                val minDuration =
                    if (issueStatusType == CreateIssueStatusType.bot) fileUploadContent?.minDuration
                    else null

                actionListener?.onImagesSelected(
                    imageSource,
                    maxImageCount,
                    minImageCount,
                    imagesUris,
                    messageInputSnippet?.inputText.toString(),
                    null,
                    quickReplyPillId,
                    chooseType,
                    maxDuration ?: ChatSdkConfig.maxDuration,
                    minDuration ?: ChatSdkConfig.minDuration
                )
            }
        }
    }

    /**
     * The form shows only when requested, the drag controller is expanded and the form is enabled;
     * the request itself is stored either way.
     */
    fun updateChatFormVisibility(show: Boolean) {
        chatFormVisible = show

        val canShowChatForm = show && chatFormController?.isExpanded == true
        chatFormLayout.isVisible = canShowChatForm && viewModel?.chatFormEnabledLiveData?.value == true
    }

    /**
     * Only a bubble still SENDING turns FAILED. Any other state, for example one already confirmed
     * over MQTT, is left as it is and logged as a failure after MQTT success.
     */
    fun markMessageFailed(localUUID: String?) {
        val messageData = chatWindow.getMessageDataWithID(localUUID)
        val messageInfoData = messageData?.second
        if (messageInfoData?.deliveryStatus == DeliveryStatus.SENDING) {
            chatWindow.markFailedDelivery(
                localUUID,
                ChatColors.getDeliveryStatusColor(DeliveryStatus.FAILED),
                ChatSdkConfig.messageInfoConfig?.shouldHideLeftIcon == true
            )
            ZChatSDKLogger.trackJumboLogs(
                ename = "SEND_MESSAGE_API_FAILED",
                extra1 = messageInfoData.internalMessageId,
                extra2 = ChatSdkUtils.isNetworkConnected().toString(),
                extra3 = issueStatusType?.toString()
            )
        } else {
            ZChatSDKLogger.trackJumboLogs(
                ename = "SEND_MESSAGE_API_FAILED_AFTER_MQTT_SUCCESS",
                extra1 = messageInfoData?.internalMessageId,
                extra2 = ChatSdkUtils.isNetworkConnected().toString(),
                extra3 = issueStatusType?.toString()
            )
        }

    }


    override fun onPickerResult(
        activity: FragmentActivity,
        result: ActivityResult,
    ) {
        if (result.resultCode != Activity.RESULT_OK) return
        // If the picker returned no URIs, nothing is changed.
        val uris =
            permissionHelper
                .extractUris(result.data)
                .takeIf { it.isNotEmpty() }
                ?: return

        // Files outside the configured duration or size bounds are removed before the count limit
        // is applied; when none is left, nothing is sent.
        val filteredUris =
            activity.filterFilesBySizeAndDuration(
                uris,
                ChatSdkConfig.minDuration,
                ChatSdkConfig.maxDuration,
                ChatSdkConfig.maxFileSizeBytes,
            ).takeIf { it.isNotEmpty() } ?: return

        // Count-limit example: with a maximum of 10 and 8 attached, 5 new picks show the limit
        // toast and only 2 are kept. With 12 attached the remaining count is -2, and
        // coerceAtLeast(0) keeps none.
        val finalPickedAllowedSize = ChatSdkConfig.imageVideoMaxSelectable
        val currentAddedMediaFiles = viewModel?.localMediaListLiveData?.value
        val alreadyAddedAttachments = currentAddedMediaFiles?.size ?: 0
        val styledMediasLeft =
            (finalPickedAllowedSize - alreadyAddedAttachments)
        if (filteredUris.size > styledMediasLeft) {
            activity.showToast(
                ChatSdkUtils.getFormattedString(
                    R.string.limit_exceeded,
                    finalPickedAllowedSize,
                ),
            )
        }

        val finalFilteredUris =
            filteredUris.take(styledMediasLeft.coerceAtLeast(0))

        // The typed text and reply data are captured before resetSnippet clears them, and only the
        // PDF send uses them.
        val input =
            chatInputSnippet.inputText ?: ""
        val chatReplyData = chatInputSnippet.getChatReplyData()

        val localFiles =
            finalFilteredUris.map {
                LocalMediaFile(
                    UUID.randomUUID().toString(),
                    it,
                    null,
                )
            }

        // Items built here carry no upload source, unlike the camera and gallery paths.
        val addedMedias =
            ChatMediaUtils.buildLocalMediaItems(
                context,
                localFiles,
                finalFilteredUris.lastIndex,
                null,
            )
        // In ticket mode the items join the preview list. Otherwise only the first picked item is
        // sent, as a PDF message.
        when (messageInputSnippet) {
            ticketInputSnippet -> {
                val actualAddedMedia =
                    viewModel
                        ?.localMediaListLiveData
                        ?.value
                // If localMediaListLiveData has no value, this and the write-back below are both
                // no-ops, so the picked media are silently lost.
                actualAddedMedia?.addAll(addedMedias)
                viewModel?.localMediaListLiveData?.value = actualAddedMedia
            }
            else -> {
                val localPdfData =
                    ChatMediaUtils.createPdfMediaData(
                        getSafely(addedMedias, 0)
                            ?.uri
                            ?: "",
                    )
                localPdfData?.mediaType = LocalMediaType.PDF
                localPdfData?.mediaKey = getSafely(addedMedias, 0)?.fileId
                localPdfData?.display_name = getSafely(addedMedias, 0)?.fileName?.text

                viewModel?.sendPdfMessage(
                    PDFSelectData(
                        localPdfData?.output_image_path
                            ?: localPdfData?.image_path
                            ?: "",
                        localPdfData,
                        TextData(localPdfData?.display_name),
                        getSafely(addedMedias, 0)?.fileIcon,
                    ),
                    input,
                    null,
                    chatReplyData,
                    null,
                )
            }
        }
        // The chat input is cleared whichever branch ran.
        chatInputSnippet.resetSnippet()
    }

    /**
     * When ready, it initializes the view model, wires and styles the input snippet and applies
     * every stored visibility flag. When not ready, it hides the chat layout unless the view model
     * asks to keep it visible.
     */
    fun onStartupReady(isReady: Boolean) {
        if (isReady) {
            viewModel?.initialize(
                "initialStartup",
                viewLifecycleOwner,
            )
            inputInteraction?.let {
                // The snippet chosen by applyChatWindowConfig receives the interaction, then
                // updateChatInput builds its attachment options.
                messageInputSnippet?.setBaseMessageInputInteraction(it)
            }

            updateChatInput()

            messageInputSnippet?.setBackendConfigData(
                ChatSdkConfig.typingFeatureEnabled,
                ChatSdkConfig.typingSubscriptionThrottle,
                ChatSdkConfig.typingPublishingThrottle,
            )

            val messageInputSnippetUiConfig =
                ChatUiDataMapper.createMessageInputSnippetUiConfig(
                    ChatSdkConfig.messageInputSnippetConfig,
                )
            this.messageInputSnippet?.setMessageInputBoxConfigs(
                messageInputSnippetUiConfig,
            )
            // The bottom text is set only when the configured text is not empty.
            if (!messageInputSnippetUiConfig.bottomText?.text.isNullOrEmpty()) {
                this.messageInputSnippet?.setBottomText(
                    messageInputSnippetUiConfig.bottomText,
                )
            }

            // Colors
            this.messageInputSnippet?.setColorConfig(
                ChatUiDataMapper.createMessageInputSnippetColors(
                    ChatSdkConfig.colorConfig?.windowComponents?.messageInputBox
                )
            )

            context?.let { context ->
                val topPlaceHolderColor =
                    ChatUiKit.getColor(context, ChatSdkConfig.chatWindowConfig?.chatBgImage?.placeHolderColor)
                if (topPlaceHolderColor != null) {
                    // The placeholder colour of the background image is applied to the root view
                    // first, then the image itself is loaded when its URL is not empty.
                    view?.setBackgroundColor(topPlaceHolderColor)
                }
            }

            var chatBgImage = ChatSdkConfig.chatWindowConfig?.chatBgImage
            chatBgImage?.url?.takeIf { it.isNotEmpty() }?.let {
                chatWindow.setBackgroundImage(lifecycleScope, it)
            }

            if (isMessageSending) {
                this.messageInputSnippet?.hideTypingContainer()
            }

            // Hint text
            messageInputSnippet?.setInputHintText(ChatSdkConfig.inputBoxHint)

            val isSendingDisabled = viewModel?.sessionChannelLiveData?.value?.chatWindowState?.disableSendButton == true
            // The send button starts disabled when the current session's window state disables
            // sending.
            messageInputSnippet?.enableRightButton(!isSendingDisabled, true)

            // Manage switch button
            this.messageInputSnippet?.setSwitchParticipantsVisibility(false)

            // Watermark bottom view
            context?.let { context ->
                val topPlaceHolderColor = getColorFromData(context, ChatSdkConfig.watermarkBottomView?.bgColorData)
                if (topPlaceHolderColor != null) {
                    bottomBannerContainer?.setBackgroundColor(topPlaceHolderColor)
                }
            }

            this.bottomTextView?.setTextData(
                ZTextData.create(
                    12,
                    ChatSdkConfig.watermarkBottomView?.label,
                ),
            )

            this.roundedImage?.setImageDataWithVisibility(
                ZImageData.create(ChatSdkConfig.watermarkBottomView?.imageData),
            )

            // Reports a successful open with the API endpoint prefix.
            ChatSdkInit.sdkInitInterface?.setSDKOpenedSuccess(
                ChatCoreApiServiceEndPoints.prefix,
            )

            chatWindow.scrollToBottom()

            updateRetryState()

            // The app bar and list are shown first. Then every setter below applies its stored
            // flag, and each one re-checks chatViewsVisible or showBottomBanners before making its
            // view visible.
            appBarLayout.setVisibility(View.VISIBLE)
            chatWindow.setVisibility(View.VISIBLE)
            updateCsatBannerVisibility(csatBannerVisible)
            updateRestartChatBanner(canSendMessage)
            updateInputBoxVisibility(footerVisible)
            setLoaderVisibility(View.GONE)
            // A start that got through on a retry takes the retry layout away.
            retryLayout.visibility = View.GONE
            updateErrorStateProgress(errorStateProgressVisible)
            updateErrorStateBanner(bannerVisible)
            setActionableBannerVisibility(isActionableBannerVisible, true)
            updateTopInfoBanner(topInfoBannerVisible)
            setClosingBannerVisible(attachEnabled)
            updateQuickPillsVisibility(quickPillsVisible)
            updateExpandableBannerVisibility(expandableBannerVisible)
            updateChatFormVisibility(chatFormVisible)
            setCustomBottomBannerVisible(customBottomBannerVisible)
            setBottomTextVisible(bottomTextVisible)
            setBottomImageVisibility(bottomImageVisible)
            setInteractionState(false, false)

            // Initial message arguments: ARG_SEND_MESSAGE_TEXT and ARG_INPUT_MESSAGE_TEXT
            if (issueStatusType == CreateIssueStatusType.chat) {
                // ARG_SEND_MESSAGE_TEXT: send or set as the initial message
                arguments?.getString("ARG_SEND_MESSAGE_TEXT")?.takeIf { it.isNotBlank() }?.let { messageText ->
                    lifecycleScope.launch(ChatSdkExceptionHandler(CoroutineExceptionHandler.Key)) {
                        // The initial text is sent in a coroutine with its own exception handler,
                        // after a delay, and only for chat status.
                        sendInitialTextAfterDelay(messageText)
                    }
                }

                // ARG_INPUT_MESSAGE_TEXT: Prefill in input box
                arguments?.getString("ARG_INPUT_MESSAGE_TEXT")?.takeIf { it.isNotBlank() }?.let { prefillText ->
                    messageInputSnippet?.setText(prefillText)
                }
            }

            // Recomputes the failed-message state and send button for messages restored from
            // storage.
            retryFailedMessages()

            // Sync FCM token with server after ChatWindow is initialized
            val fcmTokenCacheData = ChatCoreResourceUtils.getFCMTokenCacheData()
            // The cached FCM token and notification preference are sent to the server once the
            // window is set up.
            ChatFCMTokenManager.syncFCMTokenWithServer(
                ChatSdkNotificationsData(
                    fcmTokenCacheData?.token,
                    fcmTokenCacheData?.notificationsEnabled,
                ),
            )
        } else if (viewModel?.keepChatLayoutVisible?.value != true) {
            setChatLayoutHidden(true)
        }
    }

    /**
     * Items that are not ActionItemData are dropped before dispatch.
     */
    fun onActionsSelected(actions: List<*>) {
        performActions(actions.filterIsInstance<ActionItemData>(), ActionOrigin.GENERIC_ACTIONABLE)
    }

    /**
     * Passes the selected position to the host as a status change.
     */
    fun onSelectedIndex(position: Int) {
        actionListener?.onStatusChanged(position)
    }

    /**
     * Fragment that shows the chat window.
     */

    // Shows the received message after its display delay, if it has one
    fun addOrUpdateMessageReceivedWithDelay(body: MessageBody) {
        // A delay runs in lifecycleScope on the main thread, so the message is dropped if the
        // fragment is destroyed first. Without a delay the message is handled at once.
        body.displayDelay?.let { displayDelay ->
            lifecycleScope.launch(Dispatchers.Main) {
                delay(displayDelay)
                handleMessageBody(body)
            }
        } ?: handleMessageBody(body)
    }

    /**
     * The hide flag controls only the app bar and the loader; the list, input and every banner are
     * hidden in both cases. For example, hide false shows the app bar and removes the loader, but
     * the list stays gone.
     */
    fun setChatLayoutHidden(hide: Boolean) {
        appBarLayout?.visibility = if (hide) View.GONE else View.VISIBLE
        chatWindow?.visibility = View.GONE
        inputLayout?.visibility = View.GONE
        setLoaderVisibility(if (!hide) View.GONE else View.VISIBLE)
        feedbackLayout?.visibility = View.GONE
        feedbackRateView?.visibility = View.GONE
        restartChatBanner?.visibility = View.GONE
        restartChatProgressBar?.visibility = View.GONE
        errorStateBanner?.visibility = View.GONE
        bottomActionBanner?.visibility = View.GONE
        topInfoBanner?.visibility = View.GONE
        closingBanner?.visibility = View.GONE
        quickPills?.visibility = View.GONE
        expandableBanner?.visibility = View.GONE
        chatFormLayout?.visibility = View.GONE
        customBottomBanner?.visibility = View.GONE
        bottomBannerContainer?.visibility = View.GONE
        bottomTextView?.visibility =  View.GONE
        roundedImage?.visibility = View.GONE
    }

    /**
     * A bubble with a left-icon popup shows that popup; any other tap opens the resend dialog.
     */
    fun onBubbleClicked(chatBubble: BaseBubbleData) {
        if(chatBubble.bubbleLeftIconPopUp != null) {
            ZChatSDKLogger.trackJumboLogs("CLICKED_BUBBLE_LEFT_ICON", null, chatBubble.messageId, null, null)
            AlertPopupUtils.showAlertPopupSafely(
                chatBubble.bubbleLeftIconPopUp,
                context,
                { buttonData ->
                    onLeftIconPopupDismissed(chatBubble, buttonData)
                })
        } else {
            ZChatSDKLogger.trackJumboLogs(
                "CLICKED_RETRY_FAILED_MESSAGES",
                null,
                chatBubble.messageId,
                null,
                null)
            // For a bubble that may no longer be resent, the positive button reads "okay"; tapping
            // it still calls resendFailedMessage, which returns at once.
            val showBubble: Boolean = shouldShowBubble(chatBubble)
            context?.let {
                val dialog = Dialog(it)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_resend)
                val window = dialog.window
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val messageBox = dialog.findViewById<ZTextView>(R.id.resend_dialog_message_box)
                messageBox.setTextData(
                    ZTextData.create(
                        14,
                        null,
                        resources.getString(R.string.chat_sdk_message_not_sent_warning),
                        colorRes = R.color.sushi_grey_900
                    )
                )

                val resendButton = dialog.findViewById<ZButton>(R.id.resend_dialog_resend_button)
                val resendButtonData = ButtonData()
                resendButtonData.text = resources.getString(
                    if (!showBubble) R.string.chat_sdk_okay else R.string.chat_sdk_resend_dialog_positive_button
                )
                resendButtonData.color = ChatUiKit.getAccentColorData()
                resendButton.setButtonData(resendButtonData)
                resendButton.setOnClickListener { view ->
                    onResendClicked(dialog, this, chatBubble, view)
                }

                val deleteButton = dialog.findViewById<ZButton>(R.id.resend_dialog_delete_button)
                val deleteButtonData = ButtonData()
                deleteButtonData.text = resources.getString(R.string.chat_sdk_resend_dialog_negative_button)
                deleteButtonData.color = ChatUiKit.getAccentColorData()
                deleteButton.setButtonData(deleteButtonData)
                deleteButton.setOnClickListener { view ->
                    onDeleteFailedClicked(chatBubble, this, dialog, view)
                }

                // Hide delete for a ZIA bubble that is linked to a parent message
                if (chatBubble.owner?.ownerType == OwnerType.ZIA_SENDER) {
                    // Bot bubbles linked to a parent message cannot be deleted on their own, so
                    // the delete button is removed for them.
                    if(chatBubble.ziaBaseMetaData?.associatedParentInternalMessageId != null) {
                        deleteButton.visibility = View.GONE
                    }
                }

                dialog.show()
            }
        }
    }

    private lateinit var restartChatContainer: FlowLayout

    private lateinit var restartChatText: ZTextView

    private var ziaInteractiveChildData: ZiaInteractiveChildData? = null

    var isFirstLoad = false


    /**
     * Processes a subscriber update and maps its fields onto the appropriate views.
     */
    fun processSessionForView(channel: ChatSessionPubSubChannel) {
        // Show the blocker popup content in the retry layout
        if (channel.shouldShowBlockerPopup == true) {
            // The blocker content reuses the retry layout and shows it through the helper, with
            // the app bar kept visible.
            retryLayout.setData(
                ChatSDKNoContentViewData(
                    title = channel.blockerPopup?.title,
                    centerImage = channel.blockerPopup?.image,
                    message = channel.blockerPopup?.message,
                    bottomButtonData = channel.blockerPopup?.neutralAction,
                )
            )
            setChatLayoutHidden(false)
            setInteractionState(true, true)
            ChatScreenView.ChatScreenViewHelper.updateVisibility(this, true)
        }

        // A status change releases the list's scroll lock before the new status is stored.
        if (issueStatusType != channel.status) {
            chatWindow.resetScrollLockPosition()
        }

        issueStatusType = channel.status
        // Only a new bot session counts as the first load; sendMessage then routes through
        // sendMediaMessages.
        isFirstLoad = channel.status == CreateIssueStatusType.bot && channel.sessionType == ChatSessionPubSubChannel.SessionType.NEW.type

        // The type-1 closing banner takes precedence over issueResolvedCta; with neither, the
        // restart banner is hidden.
        channel.closingCtaType1?.let { closingCtaType1 ->
            val actionableButtonWithSubtitleList = ArrayList<ActionableButtonWithSubtitle>()
            closingCtaType1.buttons?.mapTo(actionableButtonWithSubtitleList) {
                ActionableButtonWithSubtitle(
                    actionButton = ActionableButton(
                        buttonData = it.actionButton?.button,
                        action = it.actionButton?.buttonAction
                    ),
                    subtitle = it.subtitle
                )
            }
            val closingBannerData = ClosingBannerType1ViewData(
                type = closingCtaType1.type,
                title = closingCtaType1.title,
                buttons = actionableButtonWithSubtitleList,
                alignment = closingCtaType1.alignment,
                id = closingCtaType1.id
            )
            // The stub is inflated only once. If it is missing or inflates to another view type,
            // closingBannerType1 stays null, the setInteraction and setData calls below do nothing,
            // and inflation is tried again on the next update.
            if (closingBannerType1 == null) {
                closingBannerType1 = (restartChatBanner.findViewById<View>(R.id.chat_closing_stub) as? ViewStub)
                    ?.inflate() as? ClosingBannerViewType1
            }
            closingBannerType1?.setInteraction(closingBannerInteraction)
            closingBannerType1?.setData(closingBannerData)
            // Keep the old restart layout hidden
            updateRestartChatBanner(true)
            // The older restart text and link stay hidden while the type-1 banner is used.
            restartChatContainer.visibility = View.GONE

        } ?: channel.issueResolvedCta?.let { data ->
            if (data.contentData?.text.isNullOrEmpty() && data.ctaTextData?.text.isNullOrEmpty()) {
                updateRestartChatBanner(false)
                return@let
            }
            restartChatText.setTextDataWithMarkdown(
                ZTextData.create(
                    23,
                    data.contentData,
                    colorRes = R.color.sushi_grey_800
                ),
                isClickable = true
            )
            restartChatLink.setTextDataWithMarkdown(
                ZTextData.create(
                    23,
                    data.ctaTextData,
                    colorRes = R.color.sushi_red_400,
                    colorAttr = R.attr.color_text_brand
                ),
                isClickable = true
            )
            // The CTA text and link are centred, and the type-1 banner is hidden so only one
            // closing layout shows.
            restartChatContainer.setGravity(Gravity.CENTER_HORIZONTAL)
            updateRestartChatBanner(true)
            closingBannerType1?.visibility = View.GONE
        } ?: updateRestartChatBanner(false)

        // A closing CTA fills and shows the closing banner; without one the banner is hidden.
        channel.closingCta?.let {
            setupClosingCta(it)
            setClosingBannerVisible(true)
        } ?: setClosingBannerVisible(false)

        val feedback: Feedback? = channel.feedback
        feedback?.let {
            questionView.setTextData(ZTextData.create(23, text = feedback.ratingTitle, colorRes = R.color.sushi_grey_900))
            // Questionnaire entries missing a rating, name or either image are dropped; the images
            // are requested at 60 by 60.
            feedbackRateView.setData(feedback.questionnaire?.mapNotNullTo(ArrayList<FeedbackRatingViewData>()) {

                val starData = ChatCoreResourceUtils
                val unrated = it.unSelectedData
                val rated = it.selectedData
                val starCount = it.rating
                val ratingTitle = it.ratingName

                if (starCount != null && ratingTitle != null && rated != null && unrated != null) {
                    FeedbackRatingViewData(
                        it.id,
                        it.feedbackRatingId,
                        starCount,
                        ratingTitle,
                        ImageData(unrated, width = 60, height = 60),
                        ImageData(rated, width = 60, height = 60),
                        it.questions?.mapNotNullTo(ArrayList<QuestionsAndTagsData>()) { ques ->
                            ques.toQuestionsAndTagsData()
                        } ?: ArrayList(),
                        false
                    )
                } else {
                    null
                }

            } ?: ArrayList())
            // A new rating listener is attached with each session's feedback.
            feedbackRateView.setInteraction(FeedbackRatingListener(this, feedback))
            updateCsatBannerVisibility(true)
        } ?: updateCsatBannerVisibility(false)

        // setup expandable banner
        channel.topExpandableBanner?.let { expandableBannerSnippetData ->
            expandableBanner?.setData(
                ExpandableBannerViewData(
                    headerTitle = expandableBannerSnippetData.headerData?.title,
                    headerSubtitle = expandableBannerSnippetData.headerData?.subtitle,
                    expandedContent = expandableBannerSnippetData.body,
                    isExpanded = expandableBannerSnippetData.isExpandable,
                    bgColor = expandableBannerSnippetData.bgColor,
                    borderColor = expandableBannerSnippetData.borderColor,
                    heightRatio = expandableBannerSnippetData.heightRatio
                )
            )
            updateExpandableBannerVisibility(true)
        } ?: updateExpandableBannerVisibility(false)

        // Only the first actionable banner in the list is shown.
        val actionableBannerZData =
            channel.bottomActionableBanners?.getOrNull(0)

        if (channel.bottomActionableBanners != null && actionableBannerZData != null) {
            bottomActionBanner.apply {

                val actionHandler = object : SessionActionHandler(this@ChatMainWindowFragment) {
                    override fun isPreview(): Boolean {
                        return isHistory == true || isResolved == true
                    }
                }

                val title = actionableBannerZData.title
                if (title != null) {
                    setData(
                        BottomActionBannerData(
                            labels = listOf(title),
                            actionableButton = ActionableButton(actionableBannerZData.actionButton?.button, actionableBannerZData.actionButton?.buttonAction),
                            backgroundColor = actionableBannerZData.backgroundColor
                        )
                    )
                    // The banner type is kept in the view's tag; setActionableBannerVisibility
                    // logs it.
                    tag = actionableBannerZData.bannerType

                    // set callback for banner
                    this.setInteraction(BottomActionBannerClickListener(actionHandler))
                }
            }

            setActionableBannerVisibility(true, true)
        } else {
            setActionableBannerVisibility(false, true)
        }

        // Swipe gestures are refreshed after each session update, because the status may have
        // changed.
        chatWindow.refreshSwipeGestures()

        // A session without header data keeps the old header and logs the missing data.
        channel.headerData?.let {
            setHeaderData(it)
        } ?: ZChatSDKLogger.trackJumboLogs("MISSING_ESSENTIAL_DATA", hashMapOf("type" to "session_header"))

        // Chat status always shows the input; bot status shows it only when the session marks the
        // reply box visible.
        updateInputBoxVisibility(
            channel.status == CreateIssueStatusType.chat || (channel.status == CreateIssueStatusType.bot && channel.isReplyBoxVisible == true)
        )

        channel.conversationId?.let { conversationId ->
            ChatSdk.activeConversationId = conversationId
            ChatSdkNotificationUtil.cancelConversationNotifications(conversationId)
        }

        // Send button and typing bubble follow the new window state.
        updateSendButtonState(null)
        updateTypingBubble(channel.chatWindowState)

        // A server default participant is applied only when none is selected yet. A session
        // without switch data clears the selection and removes the switch from the input.
        channel.switchParticipantsData?.let { switchParticipantsData ->
            if (viewModel?.selectedParticipant == null) {
                updateParticipantSwitch(
                    switchParticipantsData.defaultClientId,
                    switchParticipantsData.title,
                    switchParticipantsData.chatBubbleTitle
                )
                viewModel?.switchParticipantsData = switchParticipantsData
            }
        } ?: run {
            viewModel?.selectedParticipant = null
            viewModel?.switchParticipantsData = null
            messageInputSnippet?.removeSwitchParticipantData()
        }

        // Show hide the custom bottom banner
        channel.customBottomBannerData?.let { data ->
            setCustomBottomBannerVisible(data.visible == true)
            customBottomBanner?.setCallback(
                BannerTransitionCallback(
                    this@ChatMainWindowFragment,
                    data
                )
            )
            customBottomBanner?.setData(ChatUiDataMapper.createCustomBottomBannerSnippetData(data = data, isEndState = false))
        } ?: setCustomBottomBannerVisible(false)
    }

    /**
     * Parses free-form customData as a DynamicNodeTapResponse through Gson and applies it. A parse
     * failure leaves the response null and only logs UNABLE_TO_PARSE_CUSTOM_DATA.
     */
    fun handleCustomData(messageId: String?, customData: Any?) {

        if (customData != null) {
            val type = object : TypeToken<DynamicNodeTapResponse>() {}.type
            var response: DynamicNodeTapResponse? = null
            try {
                val gson = ChatResponseParserUtils.GSON
                val parserJsonTree = gson.toJsonTree(customData).asJsonObject
                response = gson.fromJson<DynamicNodeTapResponse?>(parserJsonTree, type)
            } catch (e: Exception) {
                ZChatSDKLogger.logAndPrintException(e)
            }
            if (response != null) {
                // The response's internal ids are used to find the dynamic node that produced it,
                // for the logged page, journey variable and message ids.
                val messageList = ArrayList<String>()
                response.messages?.forEach { item ->
                    val internalMessageId = item.internalMessageId
                    if (internalMessageId != null) {
                        messageList.add(internalMessageId)
                    }
                }
                ZChatSDKLogger.trackJumboLogsWithTableName(
                    "one_support_events",
                    ZChatSDKLogger.defaultOneSupportEventsTableBuilder.also { builder ->
                        builder.eventName = "CUSTOM_DATA_PARSED"
                        builder.previousPageId = (viewModel?.findDynamicNodeContent(messageList)?.second)?.pageId
                        builder.previousJourneyVariableId =
                            (viewModel?.findDynamicNodeContent(messageList)?.second)?.journeyVariableId
                        builder.previousInternalMessageId = (viewModel?.findDynamicNodeContent(messageList))?.first
                    })
                // The parts are applied in order: session, actions, then messages. The original
                // message's status is updated last.
                response.session?.let{
                    viewModel?.updateSession(it)
                }
                val action = response.actions
                if (action != null) {
                    performActions(action, ActionOrigin.GENERIC_ACTIONABLE)
                }

                response.messages?.forEach { item ->
                    addOrUpdateMessageReceivedWithDelay(item)
                }
                // Only callers that know the sent message's id get its status updated;
                // handleRequestAction passes null.
                if (messageId != null)
                    updateMessageStatus(
                        messageId,
                        response.internalMessageId,
                        response.timestamp,
                        null
                    )
            } else {
                ZChatSDKLogger.trackJumboLogsWithTableName(
                    "one_support_events",
                    ZChatSDKLogger.defaultOneSupportEventsTableBuilder.also { builder ->
                        builder.eventName = "UNABLE_TO_PARSE_CUSTOM_DATA"
                    })
            }
        } else {
            ZChatSDKLogger.trackJumboLogsWithTableName(
                "one_support_events",
                ZChatSDKLogger.defaultOneSupportEventsTableBuilder.also { builder ->
                    builder.eventName = "CUSTOM_DATA_NOT_FOUND"
                })
        }
    }

    /**
     * Drives the feedback submit overlay from the CSAT submit result; a successful submit applies
     * the returned session.
     */
    private val handleCsatResponse = Observer<ChatCoreBaseResponse<SubmitCSATResponse>> { response ->
        when (response.status) {
            ChatCoreApiStatus.LOADING -> setFeedbackSubmitting(true)
            ChatCoreApiStatus.SUCCESS -> {
                setFeedbackSubmitting(false)
                response.data?.sessionInfo?.let { session ->
                    viewModel?.updateSession(session)
                }
            }
            ChatCoreApiStatus.ERROR -> {
                setFeedbackSubmitting(false)
                handleErrorResponse(response.error?.backendErrorResponse, true)
            }
            ChatCoreApiStatus.REFRESH -> actionListener?.onRefresh()
            else -> Unit
        }
    }

    /**
     * The observed value is not read; any emission reports an MQTT disconnect to the view model.
     */
    private val handleMqttDisconnected = Observer<Boolean?> {
        viewModel?.handleConnectionEvent("mqttDisconnected", viewLifecycleOwner)
    }

    /**
     * A failed start hides the quick pills and shows the error state for its code, whose retry
     * starts the conversation again.
     */
    private val hideLoaderOnFragment = Observer<Int?> { errorCode ->

        updateQuickPillsVisibility(false)
        // A null code only hides the pills; any code also shows the matching error through the
        // helper.
        errorCode?.let { ChatScreenView.ChatScreenViewHelper.showErrorForCode(this, it) }

    }

    /**
     * Each uploaded file is matched to its bubble by internal id. Files without an internal id,
     * URL or key are skipped.
     */
    private val handleUploadComplete = Observer<CompleteUploadResponse?> { response ->
        if (response?.files.isNullOrEmpty().not()) {
            response?.files?.let {
                for (file in it) {
                    // The file's own id wins; otherwise the id of the whole upload is used
                    val internalMessageId =
                        if (!file.internalMessageId.isNullOrEmpty()) file.internalMessageId else response?.internalMessageId
                    val url = file.url
                    val key = file.key
                    if (internalMessageId != null && url != null && key != null) {
                        var messageData =
                            chatWindow.getMessageDataWithInternalMessageId(internalMessageId)
                        if (messageData != null) {
                            /** Audio Message **/
                            if (messageData.second is AudioBubbleData) {
                                (messageData.second as? AudioBubbleData)?.copy()?.let { bubbleData ->
                                    bubbleData.apply {
                                        this.key = key
                                        path = url
                                        viewModel?.handleRequest(
                                            url,
                                            key,
                                            bubbleData.internalMessageId,
                                            false
                                        )
                                    }
                                }
                            }
                            /** Doc message **/
                            if (messageData.second is DocBubbleData) {
                                (messageData.second as? DocBubbleData)?.let { bubbleData ->
                                    val copiedData = bubbleData.copy()
                                    // For documents, the listed bubble itself gets the key and
                                    // path, and the copy supplies only the internal id; the
                                    // request is made with the true flag.
                                    bubbleData.key = key
                                    bubbleData.path = url
                                    viewModel?.handleRequest(
                                        url,
                                        key,
                                        copiedData.internalMessageId,
                                        true
                                    )
                                }
                            }

                            /** Multiple media attachment message **/
                            if (messageData.second is AttachmentBubbleData) {
                                (messageData.second as? AttachmentBubbleData)?.let { msgData ->
                                    val dataToSend =
                                        msgData.mediaList?.find { mediaItem -> mediaItem.key == key }
                                    // For attachments, the media item with the uploaded key
                                    // records the message's internal id as its index. Only PDF
                                    // items trigger a request here.
                                    if (dataToSend != null) {
                                        dataToSend.index = msgData.internalMessageId.toString()
                                        val copiedData = dataToSend.copy()
                                        copiedData.let { mediaItemData ->
                                            if (mediaItemData.mediaType == (MediaType.PDF)) {
                                                viewModel?.handleRequest(
                                                    url,
                                                    mediaItemData.key,
                                                    msgData.internalMessageId,
                                                    true
                                                )
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Previews are drawn only while the ticket snippet is the active input; only
     * LocalMediaItemData entries are passed.
     */
    private val updateMediaPreviews = Observer<List<BaseLocalMediaData>?> {
        if (messageInputSnippet == ticketInputSnippet) {
            ticketInputSnippet.setMediaPreviews(it?.filterIsInstance<LocalMediaItemData>())
        }

    }

    /**
     * Handles queued attachment sends. LOADING reloads the list; ERROR fails the message and
     * updates retry state; SUCCESS applies any custom data to that message.
     */
    private val handleSendMessageResult = Observer<Pair<SendMessageQueueData?, ChatCoreBaseResponse<ApiCallActionResponse>?>> {
        val messageId = it.first?.messageId
        when (it.second?.status) {
            ChatCoreApiStatus.LOADING -> {
                refreshChat()
            }

            ChatCoreApiStatus.REFRESH -> actionListener?.onRefresh()
            ChatCoreApiStatus.ERROR -> {
                if (messageId != null) {
                    markMessageFailed(messageId)
                }
                updateRetryState()
                retryFailedMessages()
                handleErrorResponse(it.second?.error?.backendErrorResponse, false)
            }

            ChatCoreApiStatus.SUCCESS -> {
                val customData = it.second?.data?.customData
                if (customData != null) {
                    handleCustomData(it.first?.messageId, customData)
                }
                retryFailedMessages()
            }

            else -> {
            }
        }
    }


    /**
     * Created on first access in sendMessage's media path.
     */
    val lazyMessageBus: Lazy<ChatInteractionHolder> = lazy { ChatInteractionHolder(this) }

    /**
     * Sends typed text, optionally with local media, by one of three routes: a combined media
     * send, a batch with failed messages, or a single message.
     */
    fun sendMessage(
        message: String?,
        replyData: ReplyData? = null,
        pillId: Int? = null,
        map: HashMap<String, Any>? = null,
        associatedParentInternalMessageId: String? = null
    ) {
        // The generated id is used only when no media is attached.
        val internalMessageId = ChatMediaUtils.generateUniqueId()
        val mediaData = viewModel?.localMediaListLiveData?.value

        // The first bot load, the omni ticketing flow and email-enabled windows all send text and
        // media together through sendMediaMessages.
        if (isFirstLoad || ChatCoreApiServiceEndPoints.isOmniTicketingFlow() ||
            ChatSdkConfig.chatWindowConfig?.allowEmailMessage == true
        ) {
            viewModel?.sendMediaMessages(
                mediaData = mediaData,
                message = message,
                replyData = replyData,
                associatedParentInternalMessageId = associatedParentInternalMessageId,
                pillId = pillId
            )
        } else if (mediaData.isNullOrEmpty()) {
            val failedMessages = chatWindow.getFailedMessages()
            // With failed messages and multi-message retry allowed, the new text is sent in one
            // batch with the failed ones; otherwise it is sent alone.
            if (failedMessages.isNotEmpty() && ChatSdkConfig.messageConfig?.isMultiMessageRetryAllowed == true) {
                viewModel?.sendFailedMessages(
                    failedMessages = failedMessages,
                    toSendMessageData = SendMessageData(
                        replyMessage = replyData,
                        pillId = pillId,
                        message = message.orEmpty(),
                        messageId = internalMessageId,
                        associatedParentMessageId = associatedParentInternalMessageId,
                        metadata = map
                    )
                )
            } else {
                viewModel?.sendUserMessage(
                    replyData = replyData,
                    pillId = pillId,
                    message = message,
                    internalMessageId = internalMessageId,
                    associatedParentInternalMessageId = associatedParentInternalMessageId,
                    additionalMessageInfo = map
                )
            }
        } else {
            mediaData?.let { mediaList ->
                val interactionHolder = lazyMessageBus.value
                val sendMessageCommonData = SendMessageCommonData(
                    message = message.orEmpty(),
                    replyData = replyData,
                    pillId = pillId,
                    associatedParentInternalMessageId = associatedParentInternalMessageId
                )
                // Each media item is sent on its own; only the last one carries the typed message.
                mediaList.forEachIndexed { position, mediaItem ->
                    val baseLocaleMediaItem = mediaItem as LocalMediaItemData
                    when (baseLocaleMediaItem.mediaType) {
                        LocalMediaType.IMAGE, LocalMediaType.VIDEO -> {
                            interactionHolder.listener?.onSendMedia(
                                SendMediaData(
                                    imageList = listOf(baseLocaleMediaItem),
                                    sendMessageCommonData = sendMessageCommonData.copy(
                                        message = if (position == mediaList.lastIndex) sendMessageCommonData.message else ""
                                    )
                                )
                            )
                        }
                        LocalMediaType.PDF -> {
                            val displayData = ChatMediaUtils.createPdfMediaData(baseLocaleMediaItem.uri)?.apply {
                                mediaType = LocalMediaType.PDF
                                mediaKey = baseLocaleMediaItem.fileId
                                display_name = baseLocaleMediaItem.fileName?.text
                            }
                            interactionHolder.listener?.onSendPdf(
                                SendPDFData(
                                    pdfSelectData = PDFSelectData(
                                        mediaUri = displayData?.output_image_path ?: displayData?.image_path ?: "",
                                        metaData = displayData,
                                        fileName = baseLocaleMediaItem.fileName,
                                        fileIcon = baseLocaleMediaItem.fileIcon
                                    ),
                                    sendMessageCommonData = sendMessageCommonData.copy(
                                        message = if (position == mediaList.lastIndex) sendMessageCommonData.message else ""
                                    )
                                )
                            )
                        }
                        else -> {}
                    }
                }
                // onCancel is called on the holder's listener once every item has been handed off.
                interactionHolder.listener?.onCancel()
            }
        }
    }

    /**
     * Any session in the error body is applied first. The server's product message is toasted when
     * present; otherwise the default retry toast is shown only when asked.
     */
    fun handleErrorResponse(
        response: BaseErrorResponse?,
        showDefaultMessage: Boolean
    ) {
        response?.data?.session?.let {
            viewModel?.updateSession(it)
        }
        if (response?.errorObject?.productMessage != null) {
            showToast(response?.errorObject?.productMessage ?: "")
        } else if (showDefaultMessage) {
            showToast(
                ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_sdk_retry_toast) ?: ""
            )
        }
    }

    /**
     * Messages without both ids are ignored. New ones are added, while ones already known are
     * updated in place with their internal id, delivery status and content.
     */
    fun handleMessageBody(body: MessageBody) {
        val messageId = body.messageId
        val internalMessageId = body.internalMessageId
        if (messageId != null && internalMessageId != null) {
            // The internal id of every handled message becomes the repository's last message id.
            viewModel?.repo?.lastMessageId = internalMessageId
            if (viewModel?.repo?.messageStore?.containsMessage(messageId) != true &&
                chatWindow.getMessageDataWithID(messageId) == null
            ) {
                // When the UI kit hides previous messages, the last bot message's options are
                // hidden before the new message is added.
                if (ChatUiKit.chatUiInitInterface?.shouldHidePreviousMessages() == true) {
                    chatWindow.lastZiaMessageWithVisibleOptions?.internalMessageId?.let {
                        viewModel?.ziaChildVisibilityLiveData?.value = Pair(it, ZiaChildVisibility.GONE)
                    }
                }
                viewModel?.addIncomingMessage(body)
            } else {
                chatWindow.updateMessageBody(
                    messageId,
                    viewModel?.bubbleHelper?.toSectionItem(body)?.chatCollectionData
                )
                viewModel?.repo?.messageStore?.setInternalMessageId(
                    messageId = messageId,
                    internalMessageId = internalMessageId
                )
                // The body's isReadByAll marks the message read, and a deliveryStatus of
                // "awaiting" marks it failed.
                updateDeliveryStatusForMessage(
                    messageId = messageId,
                    internalMessageId = internalMessageId,
                    isRead = body.isReadByAll == true,
                    failed = body.deliveryStatus == "awaiting"
                )
                updateMessageContent(messageId, body)
            }
        }
    }

    /**
     * With a body the bubble is rebuilt from it; without one only the internal id and timestamp
     * are applied. In both cases a known internal id is stored and the delivery status moves
     * forward.
     */
    fun updateMessageStatus(
        messageId: String,
        internalMessageId: String?,
        timestamp: Long?,
        body: MessageBody?
    ) {
        body?.let {
            chatWindow.updateMessageBody(
                messageId = messageId,
                messageData = viewModel?.bubbleHelper?.toSectionItem(it)?.chatCollectionData
            )
        } ?: run {
            internalMessageId?.let {
                chatWindow.updateInternalMessageId(
                    messageId = messageId,
                    internalMessageId = internalMessageId
                )
            }
            timestamp?.let {
                // The timestamp becomes a readable time label in the outgoing-message time colour.
                chatWindow.updateTimeStamp(
                    messageId = messageId,
                    time = timestamp,
                    textData = TextData(
                        createReadableTimeString(timestamp),
                        ChatSdkConfig.colorConfig?.messaging?.outgoingMessage?.timeLabelColor,
                        null, null, null, null, null, null, null, null, null, null, null,
                        1,
                        2
                    )
                )
            }
        }

        internalMessageId?.let {
            viewModel?.repo?.messageStore?.setInternalMessageId(
                messageId = messageId,
                internalMessageId = internalMessageId
            )
            // isRead is false here, so the bubble goes to SENT unless it is already DELIVERED or
            // READ, or unless the body says "awaiting".
            updateDeliveryStatusForMessage(
                messageId = messageId,
                internalMessageId = it,
                isRead = false,
                failed = body?.deliveryStatus == "awaiting"
            )
        }

        body?.let {
            updateMessageContent(messageId, it)
        }
    }

    /**
     * Updates text only when the UI kit allows content updates and the text differs, then mirrors
     * the change into every message-store section.
     */
    fun updateMessageContent(messageId: String, body: MessageBody) {
        val chatUiInitInterface = ChatUiKit.chatUiInitInterface
        if (chatUiInitInterface?.isContentUpdationAllowed() == true) {
            chatWindow.getMessageDataWithID(messageId)?.let { localData ->
                val newData = viewModel?.bubbleHelper?.toSectionItem(body)?.chatCollectionData
                if ((localData.second as? TextBubbleDataInterface)?.text?.text != (newData as? TextBubbleDataInterface)?.text?.text) {
                    chatWindow.updateMessageContentInAllMessageList(
                        localData.first,
                        localData.second,
                        newData
                    )?.let { updatedData ->
                        viewModel?.repo?.messageStore?.sections?.forEach { stateSection ->
                            stateSection?.updateContentInAllMessageList(messageId, updatedData)
                        }
                    }
                }
            }
        }
    }

    /**
     * The chosen participant becomes the sending client. A blank name removes the switch label
     * instead of showing it.
     */
    fun updateParticipantSwitch(
        userId: Int?,
        text: TextData?,
        subtitle: TextData?
    ){
        viewModel?.sendingMessageClientData = SendingMessageClientData(userId, subtitle?.text)
        messageInputSnippet?.let{
            if(text?.text.isNullOrBlank()){
                it.removeSwitchParticipantData()
            } else {
                it.setSwitchParticipantData(text)
            }
        }
    }

    // Send Button State Update
    fun updateSendButtonState(messagesCount: Int?) {
            val messageInfoEnabled = ChatSdkSettings.messageInfoEnabled
            val maxAllowedMessagesCount =
                    ChatSdkSettings.messageConfig?.maxAllowedMessagesCount ?: 5
            val isMaxMessagesReached =
                    (messagesCount ?: chatWindow.getFailedMessages().size) >= maxAllowedMessagesCount
            val shouldEnableSendButton =
                    !isMaxMessagesReached &&
                            !(viewModel?.sessionChannelLiveData?.value?.chatWindowState?.disableSendButton
                                    ?: false)
            messageInputSnippet?.enableRightButton(
                    shouldEnableSendButton,
                    true
            )
    }

    /**
     * Stores the bot-typing flag in the view model, so handleMessageListUpdate adds the bubble
     * back after list updates.
     */
    fun updateTypingBubble(chatWindowState: ChatWindowState?) {
        if (chatWindowState?.enableBotTyping == true) {
            viewModel?.botTypingActive = true
            val typingBubble = ChatUiDataMapper.createTypingBubbleData()
            if (typingBubble != null) {
                chatWindow.addTypingBubble(typingBubble)
            }
        } else {
            viewModel?.botTypingActive = false
            chatWindow.removeTypingBubble()
        }
    }

    /**
     * Fills the closing banner's text and two buttons, defaulting the buttons' data in place to
     * outline style and medium size.
     */
    fun setupClosingCta(closingCta: ClosingCta) {
        closingText.setTextData(
                closingCta.title?.let { title ->
                    ZTextData.create(
                            23,
                            title,
                            colorRes = R.color.sushi_grey_900
                    )
                }
        )

        closingPrimaryButton.setButtonDataWithVisibility(
                closingCta.primaryButton?.button?.apply {
                    type = type ?: "outline"
                    size = size ?: "medium"
                }
        )
        closingSecondaryButton.setButtonDataWithVisibility(
                closingCta.secondaryButton?.button?.apply {
                    type = type ?: "outline"
                    size = size ?: "medium"
                }
        )

        // Click listeners are attached only to buttons that have an action.
        closingCta.primaryButton?.buttonAction?.let { primaryAction ->
            closingPrimaryButton.setOnClickListener {
                onClosedBannerClick(primaryAction, this, it)
            }
        }
        closingCta.secondaryButton?.buttonAction?.let { secondaryAction ->
            closingSecondaryButton.setOnClickListener {
                onClosedBannerClick(secondaryAction, this, it)
            }
        }
        closingSecondaryButton.compoundDrawablePadding = buttonDrawablePadding
        closingPrimaryButton.compoundDrawablePadding = buttonDrawablePadding
    }

    /**
     * Order of precedence: failed, then read, then a lookup by internal id, then one by message
     * id.
     */
    fun updateDeliveryStatusForMessage(
        messageId: String?,
        internalMessageId: String?,
        isRead: Boolean,
        failed: Boolean
    ) {
        // Immediate send failure
        if (failed) {
            chatWindow.updateDeliveryStatusWithInternalMessageId(
                internalMessageId,
                DeliveryStatus.FAILED,
                ChatColors.getDeliveryStatusColor(DeliveryStatus.FAILED)
            )
            return
        }
        
        // Message is read
        if (isRead) {
            chatWindow.updateDeliveryStatusWithInternalMessageId(
                internalMessageId,
                DeliveryStatus.READ,
                ChatColors.getDeliveryStatusColor(DeliveryStatus.READ)
            )
            return
        }
        
        // Find message by internalMessageId first
        val existingMessageWithId = chatWindow.getMessageDataWithInternalMessageId(internalMessageId)
        if (existingMessageWithId != null) {
            // Update based on current status: a message the server confirmed counts as sent
            when (existingMessageWithId.second.deliveryStatus) {
                DeliveryStatus.SENDING, DeliveryStatus.FAILED, DeliveryStatus.SENT -> {
                    chatWindow.updateDeliveryStatusWithInternalMessageId(
                        internalMessageId,
                        DeliveryStatus.SENT,
                        ChatColors.getDeliveryStatusColor(DeliveryStatus.SENT)
                    )
                }
                DeliveryStatus.DELIVERED -> {
                    chatWindow.updateDeliveryStatusWithInternalMessageId(
                        internalMessageId,
                        DeliveryStatus.DELIVERED,
                        ChatColors.getDeliveryStatusColor(DeliveryStatus.DELIVERED)
                    )
                }
                else -> {
                    // No change for other statuses
                }
            }
            return
        }
        
        // Then find message by messageId
        if (messageId != null) {
            val existingMessage = chatWindow.getMessageDataWithID(messageId)
            if (existingMessage != null) {
                // Update based on current status: a message the server confirmed counts as sent
                when (existingMessage.second.deliveryStatus) {
                    DeliveryStatus.SENDING, DeliveryStatus.FAILED, DeliveryStatus.SENT -> {
                        chatWindow.updateDeliveryStatus(
                            messageId,
                            DeliveryStatus.SENT,
                            ChatColors.getDeliveryStatusColor(DeliveryStatus.SENT)
                        )
                    }
                    DeliveryStatus.DELIVERED -> {
                        chatWindow.updateDeliveryStatus(
                            messageId,
                            DeliveryStatus.DELIVERED,
                            ChatColors.getDeliveryStatusColor(DeliveryStatus.DELIVERED)
                        )
                    }
                    else -> {
                        // No change for other statuses
                    }
                }
                return
            }
        }
        
        // Fallback: a failed message found by messageId is marked as sent
        if (messageId != null) {
            val fallbackMessage = chatWindow.getMessageDataWithID(messageId)
            if (fallbackMessage != null && 
                fallbackMessage.second.deliveryStatus == DeliveryStatus.FAILED) {
                chatWindow.updateDeliveryStatus(
                    messageId,
                    DeliveryStatus.SENT,
                    ChatColors.getDeliveryStatusColor(DeliveryStatus.SENT)
                )
            }
        }
    }

    /**
     * Shows the given no-content data in the retry layout.
     */
    override fun showNoContent(retryLayoutData: ChatSDKNoContentViewData) {
        retryLayout.setData(retryLayoutData)
    }

    override fun setLoaderVisible(isVisible: Boolean) {
        retryLayout.setProgressBarVisibility(isVisible)
    }

    /**
     * Returns without logging when the loader already has this visibility, so each change is
     * logged once with the instance id.
     */
    fun setLoaderVisibility(value: Int) {
        if (value == progressBar.visibility) {
            return
        } else {
            progressBar.visibility = value
            if (value != View.VISIBLE) {
                ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_LOADER_GONE", extra1 = instanceId)
            } else {
                ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_LOADER_VISIBLE", extra1 = instanceId)
            }
        }
    }


    /**
     * Applies a server custom reply box. It picks the ticket snippet for the MEDIA type and the
     * chat snippet otherwise, stores the box in the view model, and shows or hides the input from
     * the box's enabled flag.
     */
    fun updateCustomReplyBox(customReplyBox: CustomReplyBoxData?) {
        ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
            eventName = "CUSTOM_REPLY_BOX_ACTION"
            componentType = customReplyBox?.type
            componentId = customReplyBox?.customReplyBoxContent?.componentId
            customReplyBoxEnabled = customReplyBox?.customReplyBoxContent?.enabled == true
        }.also {
            ZChatSDKLogger.trackJumboLogsWithTableName("one_support_events", it)
        }
        viewModel?.customReplyBoxData?.value = customReplyBox
        // Media replies go through the ticket input snippet, everything else through the chat input snippet
        messageInputSnippet =
            if (customReplyBox?.type == CustomReplyBoxType.MEDIA.type) {
                ticketInputSnippet
            } else {
                chatInputSnippet
            }

        // The ticket snippet's input is switched on for every box type, including chat.
        ticketInputSnippet.toggleInputVisibility(true)

        messageInputSnippet?.inputHintText =
            ChatSdkConfig.inputBoxHint
        if (inputInteraction != null) {
            messageInputSnippet?.baseMessageInputInteraction = inputInteraction!!
        }

        // The box's enableBotTyping drives the typing bubble, and a missing box turns it off.
        updateTypingBubble(
            ChatWindowState(
                enableBotTyping = customReplyBox?.customReplyBoxContent?.enableBotTyping == true,
            ),
        )
        val enabled = customReplyBox?.customReplyBoxContent?.enabled == true

        if (footerVisible != enabled) {
            ZChatSDKLogger.trackJumboLogs(if (enabled) "INPUT_BOX_VISIBLE" else "INPUT_BOX_GONE")
        }
        footerVisible = enabled
        if (enabled) {
            // The ticket snippet gets only the attachment icons enabled in the box. Camera and
            // library need non-empty media types, and media is not required to send.
            if (messageInputSnippet == ticketInputSnippet) {
                inputLayout.visibility = View.VISIBLE
                ticketInputSnippet.visibility = View.VISIBLE
                chatInputSnippet.visibility = View.GONE
                ticketInputSnippet.toggleInputVisibility(true)

                val attachmentIconsList = ArrayList<AttachmentIconData>()
                attachmentIconsList.clear()

                customReplyBox?.customReplyBoxContent?.cameraConfig?.let { config ->
                    config.allowedMediaTypes?.takeIf { it.isNotEmpty() }?.let { types ->
                        attachmentIconsList.add(
                            AttachmentIconData(
                                AttachmentIcon.CAMERA,
                                config.icon,
                                null,
                                MediaIconsConfig(types),
                            ),
                        )
                    }
                }
                customReplyBox?.customReplyBoxContent?.libraryConfig?.let { config ->
                    config.allowedMediaTypes?.takeIf { it.isNotEmpty() }?.let { types ->
                        attachmentIconsList.add(
                            AttachmentIconData(
                                AttachmentIcon.LIBRARY,
                                config.icon,
                                null,
                                MediaIconsConfig(types),
                            ),
                        )
                    }
                }
                customReplyBox?.customReplyBoxContent?.audioConfig?.let {
                    if (it.isEnabled == true) {
                        attachmentIconsList.add(AttachmentIconData(AttachmentIcon.AUDIO, it.icon, null))
                    }
                }
                customReplyBox?.customReplyBoxContent?.pdfAttachmentConfig?.let {
                    if (it.isEnabled == true) {
                        attachmentIconsList.add(AttachmentIconData(AttachmentIcon.PDF, it.icon, null))
                    }
                }
                ticketInputSnippet.setAllowedAttachmentIcons(attachmentIconsList)
                ticketInputSnippet.setMediaMandatoryForSendingMessage(false)
                ticketInputSnippet.setReplyButtonVisibilityConfig(false)

                updateBottomPadding(InputSnippetType.TICKETING.type)
                ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                    eventName = "CUSTOM_REPLY_BOX_VISIBLE"
                    componentType = "chat"
                    componentId = customReplyBox?.customReplyBoxContent?.componentId
                }.also {
                    ZChatSDKLogger.trackJumboLogsWithTableName(
                        "one_support_events",
                        it,
                    )
                }
            } else {
                inputLayout.visibility = View.VISIBLE
                ticketInputSnippet.visibility = View.GONE
                chatInputSnippet.visibility = View.VISIBLE

                applyAttachmentConfig(customReplyBox?.customReplyBoxContent)
                updateBottomPadding(InputSnippetType.CHAT.type)
                ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                    eventName = "CUSTOM_REPLY_BOX_VISIBLE"
                    componentType = "chat_v2"
                    componentId = customReplyBox?.customReplyBoxContent?.componentId
                }.also {
                    ZChatSDKLogger.trackJumboLogsWithTableName(
                        "one_support_events",
                        it,
                    )
                }
            }

            // The input container is hidden again while the chat views are not visible.
            if (viewModel?.chatViewsVisible?.value != true) {
                inputLayout.visibility = View.GONE
            }
        } else {
            ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                eventName = "CUSTOM_REPLY_BOX_GONE"
                componentId = customReplyBox?.customReplyBoxContent?.componentId
            }.also {
                ZChatSDKLogger.trackJumboLogsWithTableName(
                    "one_support_events",
                    it,
                )
            }
            // A disabled box hides the input container and both snippets.
            inputLayout.visibility = View.GONE
            chatInputSnippet.visibility = View.GONE
            ticketInputSnippet.visibility = View.GONE
        }
    }

    /**
     * The left button shows when any attachment type is enabled; a null config hides it. Preview
     * icons are always removed.
     */
    fun applyAttachmentConfig(
        config: CustomReplyBoxContent?,
    ) {
        val hasCamera = !config?.cameraConfig?.allowedMediaTypes.isNullOrEmpty()
        val hasLibrary = !config?.libraryConfig?.allowedMediaTypes.isNullOrEmpty()
        val hasAudio = config?.audioConfig?.isEnabled == true
        val hasPdf = config?.pdfAttachmentConfig?.isEnabled == true
        val hasLocation = config?.locationConfig?.isEnabled == true

        chatInputSnippet.apply {
            leftButtonVisibility = hasCamera || hasLibrary || hasAudio || hasPdf || hasLocation

            removePreviewIcons()

            setRightIconForAudio(hasAudio)
        }
    }

    /**
     * Resends a failed bubble only while shouldShowBubble allows it.
     */
    fun resendFailedMessage(baseBubbleData: BaseBubbleData) {
        if (!shouldShowBubble(baseBubbleData)) {
            return
        }
        ZChatSDKLogger.trackJumboLogs(
            "CLICKED_RESEND_FAILED_MESSAGES",
            null,
            baseBubbleData.messageId,
        )
        if (baseBubbleData.owner?.ownerType == OwnerType.ZIA_SENDER) {
            val isPrimaryZiaMessage = baseBubbleData.ziaBaseMetaData?.isPrimaryZiaMessage ?: false

            if (isPrimaryZiaMessage) {
                sendBubbleMessage(baseBubbleData)
            } else {
                // For a non-primary bot message, the failed primary messages of the same group are
                // resent before it.
                val associatedParentId = baseBubbleData.ziaBaseMetaData?.associatedParentInternalMessageId

                // Resend the failed primary messages of the same Zia group before this one
                chatWindow
                    .getAllAssociatedMessagesZiaMessages(associatedParentId)
                    ?.filter { item ->
                        item.ziaBaseMetaData?.isPrimaryZiaMessage == true &&
                            item.deliveryStatus == DeliveryStatus.FAILED
                    }
                    ?.forEach { ziaItem ->
                        sendBubbleMessage(ziaItem)
                    }

                sendBubbleMessage(baseBubbleData)
            }
        } else {
            sendBubbleMessage(baseBubbleData)
        }
    }

    @JvmField
    var chatWindowInteraction: FragmentChatWindowInteraction? = null

    @JvmField
    var isFlagEnabled: Boolean = false

    lateinit var textView: ZTextView

    lateinit var iconTextView: ZIconFontTextView

    // Handlers
    // ----------------------------------------------------------------------

    /**
     * Open list item image in expanded view mode
     * @param imageUrl - image url
     */
    fun openExpandedImage(sharedImageView: View?, imageUrl: String, transitionName: String) {
        activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { safeActivity ->
            val expandedImageIntent = Intent(safeActivity, ExpandedImageActivity::class.java)

            expandedImageIntent.putExtra("image_path", imageUrl)
            expandedImageIntent.putExtra("transition_name", transitionName)

            val sharedElements = ArrayList<androidx.core.util.Pair<View, String>>()
            sharedElements.addWithoutNullValues(
                androidx.core.util.Pair(sharedImageView, sharedImageView?.transitionName)
            )

            val navigationBar = safeActivity.findViewById<View>(android.R.id.navigationBarBackground)
            sharedElements.addWithoutNullValues(
                androidx.core.util.Pair(navigationBar, "android:navigation:background")
            )
            val statusBar = safeActivity.findViewById<View>(android.R.id.statusBarBackground)
            sharedElements.addWithoutNullValues(
                androidx.core.util.Pair(statusBar, "android:status:background")
            )
            if (inputLayout.visibility == View.VISIBLE) {
                val input = androidx.core.util.Pair<View?, String?>(inputLayout, inputLayout.transitionName ?: inputLayout.id.toString())
                sharedElements.addWithoutNullValues(input)
            }
            if (appBarLayout.visibility == View.VISIBLE && appbarLayoutToolBar.visibility == View.VISIBLE) {
                val top = androidx.core.util.Pair<View?, String?>(appBarLayout, appBarLayout.transitionName ?: appBarLayout.id.toString())
                sharedElements.addWithoutNullValues(top)
            }
            val activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(safeActivity, *sharedElements.toTypedArray())
            safeActivity.startActivity(expandedImageIntent, activityOptions.toBundle())
        }
    }

    /**
     * Send interactive response
     * @param responseModel - response data to send
     * @param messageModel - message the response replies to
     */
    fun sendInteractiveResponse(
        responseModel: ZiaInteractiveChildData?,
        messageModel: ZiaBaseChatBubbleDataInterface,
        bypassIsProcessingFlag: Boolean
    ) {

        // Nothing is sent when the replied-to message has no internal id; otherwise a new unique
        // id is generated for the response.
        val repliedTo = messageModel.internalMessageId

        repliedTo?.let {
            val internalId = ChatMediaUtils.generateUniqueId()
            viewModel?.sendInteractiveResponse(
                responseModel,
                messageModel,
                internalId,
                repliedTo,
                messageModel.ttl,
                bypassIsProcessingFlag,
                null,
                null
            )
        }
    }

    /**
     * The anchor is held weakly, so a view that is gone means no menu. Each item's menu id is its
     * index, and its click runs through PopupMenuItemClickListener.
     */
    fun showPopupMenu(popupData: ChatPopupMenuData?) {
        val anchorRef = popupData?.anchorView
        val anchor = anchorRef?.get() ?: return
        if (!isAdded) return

        val activity = this.activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        val wrapper = ContextThemeWrapper(context, R.style.PopupMenuStyle)
        val popupMenu =
            PopupMenu(
                wrapper,
                anchor,
                Gravity.TOP or Gravity.END
            )

        popupData?.actions?.forEachIndexed { index, item ->
            val menuItem = popupMenu.menu.add(Menu.NONE, index, Menu.NONE, item.label)
            val clickListener = PopupMenuItemClickListener(item, this)
            menuItem.setOnMenuItemClickListener(clickListener)
        }

        popupMenu.show()
    }

    /**
     * Applies the chosen participant, then marks each radio item in the switch bottom sheet
     * selected exactly when its client id matches the sending client. Any missing step returns
     * early.
     */
    fun updateRadioSelection(messageActionData: MessageClientIdActionItemData?) {
        updateParticipantSwitch(messageActionData?.clientId, messageActionData?.title, messageActionData?.chatBubbleTitle)

        val sentMessageClientId = viewModel?.sendingMessageClientData?.clientId ?: return
        val bottomSheetParticipantData = (viewModel?.switchParticipantsData?.clickAction?.content) as? BottomSheetDataTypeV1 ?: return
        val sheetListData = bottomSheetParticipantData.listData ?: return

        val snippetData = (sheetListData.find { it.id == messageActionData?.snippetId }?.snippetData) as? SnippetItemListResponse<*> ?: return
        val items = snippetData.itemList?.filterIsInstance<RadioButton3Data>() ?: return

        items.forEach {
            val itemActionData = it.clickAction?.actionData as? MessageClientIdActionItemData ?: return@forEach
            it.isDefaultSelected = itemActionData.clientId == viewModel?.sendingMessageClientData?.clientId
        }
    }

    // Form handler
    fun handleFormBottomSheet(formBottomSheetData: FormBottomSheetData, type: String?) {
        // For input_selection_sheet the controller collapses. A visible form reports
        // onFormDismissed once per associated message id; a hidden form clears that id and hides
        // the form. Any other type is submitted to the host.
        if (type == "input_selection_sheet") {
            chatFormController?.isExpanded = false
            chatFormVisible = formBottomSheetData.status == "visible"

            if (chatFormVisible) {
                if (viewModel?.dismissedFormAssociatedMessageId != formBottomSheetData.associatedMessageId) {
                    viewModel?.dismissedFormAssociatedMessageId = formBottomSheetData.associatedMessageId
                    actionListener?.onFormDismissed(formBottomSheetData)
                }
            } else {
                viewModel?.dismissedFormAssociatedMessageId = null
                updateChatFormVisibility(false)
            }
        } else {
            actionListener?.onFormSubmitted(formBottomSheetData)
        }
    }

    /**
     * Each action is dispatched on its data type. An exception is logged and stops the remaining
     * actions in the list.
     */
    fun performActions(actions:List<ActionItemData>,actionOrigin:ActionOrigin){
        ZChatSDKLogger.trackJumboLogs("PERFORM_ACTIONS_RECEIVED", null, actions.map { it.actionType }.joinToString())
        try {
            for(action in actions) {
                when(val actionData = action.actionData) {
                    is RequestActionContent -> viewModel?.handleRequestAction(actionData, actionOrigin)
                    is BottomSheetDataTypeV1 -> showBottomSheet(actionData, null, null)
                    is ToastActionContent -> showToastActions(actionData)
                    is TextInputActionContent -> handleTextInputAction(actionData)
                    is FileUploadActionContent -> handleFileUploadAction(actionData)
                    is ReplyActionContent -> {
                        // A reply action sets the bottom text and shows the input unless the
                        // status is "hidden". It also clears the custom reply box.
                        messageInputSnippet?.setBottomText(
                            ZTextData.create(
                                10,
                                actionData.bottomText ?: ChatSdkConfig.messageInputSnippetConfig?.bottomText,
                                colorRes = R.color.sushi_grey_600,
                                textAlignment = "center"
                            )
                        )
                        updateInputBoxVisibility(actionData.status != "hidden")
                        viewModel?.customReplyBoxData?.value = null
                    }
                    is TopBannerActionContent -> {
                        handleTopBannerAction(actionData)
                    }
                    is CallActionContent -> startActivity(Intent(Intent.ACTION_DIAL).apply { data = Uri.parse(actionData.deeplink) })
                    is DeeplinkActionContent -> performDeeplinkAction(actionData)
                    is ItemSelectionV2ChatAction -> actionListener?.openItemSelectionV2(actionData, if(issueStatusType == CreateIssueStatusType.bot) chatWindow.lastZiaMessageQuestionId else null, getInitDataId())
                    is QuickReplyPillsActionContent -> showQuickPills(actionData)
                    is SendPillMessageActionContent -> {
                        // When sending is disabled, a disabled banner shows and is cleared after a
                        // delay in a coroutine; otherwise the pill is sent according to the action
                        // type.
                        if(viewModel?.sessionChannelLiveData?.value?.chatWindowState?.disableSendButton == true) {
                            // If message send is disabled
                            viewModel?.setSendDisabled(true)
                            lifecycleScope.launch(SendMessageExceptionHandler(CoroutineExceptionHandler.Key)) {
                                clearSendDisabledAfterDelay()
                            }
                        } else {
                            when (action.actionType) {
                                "audio" -> actionListener?.showAudioInputBottomSheet(ChatInputDataFactory.buildAudioBottomSheetFragmentData(), actionData.inputText ?: "",  null,  actionData.pillId)
                                "location" -> actionListener?.onReplySent(actionData.inputText ?: "", null, actionData.pillId)
                                "text_message" -> actionData.inputText?.let { sendMessage(it,  null,  actionData.pillId, actionData.metadata, actionData.associatedInternalMessageId) }
                            }
                        }
                    }
                    is ChatAlertData -> showAlert(actionData)
                    is ChatPopupMenuData -> showPopupMenu(actionData)
                    is FormBottomSheetData -> handleFormBottomSheet(actionData, action.actionType)
                    is MessageClientIdActionItemData -> updateRadioSelection(actionData)
                    is ErrorStateBanner -> viewModel?.disableSendMessageBanner?.update(actionData.status == "visible", actionData.banner)
                    is CustomReplyBoxData -> updateCustomReplyBox(actionData)
                    is CustomBottomBannerData -> {
                        customBottomBanner?.setCallback(BannerTransitionCallback(this, actionData))
                        customBottomBanner?.setData(ChatUiDataMapper.createCustomBottomBannerSnippetData(actionData, false))
                    }
                    else -> takeIf { isAdded }?.activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { ChatActionHandler.handleAction(it, action) }
                }
            }
        } catch (e : Exception) {
            ZChatSDKLogger.logAndPrintException(e)
        }
    }

    /**
     * Pills without a button or action are dropped, and an empty result hides the row.
     */
    private fun showQuickPills(quickReplyPillsAction: QuickReplyPillsActionContent) {
        if (quickReplyPillsAction.status == "hidden"
        ) {
            updateQuickPillsVisibility(false)
        } else {
            quickReplyPillsAction.pills?.mapNotNull { pill ->
                val button = pill.button
                val pillAction = pill.action
                if (button != null && pillAction != null) QuickPillsItemData(button, pillAction) else null
            }?.ifEmpty { null }?.run {
                quickPills.setPillsData(this, quickReplyPillsAction.maxDisplayLines, quickReplyPillsAction.shouldSetMaxWidth)
                updateQuickPillsVisibility(true)
                return
            }
            updateQuickPillsVisibility(false)
        }
    }

    /**
     * The popup's button callback goes to handleAlertButton, which runs the matching action.
     */
    private fun showAlert(data: ChatAlertData?) {
        data?.let {
            AlertPopupUtils.showAlertPopupSafely(
                it,
                context,
                {
                    handleAlertButton(data,this, it)
                }
            )
        }
    }

    /**
     * Buttons missing data or action are dropped before the sheet data goes to the host.
     */
    private fun showBottomSheet(bottomSheet: BottomSheetDataTypeV1, bubbleData: ZiaBaseChatBubbleDataInterface?, payload: Any?) {
        actionListener?.onActionInputSubmitted(
            ActionInputBottomSheetType1Data(
                bottomSheet.title,
                bottomSheet.subtitle,
                SnippetMapper.createSnippetItems(bottomSheet.listData, null),
                bottomSheet.buttons?.mapNotNull { actionButton ->
                    val button = actionButton.button
                    val buttonAction = actionButton.buttonAction
                    if (button != null && buttonAction != null) ActionableButton(button, buttonAction) else null
                },
                bottomSheet.submitAction,
                bottomSheet.image,
                bottomSheet.bgColor
            ),
            bubbleData,
            payload
        )
    }

    /**
     * Reuses the bottom action banner with the first button, replacing its interaction so taps run
     * with the TOAST_ACTION origin. Without labels the banner is hidden.
     */
    private fun showToastActions(toastActions: ToastActionContent) {
        val labels = toastActions.labels
        if (labels != null) {
                bottomActionBanner.setInteraction(object : BottomActionBannerSnippet.BottomActionBannerSnippetInteraction {
                    override fun onButtonClicked(data: Any?) {
                        performActions(listOf(data as? ChatBaseAction ?: return),ActionOrigin.TOAST_ACTION)
                    }
                })
                bottomActionBanner.setData(
                    BottomActionBannerData(
                        labels,
                        ActionableButton(
                            toastActions.buttons?.getOrNull(0)?.buttonData,
                            toastActions.buttons?.getOrNull(0)?.action
                        )
                    )
                )
                setActionableBannerVisibility(true, true)
        } else {
            ZChatSDKLogger.trackJumboLogs("TOAST_ACTION_LABEL_EMPTY")
            setActionableBannerVisibility(false, true)
        }
    }

    lateinit var linearLayout: LinearLayout

    lateinit var iconView: ZIconFontTextView

    /**
     * Uses the last bot question as parent, or "" when there is none. Without labels only the
     * empty event is logged.
     */
    fun handleTextInputAction(content: TextInputActionContent) {
        content.labels?.let { labels ->
            actionListener?.onTextInputSubmitted(
                    TextInputBottomSheetFragmentData(
                            titles = labels,
                            buttons = content.buttons?.mapNotNull { it.buttonData },
                            type = TextInputBottomSheetZiaType(parentMessageId = chatWindow.lastZiaMessageQuestionId ?: "")))
        } ?: ZChatSDKLogger.trackJumboLogs("TEXT_INPUT_ACTION_LABEL_EMPTY")
    }

    /**
     * Stores the content for the pick handlers. The "gallery" method opens the list chooser with
     * min and max counts; any other opens the camera chooser. Counts default to 1.
     */
    fun handleFileUploadAction(content: FileUploadActionContent) {

        fileUploadContent = content

        val minUploadCount = content.minUploadCount ?: 1
        val maxUploadCount = content.maxUploadCount ?: 1

        if (content.uploadMethod == FILE_UPLOAD_TYPE_GALLERY) {
            launchMediaChooserWithList(
                this,
                minUploadCount,
                maxUploadCount,
                quickReplyPillId = fileUploadContent?.pillId,
                chooseType = ChatMediaUtils.getChooseType(fileUploadContent?.mediaTypes ?: ChatSdkConfig.libraryConfig.allowedMediaTypes),
                maxDuration = fileUploadContent?.maxDuration ?: ChatSdkConfig.maxDuration,
                minDuration = fileUploadContent?.minDuration ?: ChatSdkConfig.minDuration)
        } else {

            launchMediaChooser(
                this,
                maxUploadCount,
                quickReplyPillId = fileUploadContent?.pillId,
                chooseType = ChatMediaUtils.getChooseType(fileUploadContent?.mediaTypes ?: ChatSdkConfig.cameraConfig.allowedMediaTypes),
                maxDuration = fileUploadContent?.maxDuration ?: ChatSdkConfig.maxDuration,
                minDuration = fileUploadContent?.minDuration ?: ChatSdkConfig.minDuration)
        }
    }

    /**
     * "hidden" hides the banner. Otherwise a title is needed, and a banner without one logs its id
     * and is hidden.
     */
    fun handleTopBannerAction(content: TopBannerActionContent) {

        if (content.status == BANNER_STATUS_HIDDEN)
            updateTopInfoBanner(false)
        else {
            content.title?.let {
                topInfoBanner.setData(TopInfoBannerData(content.id, it, content.image, content.icon, content.backgroundColor))
                updateTopInfoBanner(true)
            } ?: run {
                ZChatSDKLogger.trackJumboLogs("TOP_INFO_BANNER_NO_TITLE", hashMapOf("banner_id" to content.id.toString()))
                updateTopInfoBanner(false)
            }

        }
    }

    /**
     * Expands or collapses the list snippet identified by [snippetId]. Expanding inserts the items
     * beyond the collapsed count before the snippet's collapse button; collapsing removes them again.
     */
    fun toggleSnippetExpansion(snippetId: String?) {
        if (snippetId == null) return
        viewModel?.dataHolder?.viewData?.get(snippetId)?.data?.takeIf { it.layoutData?.isExpanded == true }
            ?: run {
                val snippetResponseData = viewModel?.dataHolder?.viewData?.get(snippetId)?.data
                val snippetData = snippetResponseData?.snippetData as? SnippetItemListResponse<*>
                val separator = snippetData?.itemSeparator

                // Expand: slice remaining items from collapsedCount and append
                val expandedItems = (snippetResponseData?.snippetData as? SnippetItemListResponse<*>)?.itemList?.takeIf {
                    // Expansion needs a collapsedCount below the item count. With 5 items and
                    // collapsedCount 2, items 2 through 4 are inserted, each after a separator
                    // when one is set.
                    snippetResponseData?.layoutData?.collapsedCount != null &&
                            snippetResponseData?.layoutData?.collapsedCount!! < it.size
                }?.let {
                    snippetResponseData?.layoutData?.isExpanded = true
                    it.subList(
                        snippetResponseData?.layoutData?.collapsedCount ?: 0,
                        it.size
                    )
                }?.let { items ->
                    if (separator != null) {
                        val separatedItems = ArrayList<Any>()
                        for (item in items) {
                            SnippetMapper.addSeparator(separatedItems, separator)
                            separatedItems.add(item)
                        }
                        separatedItems.filterIsInstance<UniversalRvData>()
                    } else items
                } ?: return

                val universalRvData =
                    (chatWindow.universalAdapter?.items?.find {
                        it is ZCollapsibleButtonRendererData && it.clickAction.snippetIdentifier == snippetId
                    } as? ZCollapsibleButtonRendererData)?.apply {
                        isExpanded = true
                    }
                universalRvData?.let {
                    chatWindow.universalAdapter?.updateItem(it)
                    // Items are inserted at the collapse button or at the separator just above it,
                    // so the button stays after them.
                    var collapseButtonPosition =
                        chatWindow.universalAdapter?.items?.indexOf(universalRvData) ?: -1
                    val isPrecededBySeparator =
                        chatWindow.universalAdapter?.getItem(collapseButtonPosition - 1) is SnippetConfigSeparatorType
                    if (isPrecededBySeparator)
                        collapseButtonPosition -= 1
                    if (collapseButtonPosition < 0) return
                    chatWindow.universalAdapter?.addItems(expandedItems, collapseButtonPosition)

                    chatWindow.executeAfterAllRvAnimationsAreFinished {
                        if (it.isAttachedToWindow) {
                            // After animations, the list scrolls to the item just above the
                            // inserted ones, skipping a separator, when that position is above 0.
                            val scrollPosition = if (isPrecededBySeparator) {
                                collapseButtonPosition - 2
                            } else
                                collapseButtonPosition - 1
                            if (scrollPosition > 0) {
                                chatWindow.smoothScrollToPositionSnapStart(scrollPosition)
                            }
                        }
                    }
                }
                return
            }

        // Collapse: keep only the first collapsedCount items and remove the rest
        val snippetResponseData = viewModel?.dataHolder?.viewData?.get(snippetId)?.data
        // Keeps the first collapsedCount items, or every item when the count is missing or too
        // large.
        val collapsedSubList =
            (snippetResponseData?.snippetData as? SnippetItemListResponse<*>)?.itemList?.let { itemList ->
                snippetResponseData?.layoutData?.isExpanded = false
                itemList.subList(
                    0,
                    snippetResponseData?.layoutData?.collapsedCount?.takeIf { it <= itemList.size } ?: itemList.size
                )
            } ?: return

        // The adapter position of the last kept item; a missing item gives -1 and stops the
        // collapse.
        val itemToRemove =
            chatWindow.universalAdapter?.items?.indexOf(collapsedSubList[collapsedSubList.size - 1]) ?: -1

        var collapseButtonPosition =
            (chatWindow.universalAdapter?.items?.find {
                it is ZCollapsibleButtonRendererData && it.clickAction.snippetIdentifier == snippetId
            } as? ZCollapsibleButtonRendererData)?.apply {
                isExpanded = false
            }?.let {
                chatWindow.universalAdapter?.updateItem(it)
                chatWindow.universalAdapter?.items?.indexOf(it) ?: -1
            } ?: return
        if (chatWindow.universalAdapter?.getItem(collapseButtonPosition - 1) is SnippetConfigSeparatorType)
            collapseButtonPosition -= 1

        if (itemToRemove < 0 || collapseButtonPosition < 0) return

        chatWindow.itemAnimator = null
        // Removes everything between the last kept item and the button or its separator. For
        // example, last kept at 10 and button at 14 removes positions 11 to 13. The item animator
        // is off during removal and restored after animations.
        chatWindow.universalAdapter?.removeItems(
            itemToRemove + 1,
            collapseButtonPosition - itemToRemove - 1
        )

        chatWindow.executeAfterAllRvAnimationsAreFinished {
            chatWindow.itemAnimator = DefaultItemAnimator()
        }
    }


    /**
     * Clears the pending local media selection.
     */
    override fun onCancel() {
        viewModel?.localMediaListLiveData?.value = arrayListOf()
    }

    /**
     * Finds the clicked snippet in the last bot node by its id, fills the template placeholders,
     * builds the request map and submits the form. It returns after the first match.
     */
    fun submitChatForm(
        bubbleData: ZiaBaseChatBubbleDataInterface?,
        clickedData: Any?
    ) {
        val lastBotMessage = viewModel?.getLastDynamicNodeContent(null)
        val formData = lastBotMessage?.second
        viewModel?.let { vm ->
            val context = context
            vm.chatBubbleData = bubbleData
            val conversationId = vm.initData?.conversationId
            val internalMessageId = bubbleData?.internalMessageId

            formData?.let { nodeContent ->
                nodeContent.items?.forEach { data ->
                    val identifier = data.snippetData as? IdentifierInterface
                    if (identifier != null && identifier.id?.isNotEmpty() == true && identifier.id == (clickedData as? IdentifierInterface)?.id) {
                        val componentSections = data.snippetData as? ItemSelectionBottomSheetComponentResponse
                        val responseData = data.formData
                        val messageId = ChatMediaUtils.generateUniqueId()
                        var snippetClickAction: ApiCallActionData? = null

                        val response = responseData?.snippetData as? ChatTextSnippetType3Response
                        if(response != null) {
                            val titlePlaceholder = response.titleData?.text
                            val titleForFormData = data.snippetData
                            var finalText = titlePlaceholder
                            if(titleForFormData is ChatTextSnippetType3Response) {
                                // For a text snippet, ${title} in the template becomes the clicked
                                // snippet's title; other placeholders stay as they are.
                                PlaceholderTokens.placeholders.forEach {
                                    if(finalText?.contains(it) == true) {
                                        val replaceText = when {
                                            it == "\${title}" -> {
                                                titleForFormData.titleData?.text
                                            }

                                            else -> {
                                                null
                                            }
                                        }

                                        if(replaceText != null) {
                                            finalText = finalText?.replace(it, replaceText)
                                        }
                                    }
                                }
                            } else if (componentSections is ItemSelectionBottomSheetComponentResponse) {
                                val bottomSheetComponents = componentSections.bottomSheetComponent?.listData
                                // For an item selection, ${message} becomes the preview text. Then
                                // each item with a count above 0 renders the template without
                                // ${message}, filling ${title} and ${stepper_count}.
                                finalText = if (titlePlaceholder?.contains("\${message}") == true) {
                                    val previewBlock =
                                        (componentSections.previewComponent?.snippetData as? ChatTextSnippetType3Response)
                                    previewBlock?.titleData?.text ?: ""
                                } else {
                                    ""
                                }

                                if (bottomSheetComponents != null && bottomSheetComponents.size > 0) {
                                    finalText += "\n\n"
                                }
                                bottomSheetComponents?.forEach {
                                    if (it.snippetData is ChatMultiItemSelectionSnippetContent) {
                                        val replaceMessageText = titlePlaceholder?.replace(
                                                "\${message}",
                                                ""
                                            )
                                        val bottomSheetComponent =
                                            it.snippetData as ChatMultiItemSelectionSnippetContent
                                        val sectionTextList = ArrayList<String>()
                                        bottomSheetComponent.sections?.forEachIndexed { bottomSheetComponentIndex, section ->
                                            section?.let { section ->
                                                val sectionList =
                                                    ArrayList<String>()
                                                section.items?.forEachIndexed { itemIndex, itemSectionItem ->
                                                    if ((itemSectionItem?.updatedCount
                                                            ?: 0) > 0
                                                    ) {
                                                        var itemText = replaceMessageText
                                                        PlaceholderTokens.placeholders.forEach { placeholderValue ->
                                                            if (itemText?.contains(
                                                                    placeholderValue
                                                                ) == true
                                                            ) {
                                                                val targetValue = when {
                                                                    placeholderValue == "\${title}" -> {
                                                                        itemSectionItem?.title?.text
                                                                    }

                                                                    placeholderValue == "\${stepper_count}" -> {
                                                                        itemSectionItem?.updatedCount?.toString()
                                                                    }

                                                                    else -> {
                                                                        null
                                                                    }
                                                                }

                                                                if (targetValue != null) {
                                                                    itemText = itemText?.replace(
                                                                        placeholderValue,
                                                                        targetValue
                                                                    )
                                                                }
                                                            }
                                                        }
                                                        itemText?.let { text ->
                                                            sectionList.add(
                                                                text
                                                            )
                                                        }
                                                    }

                                                    val sectionItems = section.items
                                                    if(sectionList.isNotEmpty() && sectionItems != null && itemIndex == sectionItems.size -1) {
                                                        // A section's item texts are joined with ", " after
                                                        // its last item, and the sections are joined the
                                                        // same way after the last section; "Rice x2" and
                                                        // "Naan x1" become "Rice x2, Naan x1".
                                                        sectionTextList.add(sectionList.joinToString())
                                                    }
                                                }

                                            }

                                            val sections = bottomSheetComponent.sections
                                            if (sections != null && sections.size - 1 == bottomSheetComponentIndex) {
                                                finalText += sectionTextList.joinToString()
                                            }
                                        }
                                    }
                                }
                            } else {
                                finalText = null
                            }

                            // The resolved text replaces the title in the response and, in the raw
                            // form JSON, every copy of the original template.
                            response.titleData?.text = finalText
                            val resolvedText = finalText
                            if(titlePlaceholder != null && resolvedText != null) {
                                data.formDataRawJSON = data.formDataRawJSON?.replace(titlePlaceholder, resolvedText)
                            }
                        }
                        val journeyId = nodeContent.journeyId
                        val pageId = nodeContent.pageId
                        val rawFormData = data.formDataRawJSON
                        // Only non-empty ids are added; the raw form JSON goes in under
                        // form_response.
                        val map = linkedMapOf<String, String>()
                        map.clear()
                        journeyId?.takeIf { it.isNotEmpty() }?.let { map["journey_id"] = it }
                        pageId?.takeIf { it.isNotEmpty() }?.let { map["page_id"] = it }
                        messageId?.takeIf { it.isNotEmpty() }?.let { map["messageId"] = it }
                        conversationId?.let { map["conversationId"] = it }
                        internalMessageId?.takeIf { it.isNotEmpty() }?.let {
                            map["internal_message_id"] = it
                        }
                        rawFormData?.let { map["form_response"] = it }

                        val selectionResponse = data.snippetData
                        // Selected items with an id and a positive count are serialized as
                        // additional_payload.
                        if(selectionResponse is ItemSelectionBottomSheetComponentResponse) {
                            val selectedData = arrayListOf<ItemSelectionMap>()
                            selectionResponse.bottomSheetComponent?.listData?.forEach {
                                val bottomSheet = it.snippetData as? ChatMultiItemSelectionSnippetContent
                                bottomSheet?.sections?.forEach { section ->
                                    section?.items?.forEach { item ->
                                        if(!item?.id.isNullOrEmpty()
                                            && (item?.updatedCount
                                                ?: 0) > 0) {
                                            selectedData.add(ItemSelectionMap(item?.id ?: "",
                                                item?.updatedCount ?: 0,
                                                item?.title,
                                                item?.subtitle,
                                                item?.subtitle2))
                                        }
                                    }
                                }
                            }
                            dataClassToString(BuilderSnippetPayloadMap(selectedData))?.let {
                                map["additional_payload"] = it
                            }
                        }

                        // A text snippet submits only through an ApiCallActionData click action.
                        if (clickedData is ChatTextSnippetType3Data) {
                            clickedData.clickAction?.actionData?.let { clickAction ->
                                if (clickAction is ApiCallActionData) {
                                    snippetClickAction = clickAction
                                }
                            }
                            snippetClickAction?.let { snippetAction ->
                                if(data.snippetData is ChatTextSnippetType3Response || data.snippetData is ItemSelectionBottomSheetComponentResponse) {
                                    data.id?.let { idValue ->
                                        map["component_id_1"] = idValue
                                    }
                                }
                                responseData?.let {
                                    it.let { inputObject ->
                                        vm.submitFormResponse(
                                            context,
                                            messageId,
                                            internalMessageId,
                                            inputObject,
                                            snippetAction,
                                            map
                                        )
                                    }
                                }
                            }
                        } else if(clickedData is ItemSelectionBottomSheetComponentData) {
                            // For an item selection, the first button's API action is preferred
                            // and the preview's click action is the fallback.
                            val clickAction = clickedData.bottomSheetComponent?.buttons?.getOrNull(0)?.buttonAction?.actionData?.let { clickAction ->
                                if (clickAction is ApiCallActionData) {
                                    clickAction
                                } else {
                                   null
                                }

                            }

                            val previewData = (clickedData.previewComponent?.snippetData as?
                                    ChatTextSnippetType3Response)?.clickAction?.actionData?.let { clickAction ->
                                if (clickAction is ApiCallActionData) {
                                    clickAction
                                } else {
                                    null
                                }
                            }

                            val snippetAction = clickAction ?: previewData
                            snippetAction?.let { snippetClickApiAction ->
                                if(data.snippetData is ChatTextSnippetType3Response || data.snippetData is ItemSelectionBottomSheetComponentResponse) {
                                    data.id?.let { idValue ->
                                        map["component_id_1"] = idValue
                                    }
                                }
                                responseData?.let {
                                    it.let { inputObject ->
                                        vm.submitFormResponse(
                                            context,
                                            messageId,
                                            internalMessageId,
                                            inputObject,
                                            snippetClickApiAction,
                                            map
                                        )
                                    }
                                }
                            }
                        }

                        return
                    }
                }
            }
        }
    }

    /**
     * Forwards one media item and its common message data to the view model.
     */
    override fun onSendMedia(mediaMessageData: SendMediaData) {
        viewModel?.sendMediaMessage(
            localMediaItemsList = mediaMessageData.imageList,
            message = mediaMessageData.sendMessageCommonData?.message ?: "",
            replyData = mediaMessageData.sendMessageCommonData?.replyData,
            associatedBottomSheetId = mediaMessageData.sendMessageCommonData?.associatedParentInternalMessageId,
            pillId = mediaMessageData.sendMessageCommonData?.pillId
        )
    }

    /**
     * Forwards one PDF and its common message data to the view model.
     */
    override fun onSendPdf(pdfData: SendPDFData) {
        viewModel?.sendPdfMessage(
            pdfSelectData = pdfData.pdfSelectData,
            message = pdfData.sendMessageCommonData?.message ?: "",
            associatedBottomSheetId = pdfData.sendMessageCommonData?.associatedParentInternalMessageId,
            replyData = pdfData.sendMessageCommonData?.replyData,
            pillId = pdfData.sendMessageCommonData?.pillId
        )
    }

    /**
     * Callbacks the host activity implements to take over screens, sheets and state changes that
     * the fragment does not handle itself.
     */
    interface ChatFragmentListener : ChatRefreshListener {
        fun onReplySent(
            initialInputText: String,
            replyData: ReplyData?,
            quickReplyPillId: Int?,
        )

        fun onCustomReplySent(initialInputText: String, replyData: ReplyData?, state: ChatWindowState?, content: CustomReplyBoxContent?)

        fun onMessageSent(
            url: String,
            message: String?,
            loader: Int?,
        )

        fun onImagesSelected(
            source: ImagePreviewFragment.ImageSource,
            maxImages: Int,
            minImages: Int,
            preselectedImages: ArrayList<String>,
            initialInputText: String,
            replyData: ReplyData?,
            quickReplyPillId: Int?,
            allowedMediaType: ChatMediaChooseType,
            allowedVideoMaxDuration: Long,
            allowedVideoMinDuration: Long,
        )

        fun onStatusChanged(status: Int)

        fun onBubbleClicked(item: BaseBubbleData)

        fun onFormSubmitted(objectResponse: FormBottomSheetData)

        fun onFormDismissed(objectResponse: FormBottomSheetData)

        fun onTextInputSubmitted(textInputBottomSheetFragmentData: TextInputBottomSheetFragmentData)

        fun onActionInputSubmitted(
            actionInputBottomSheetFragmentData: ActionInputBottomSheetType1Data,
            chatBubbleData: ZiaBaseChatBubbleDataInterface?,
            payload: Any?,
        )

        fun showAudioInputBottomSheet(
            inputData: AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentData,
            initialInputText: String,
            replyData: ReplyData?,
            quickReplyPillId: Int?,
        )

        fun openItemSelectionV2(
            inputData: ItemSelectionV2ChatAction,
            questionId: String?,
            conversationId: String?,
        )

        fun onCloseRequested()

        fun onBubbleProgress(bubbleData: BaseBubbleData, adapterProgress: Float)

        fun onActionCompleted(action: ActionItemData?)

        fun onVoiceInputRequested()

        fun onApiFailure()
    }

    /**
     * Each call counts one more failed start; setErrorState and itemCount read the count.
     */
    override fun resetScreen() {
        count++
    }

    override fun onPermissionGranted() {
    }

    /**
     * Hidden until a start has failed (count is 0); after a failure the retry layout offers its
     * retry, and once the retries have run out, or the chat is down, the helper's error screen.
     */
    override fun setErrorState(showRetryScreen: Boolean, showMWebScreen: Boolean) = when {
        // Whatever branch runs, webviewFallbackEnabled is then set to showMWebScreen, which the
        // retry button reads to choose between the downtime form and a new start.
        count == 0 -> ChatScreenView.ChatScreenViewHelper.setErrorState(this, false, false)
        showRetryScreen || showMWebScreen ->
            ChatScreenView.ChatScreenViewHelper.showErrorScreen(this, ChatSdkUtils.isNetworkConnected(), showMWebScreen)
        else -> ChatScreenView.ChatScreenViewHelper.setErrorState(this, true, false)
    }.also { viewModel?.webviewFallbackEnabled = showMWebScreen }

    override val itemCount: Int get() {
        return count
    }

    /**
     * A fixed identifier for this screen.
     */
    override val chatId: String get() {
        return "ChatMainWindowFragment"
    }

    override val screenName: String get() {
        return logTag
    }

    /**
     * Opens the media showcase for a live activity. The header is the count followed by the
     * localized label; with no list, only the label is shown.
     */
    fun showAttachments(attachments: List<ChatGenericMediaData>?) {
        when (isAdded) {
            true -> activity
            else -> null
        }?.takeIf {
            !it.isFinishing && !it.isDestroyed
        }?.let {
            // Count prefix only when a list is present; label falls back to empty text without an app context
            val header = (attachments?.size?.let { size -> "$size " } ?: "") +
                (ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_attachments) ?: "")
            val intent = Intent(context, MediaShowcaseActivity::class.java).apply {
                putExtra("ATTACHMENT_DATA", attachments as? Serializable)
                putExtra(HEADER_TEXT, header)
            }
            context?.let {
                ContextCompat.startActivity(it, intent, null)
            }
        }
    }

    /**
     * Opens the HTML bubble, titled with the sender's name when known.
     */
    fun openWebView(bubble: WebViewBubbleData?) {
        when (isAdded) {
            true -> activity
            else -> null
        }?.takeIf {
            !it.isFinishing && !it.isDestroyed
        }?.let {
            val htmlString = bubble?.htmlString
            val headerData = bubble?.owner?.ownerName?.text
            val intent = Intent(context, WebViewActivity::class.java).apply {
                htmlString?.let {
                    putExtra(HTML_CONTENT, it)
                }
                headerData?.let {
                    putExtra(HEADER_TEXT, ChatSdkUtils.getFormattedString(R.string.chat_message_from, it))
                }
            }
            context?.let {
                ContextCompat.startActivity(it, intent, null)
            }
        }
    }

    /**
     * Static result handlers and extension helpers that the observers call with this fragment as
     * an argument.
     */
    companion object {
        // Handles the result of submitting a bot (Zia) response.
        @JvmStatic
        fun handleZiaSubmitResponse(fragment: ChatMainWindowFragment, pair: Pair<String, ChatCoreBaseResponse<ZiaSubmitResponse>>) {
            // LOADING does nothing. SUCCESS performs actions, updates the message, adds bot
            // messages and applies the session before refreshing retry state.
            when (pair.second.status) {
                ChatCoreApiStatus.LOADING -> Unit
                ChatCoreApiStatus.SUCCESS -> {
                    pair.second.data?.actions?.let {
                        fragment.performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
                    }
                    fragment.updateMessageStatus(
                        pair.first,
                        pair.second.data?.internalMessageId,
                        pair.second.data?.timestamp,
                        null
                    )
                    pair.second.data?.botConversationInfo?.messages?.forEach {
                        fragment.addOrUpdateMessageReceivedWithDelay(it)
                    }
                    pair.second.data?.session?.let {
                        fragment.viewModel?.updateSession(it)
                    }
                    fragment.updateRetryState()
                }
                ChatCoreApiStatus.ERROR, ChatCoreApiStatus.FAILED -> {
                    fragment.markMessageFailed(pair.first)
                    fragment.handleErrorResponse(pair.second.error?.backendErrorResponse, false)
                    fragment.updateRetryState()
                }
                // Unauthorized responses only ask the listener to refresh and leave the message's
                // sent or failed state as it is.
                ChatCoreApiStatus.UNAUTHORIZED -> {
                    fragment.actionListener?.onRefresh()
                }
                else -> Unit
            }
        }

        // Handles the result of sending a user message.
        @JvmStatic
        fun handleSendMessageResponse(fragment: ChatMainWindowFragment, pair: Pair<String?, ChatCoreBaseResponse<SendMessageResponse>>) {
            // LOADING reloads the list. A success response whose success flag is not true still
            // marks the message failed.
            when (pair.second.status) {
                ChatCoreApiStatus.LOADING -> fragment.refreshChat()
                ChatCoreApiStatus.SUCCESS -> {
                    val data = pair.second.data
                    if (data != null && data.success == true) {
                        pair.first?.let { first ->
                            fragment.updateMessageStatus(
                                first,
                                pair.second.data?.internalMessageId,
                                pair.second.data?.timestamp,
                                pair.second.data?.message
                            )
                        }
                    } else {
                        pair.first?.let { fragment.markMessageFailed(it) }
                    }
                    pair.second.data?.session?.let {
                        fragment.viewModel?.updateSession(it)
                    }
                    fragment.retryFailedMessages()
                }
                ChatCoreApiStatus.ERROR, ChatCoreApiStatus.FAILED -> {
                    pair.first?.let { fragment.markMessageFailed(it) }
                    fragment.updateRetryState()
                    fragment.retryFailedMessages()
                    fragment.handleErrorResponse(pair.second.error?.backendErrorResponse, false)
                }
                ChatCoreApiStatus.UNAUTHORIZED -> {
                    fragment.actionListener?.onRefresh()
                }
                else -> Unit
            }
        }

        @JvmStatic
        fun handleVideoProcessed(fragment: ChatMainWindowFragment, pair: Pair<String, MediaMetaData>) {
            // Replaces the bubble's media metadata with the processed video's.
            fragment.chatWindow.updateVideoProcessed(pair.first, pair.second)
        }

        @JvmStatic
        fun handleChatResponse(fragment: ChatMainWindowFragment, response: ChatCoreBaseResponse<GetMessageResponse>) {
            // ERROR toasts only while the pagination loader is visible, then disables that loader.
            when(response.status) {
                ChatCoreApiStatus.PROGRESS -> {
                }
                ChatCoreApiStatus.SUCCESS -> {
                    response.data?.actions?.let {
                        fragment.performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
                    }
                    response.data?.session?.let {
                        fragment.viewModel?.updateSession(it)
                    }
                }
                ChatCoreApiStatus.ERROR -> {
                    if (fragment.viewModel?.chatViewsVisible?.value == true) {
                        if (fragment.chatWindow.paginationLoaderVisibility) {
                            fragment.activity?.showToast(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_get_message_failed) ?: "")
                        }
                        fragment.chatWindow.disablePaginationLoaderAtTop()
                    }
                    fragment.handleErrorResponse(response.error?.backendErrorResponse, false)
                }
                ChatCoreApiStatus.REVALIDATE -> {
                    fragment.actionListener?.onRefresh()
                }
                else -> Unit
            }
        }

        @JvmStatic
        fun handleToggleEvent(fragment: ChatMainWindowFragment, isToggled: Boolean?) {
            // Shows or hides the connectivity banner from the toggle value.
            updateConnectivityBanner(isToggled!!, fragment)
        }

        @JvmStatic
        fun handleMessageCount(fragment: ChatMainWindowFragment, integer: Int?) {
            // The count is applied only while the chat views are hidden, removing the loader
            // first.
            val count = integer!!

            if (fragment.viewModel?.chatViewsVisible?.value != true) {
                fragment.setLoaderVisibility(View.GONE)
                fragment.updateMessageCount(count)
            }
        }

        // Forwards an observed value to the given callback.
        @JvmStatic
        fun invokeObserver(function: (Any?) -> Unit, value: Any?) {
            function(value)
        }

        /**
         * The header layout is inflated into the toolbar and attached to it; the fragment handles
         * the header's taps.
         */
        fun createHeaderVH(viewStub: ChatMainWindowFragment): ChatHeaderType1VH =
            ChatHeaderType1VH(
                LayoutInflater.from(viewStub.context)
                    .inflate(R.layout.layout_header_type1, viewStub.appbarLayoutToolBar, true),
                viewStub
            )

        @Suppress("UNCHECKED_CAST")
        fun <T> Function1<T, Unit>.invokeCallback(value: T) {
            this(value)
        }

        /**
         * Scrolls smoothly to the newest message and hides the tapped bar.
         */
        fun ChatMainWindowFragment.scrollToBottomAndHide(layout: View) {
            this.chatWindow.scrollToBottom(ScrollType.BETTER_SMOOTH)
            layout.visibility = View.GONE
        }

        fun ChatMainWindowFragment.updateZiaChildVisibility(pair: Pair<String, ZiaChildVisibility>) =
            this.chatWindow.updateZiaChildVisibility(pair.first, pair.second)

        /**
         * Drives the restart-session flow. RELOADING hides the feedback and shows the restart
         * spinner; LOADED clears the restart and CSAT flags and applies the session and actions.
         */
        fun ChatMainWindowFragment.handleApiResponse(response: ChatCoreBaseResponse<StartSessionResponse>) =
            when (response.status) {
                ChatCoreApiStatus.RELOADING -> {
                    feedbackLayout.visibility = View.GONE
                    setRestartChatLoading(true)
                }

                ChatCoreApiStatus.LOADED -> {
                    setRestartChatLoading(false)
                    canSendMessage = false
                    csatBannerVisible = false
                    response.data?.session?.let {
                        viewModel?.updateSession(it)
                    }
                    response.data?.actions?.let {
                        performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
                    }
                }

                // The retry toast is shown even when handleErrorResponse has already shown the
                // server's message. The feedback reappears if it was visible before.
                ChatCoreApiStatus.ERROR -> {
                    val errorResponse = response.error?.backendErrorResponse
                    handleErrorResponse(errorResponse, false)
                    activity?.showToast(
                        ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_sdk_retry_toast)
                            ?: ""
                    )
                    if (csatBannerVisible) {
                        feedbackLayout.visibility = View.VISIBLE
                    }
                    setRestartChatLoading(false)
                }

                // An ended chat asks the host to refresh.
                ChatCoreApiStatus.CHAT_ENDED -> {
                    this.actionListener?.onRefresh()
                }
                else -> Unit
            }

        @JvmStatic
        fun onClosedBannerClicked(
            data: ChatBaseAction?,
            sender: ChatMainWindowFragment,
            view: View
        ) {
            // The log carries the action's metadata before the action runs.
            ZChatSDKLogger.trackJumboLogs("CLOSED_BANNER_CLICK_ACTION",
                getMetaDataForChatAction(data))
            // The single action is wrapped in a list; a null action leaves it empty. It runs with
            // NO_PROGRESS as its origin.
            sender.performActions(listOfNotNull(data), ActionOrigin.NO_PROGRESS)
        }

        /**
         * Logs and asks the view model to restart the session.
         */
        @JvmStatic
        fun onRestartClicked(sender: ChatMainWindowFragment, view: View) {
            ZChatSDKLogger.trackJumboLogs("CONVERSATION_SESSION_RESTART_INITIATED")
            (sender.viewModel)?.restartChatSession()
        }

        /**
         * Chooses the input snippet from the app config. TICKETING uses the ticket snippet with
         * icons from the SDK config and its input switched off; anything else uses the chat
         * snippet. The custom reply box is cleared in both cases.
         */
        @JvmStatic
        fun applyChatWindowConfig(sender: ChatMainWindowFragment, itbsWatermarkData: AppConfigs?) {
            if (itbsWatermarkData?.chatWindowConfig?.inputSnippetType == InputSnippetType.TICKETING.getType()) {
                ZChatSDKLogger.trackJumboLogs("TICKETING_TYPE_INPUT_SNIPPET", null, sender.instanceId, null, null)
                sender.messageInputSnippet = sender.ticketInputSnippet
                sender.viewModel?.customReplyBoxData?.value = null
                sender.ticketInputSnippet.visibility = View.VISIBLE
                sender.chatInputSnippet.visibility = View.GONE
                val list = ArrayList<AttachmentIconData>()
                // Setting attachment menu icons based on config data
                if (!ChatSdkConfig.cameraConfig.allowedMediaTypes.isNullOrEmpty()) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.CAMERA))
                }
                if (!ChatSdkConfig.libraryConfig.allowedMediaTypes.isNullOrEmpty()) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.LIBRARY))
                }
                if (ChatSdkConfig.audioConfig.isEnabled == true) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.AUDIO))
                }
                if (ChatSdkConfig.locationConfig.isEnabled == true) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.LOCATION))
                }
                if (ChatSdkConfig.contactConfig.isEnabled == true) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.CONTACT))
                }
                if (ChatSdkConfig.pdfConfig.isEnabled == true) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.PDF))
                }
                sender.ticketInputSnippet.setAllowedAttachmentIcons(list)
                sender.ticketInputSnippet.toggleInputVisibility(false)
            } else {
                ZChatSDKLogger.trackJumboLogs("CHAT_TYPE_INPUT_SNIPPET", null, sender.instanceId, null, null)
                sender.messageInputSnippet = sender.chatInputSnippet
                sender.viewModel?.customReplyBoxData?.value = null
                sender.chatInputSnippet.visibility = View.VISIBLE
                sender.ticketInputSnippet.visibility = View.GONE
            }
            // Watermark text and image are each shown only when the config provides them.
            val watermarkData: WatermarkBottomViewData? = itbsWatermarkData?.chatWindowConfig?.watermarkBottomView
            sender.setBottomTextVisible(watermarkData?.label != null)
            sender.setBottomImageVisibility(watermarkData?.imageData != null)
        }

        @JvmStatic
        fun applyErrorStateData(sender: ChatMainWindowFragment, errorStateBannerData: ErrorStateBannerData?) {
            // Null data hides the banner.
            sender.errorStateBanner.setData(errorStateBannerData)
            sender.updateErrorStateBanner(errorStateBannerData != null)
        }

        fun updateConnectivityBanner(
            isVisible: Boolean,
            fragment: ChatMainWindowFragment
        ) {
            // Whether the connectivity banner was already present decides below whether this is a
            // change.
            val previousBannerAdded =
                    fragment.viewModel?.errorStateBannerManager?.bannerMap?.get(ChatSDKMainActivityVM.CONNECTIVITY_BANNER_KEY) != null
            val isNetworkConnected = ChatSdkUtils.isNetworkConnected()

            // Showing the banner reloads the list first.
            if (isVisible) {
                fragment.refreshChat()
            }

            if (fragment.viewModel != null) {
                // The added banner's texts come from resources, or "" without an application
                // context.
                if (isVisible) {
                    fragment.viewModel!!.errorStateBannerManager.addBanner(
                            ErrorBannerHelper.buildErrorStateBanner(
                                    isNetworkConnected,
                                    false,
                                    TextData(
                                            ChatSdk.applicationContext?.resources?.getString(
                                                    R.string.chat_sdk_no_internet_banner_text
                                            )
                                                    ?: "",
                                            ChatColors.getErrorBannerTitleColor()
                                    ),
                                    TextData(
                                            ChatSdk.applicationContext?.resources?.getString(
                                                    R.string.chat_sdk_no_agent_banner_text
                                            )
                                                    ?: "",
                                            ChatColors.getErrorBannerTitleColor()
                                    )
                            )
                    )
                } else {
                    fragment.viewModel!!.errorStateBannerManager.removeBanner(ChatSDKMainActivityVM.CONNECTIVITY_BANNER_KEY)
                }
            }

            // Showing the banner while the network is up resets the connectivity state.
            if (isVisible && isNetworkConnected) {
                fragment.viewModel?.resetConnectivityState()
            }

            // Banner state changed: when it goes away, hand the failed messages to the view model, then log the change
            if (previousBannerAdded != isVisible) {
                if (!isVisible) {
                    fragment.viewModel?.addFailedMessages(fragment.chatWindow.getFailedMessages(), null)
                }
                val defaultUnifiedChatEventsTableBuilder = ZChatSDKLogger.getDefaultUnifiedChatEventsTableBuilder()
                defaultUnifiedChatEventsTableBuilder.setEventName(
                    if (isVisible) "CONNECTIVITY_BANNER_VISIBLE" else "CONNECTIVITY_BANNER_GONE"
                )
                defaultUnifiedChatEventsTableBuilder.metadata = (
                    ChatJumboEventMetadata(
                        isNetworkAvailable = if (isNetworkConnected) "true" else "false"
                    )
                    .toMap()
                )
                ZChatSDKLogger.trackJumboLogsWithTableName(tableContents = defaultUnifiedChatEventsTableBuilder)
            }
        }

        /**
         * Logs the action and performs it with the NO_PROGRESS origin; used by the closing CTA
         * buttons.
         */
        fun onClosedBannerClick(action: ChatBaseAction, fragment: ChatMainWindowFragment, view: View) {
            ZChatSDKLogger.trackJumboLogs("CLOSED_BANNER_CLICK_ACTION", getMetaDataForChatAction(action))
            fragment.performActions(listOf(action), ActionOrigin.NO_PROGRESS)
        }

        /**
         * Deletes the failed record, rebuilds the list, recomputes the send button and closes the
         * dialog.
         */
        fun onDeleteFailedClicked(
            data: BaseBubbleData,
            fragment: ChatMainWindowFragment,
            dialog: Dialog,
            view: View,
        ) {
            ZChatSDKLogger.trackJumboLogs(
                "CLICKED_DELETE_FAILED_MESSAGES",
                null,
                data.messageId,
            )
            val messageId = data.messageId
            fragment.viewModel?.let { vm ->
                vm.repo.deleteFailedMessage(messageId, true)
                // Re-emits the full list from the bubble helper so the deleted bubble disappears
                // from the UI.
                vm.messageListLiveData.value = Pair(0, vm.bubbleHelper.buildChatItems())
            }
            fragment.updateSendButtonState(null)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        /**
         * The dialog closes before the resend starts.
         */
        fun onResendClicked(
            dialog: Dialog,
            fragment: ChatMainWindowFragment,
            data: BaseBubbleData,
            view: View,
        ) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            fragment.resendFailedMessage(data)
        }

        /**
         * Only logs the dismissal; the tapped button is not read.
         */
        fun onLeftIconPopupDismissed(data: BaseBubbleData, button: ButtonData) {
            ZChatSDKLogger.trackJumboLogs(
                "LEFT_ICON_POPUP_DISMISSED",
                null,
                data.messageId,
            )
        }

        fun handleAlertButton(data: ChatAlertData, fragment: ChatMainWindowFragment, buttonData: ButtonData?) {
            // Runs the action matching the button id; unknown ids and missing actions do nothing.
            when (buttonData?.identificationData?.id) {
                "positive_action" -> {
                    data.positiveChatAction?.let { fragment.performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE) }
                }

                "negative_action" -> {
                    data.negativeChatAction?.let { fragment.performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE) }
                }

                "neutral_action" -> {
                    data.neutralChatAction?.let { fragment.performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE) }
                }

                else -> {

                }
            }
        }

        /**
         * The uploadMethod value that selects the gallery chooser in handleFileUploadAction.
         */
        private const val FILE_UPLOAD_TYPE_GALLERY = "gallery"

        /**
         * The status value that hides the top info banner.
         */
        private const val BANNER_STATUS_HIDDEN = "hidden"
    }
}
