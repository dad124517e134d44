package com.zomato.chatsdk.activities.fragments

import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.BottomActionableBanner
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.response.Feedback
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatsdk.BannerTransitionCallback
import com.zomato.chatsdk.chatsdk.BottomBannerInteraction
import com.zomato.chatsdk.chatsdk.ChatBaseFragment
import com.zomato.chatsdk.chatsdk.ChatFragmentInteraction
import com.zomato.chatsdk.chatsdk.ChatInputInteraction
import com.zomato.chatsdk.chatsdk.ChatScreenListener
import com.zomato.chatsdk.chatsdk.FeedbackRatingListener
import com.zomato.chatsdk.chatsdk.createCustomBottomBannerSnippetData
import com.zomato.chatsdk.chatsdk.toQuestionsAndTagsData
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.ActionableButton
import com.zomato.chatsdk.chatuikit.data.ActionableButtonWithSubtitle
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.data.ClosingBannerType1ViewData
import com.zomato.chatsdk.chatuikit.data.ExpandableBannerViewData
import com.zomato.chatsdk.chatuikit.data.FeedbackRatingViewData
import com.zomato.chatsdk.chatuikit.data.QuestionsAndTagsData
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerData
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.ClosingBannerViewType1
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ExpandableBanner
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.notification.ChatSdkNotificationUtil
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class ChatMainWindowFragment : ChatBaseFragment(), ChatFragmentInteraction, MqttSubscriber,
        ChatHeaderType1VH.ChatHeaderType1Interaction, ChatScreenListener {
    
    private lateinit var questionView: ZTextView
    private lateinit var feedbackRateView: FeedbackRateView
    private lateinit var restartChatBanner: FrameLayout
    private var closingBanner2: ClosingBannerViewType1? = null
    private lateinit var restartChatContainer: FlowLayout
    private lateinit var bottomActionBanner: BottomActionBannerSnippet
    private var expandableBanner: ExpandableBanner? = null
    private lateinit var restartChatLink: ZTextView
    private lateinit var restartChatText: ZTextView
    
    private var customBottomBanner: CustomBottomBannerSnippet? = null
    private var bottomBannerContainer: LinearLayout? = null
    private var ziaInteractiveChildData: ZiaInteractiveChildData? = null

    
    private var inputInteraction: ChatInputInteraction? = null
    private lateinit var chatWindow: ChatWindow
    private var inputLayout: FrameLayout? = null
    private var chatInputSnippet: ChatInputSnippet? = null
    private var messageInputSnippet: BaseMessageInputSnippet? = null
    private var viewModel: ChatSDKMainActivityVM? = null
    private var actionListener: ChatFragmentListener? = null
    private lateinit var retryLayout: ChatSDKNoContentView
    private var issueStatusType: CreateIssueStatusType? = null
    
    
    
    private var isFirstLoad = false

    private lateinit var closingBannerCallback: ClosingBannerCallback

    /**
     * Processes a subscriber update and maps its fields onto the appropriate views.
     */
    fun processSessionForView(channel: ChatSessionPubSubChannel) {
        // Show the blocker popup content in the retry layout
        if (channel.shouldShowBlockerPopup == true) {
            // A null blockerPopup still replaces the retry layout's data, with every field null.
            // The rest of the update runs after this.
            retryLayout.setData(
                ChatSDKNoContentViewData(
                    title = channel.blockerPopup?.title,
                    imageData = channel.blockerPopup?.image,
                    content = channel.blockerPopup?.message,
                    actionableButton = channel.blockerPopup?.neutralAction,
                )
            )
            setChatLayoutHidden(false)
            setInteractionState(true, true)
        }

        if (issueStatusType != channel.status) {
            chatWindow.resetScrollLockPosition()
        }

        issueStatusType = channel.status
        // True only for a bot session whose type is NEW. Any other status or session type clears
        // the flag on each update.
        isFirstLoad = channel.status == CreateIssueStatusType.bot && channel.sessionType == ChatSessionPubSubChannel.SessionType.NEW.type

        // closingCtaType1 takes precedence over issueResolvedCta. The old restart banner is used
        // only when closingCtaType1 is absent, and the restart banner is hidden when both are
        // absent.
        channel.closingCtaType1?.let { closingCtaType1 ->
            val actionableButtonWithSubtitleList = ArrayList<ActionableButtonWithSubtitle>()
            closingCtaType1.buttons?.mapTo(actionableButtonWithSubtitleList) {
                ActionableButtonWithSubtitle(
                    button = ActionableButton(
                        button = it.actionButton?.button,
                        action = it.actionButton?.buttonAction
                    ),
                    subtitle = it.subtitle
                )
            }
            val t = ClosingBannerType1ViewData(
                type = closingCtaType1.type,
                title = closingCtaType1.title,
                buttons = actionableButtonWithSubtitleList,
                alignment = closingCtaType1.alignment,
                id = closingCtaType1.id
            )
            // The stub is inflated only once. If it is missing or inflates to another view type,
            // closingBanner2 stays null, the setInteraction and setData calls below do nothing,
            // and inflation is tried again on the next update.
            if (closingBanner2 == null) {
                closingBanner2 = (restartChatBanner.findViewById<View>(R.id.chat_closing_stub) as? ViewStub)
                    ?.inflate() as? ClosingBannerViewType1
            }
            closingBanner2?.setInteraction(closingBannerCallback)
            closingBanner2?.setData(t)
            // Keep the old restart layout hidden
            updateRestartChatBanner(true)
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
                    color = R.color.sushi_grey_800
                ),
                handleLinks = true
            )
            restartChatLink.setTextDataWithMarkdown(
                ZTextData.create(
                    23,
                    data.ctaTextData,
                    color = R.color.sushi_red_400,
                    colorAttribute = R.attr.color_text_brand
                ),
                handleLinks = true
            )
            restartChatContainer.setGravity(Gravity.CENTER_HORIZONTAL)
            updateRestartChatBanner(true)
            // Hide any previously inflated type 1 banner so the two closing layouts never show
            // together.
            closingBanner2?.visibility = View.GONE
        } ?: updateRestartChatBanner(false)

        channel.closingCta?.let {
            setupClosingCta(it)
            setClosingBannerVisible(true)
        } ?: setClosingBannerVisible(false)

        val feedback: Feedback? = channel.feedback
        feedback?.let {
            questionView.setTextData(ZTextData.create(23, text = feedback.ratingTitle, color = R.color.sushi_grey_900))
            // A questionnaire entry missing its rating, rating name, selected image or unselected
            // image is dropped. A null questionnaire gives an empty list.
            feedbackRateView.setData(feedback.questionnaire?.mapNotNullTo(ArrayList<FeedbackRatingViewData>()) {

                val starData = ChatCoreResourceUtils
                val unrated = it.unSelectedData
                val rated = it.selectedData
                val starCount = it.rating?.toInt()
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
            feedbackRateView.setInteraction(FeedbackRatingListener(this, feedback))
            updateCsatBannerVisibility(true)
        } ?: updateCsatBannerVisibility(false)

        // setup expandable banner
        channel.topExpandableBanner?.let { expandableBannerSnippetData ->
            expandableBanner?.setData(
                ExpandableBannerViewData(
                    title = expandableBannerSnippetData.headerData?.title,
                    subtitle = expandableBannerSnippetData.headerData?.subtitle,
                    body = expandableBannerSnippetData.body,
                    isExpandable = expandableBannerSnippetData.isExpandable,
                    bgColor = expandableBannerSnippetData.bgColor,
                    borderColor = expandableBannerSnippetData.borderColor,
                    heightRatio = expandableBannerSnippetData.heightRatio
                )
            )
            updateExpandableBannerVisibility(true)
        } ?: updateExpandableBannerVisibility(false)

        // Only the first banner in the list is used. With an empty or null list this is null, and
        // the banner is hidden.
        val actionableBannerZData =
            channel.bottomActionableBanners?.getSafely<BottomActionableBanner>(0)

        if (channel.bottomActionableBanners != null && actionableBannerZData != null) {
            bottomActionBanner.apply {

                val actionHandler = object : SessionActionHandler(this@ChatMainWindowFragment) {
                    override fun isPreview(): Boolean {
                        // Actions are treated as preview when the session is history or resolved.
                        return isHistory == true || isResolved == true
                    }
                }

                val title = actionableBannerZData.title
                if (title != null) {
                    setData(
                        BottomActionBannerData(
                            title = listOf(title),
                            button = ActionableButton(actionableBannerZData.actionButton?.button, actionableBannerZData.actionButton?.buttonAction),
                            bgColor = actionableBannerZData.backgroundColor
                        )
                    )
                    tag = actionableBannerZData.bannerType

                    // set callback for banner
                    this.setInteraction(BottomBannerInteraction(actionHandler))
                }
            }

            setActionableBannerVisibility(true, true)
        } else {
            setActionableBannerVisibility(false, true)
        }

        chatWindow.refreshSwipeGestures()

        channel.headerData?.let {
            setHeaderData(it)
        } ?: ZChatSDKLogger.trackJumboLogs("MISSING_ESSENTIAL_DATA", hashMapOf("type" to "session_header"))

        // The input box is always shown in chat status. In bot status it is shown only when
        // isReplyBoxVisible is true, and in any other status it is hidden.
        updateInputBoxVisibility(
            channel.status == CreateIssueStatusType.chat || (channel.status == CreateIssueStatusType.bot && channel.isReplyBoxVisible == true)
        )

        // Marks this conversation as active and clears its notifications. A null conversationId
        // leaves both as they were.
        channel.conversationId?.let { conversationId ->
            ChatSdk.setActiveConversationId(conversationId)
            ChatSdkNotificationUtil.cancelConversationNotifications(conversationId)
        }

        updateSendButtonState(null)
        updateTypingBubble(channel.chatWindowState)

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
            // When the channel carries no switch data, the selection, the stored data and the
            // input's switch UI are all cleared.
            viewModel?.selectedParticipant = null
            viewModel?.switchParticipantsData = null
            messageInputSnippet?.removeSwitchParticipantData()
        }

        // Show hide the custom bottom banner
        channel.customBottomBannerData?.let { data ->
            setCustomBottomBannerVisible(data.visible == true)
            // The callback and data are set even when visible is false, so the banner is ready if
            // it is shown later.
            customBottomBanner?.setCallback(
                BannerTransitionCallback(
                    this@ChatMainWindowFragment,
                    data
                )
            )
            // The banner always starts collapsed here.
            customBottomBanner?.setData(createCustomBottomBannerSnippetData(data = data, shouldExpand = false))
        } ?: setCustomBottomBannerVisible(false)
    }
}
