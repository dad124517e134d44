/*
 * Renders one chat message bubble: owner name and image, a markdown title, a timestamp, a reaction
 * icon and an optional container of interactive children built from the bound data. setData stores
 * the data and resets the stepper sum. It then fills the header views, rebuilds the options
 * container child by child, appends buttons, and after layout fixes the container width. The child
 * snippets call back into this class through three interaction interfaces, and it forwards each
 * selection to ZiaBaseChatBubbleInteraction with the bound message attached.
 * processBaseBubbleEvent refreshes parts of the bubble without a full rebind and reads the data
 * that the last setData stored.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleRebindEvent
import com.zomato.chatsdk.chatuikit.data.BaseChatSnippetBubbleConfig
import com.zomato.chatsdk.chatuikit.data.ChatCollectionData
import com.zomato.chatsdk.chatuikit.data.ItemSelectionBottomSheetComponentData
import com.zomato.chatsdk.chatuikit.data.JourneyMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaCardNonInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaGenericInteractiveChildType
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.data.ZiaNormalInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaRadioInteractiveChildType
import com.zomato.chatsdk.chatuikit.data.ZiaStepperInteractiveType
import com.zomato.chatsdk.chatuikit.helpers.getBubbleLeftPadding
import com.zomato.chatsdk.chatuikit.helpers.getBubbleRightPadding
import com.zomato.chatsdk.chatuikit.helpers.getScreenWidth
import com.zomato.chatsdk.chatuikit.helpers.setHapticFeedback
import com.zomato.chatsdk.chatuikit.helpers.setTextDataMarkDownWthLinkify
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.data.ChatGenericListingSnippetData
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.chatsdk.chatuikit.snippets.data.ZiaRadioSelectionSnippetData
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.MarginConfigData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility as setTalkbackImportance
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setMarginData
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

/**
 * Chat bubble view bound to ZiaBaseChatBubbleDataInterface. It also acts as the interaction target
 * for the single-select, multi-select and radio snippets it creates, so their events come back
 * here before being forwarded with this bubble's data attached.
 */
open class ZiaBaseChatBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: ZiaBaseChatBubbleInteraction? = null,
) : BaseBubbleProperties(ctx, attrs, defStyleAttr, defStyleRes, interaction), DataBindable<ZiaBaseChatBubbleDataInterface>,
    ZiaSingleSelectOptionSnippet.ZiaSingleSelectOptionSnippetInteraction,
    ZiaMultiSelectOptionSnippet.ZiaMultiSelectOptionSnippetInteraction,
    ZiaRadioSelectionSnippet.Interaction {

    /**
     * Private copy of the constructor context, used for inflation and for building every child
     * view.
     */
    private val context: Context = ctx
    /**
     * Last bound data. It is null until setData receives a non-null value, and
     * processBaseBubbleEvent, getMaxPlaceholderWidthInPixels, the click callbacks and the posted
     * width code all read it at the time they run.
     */
    private var data: ZiaBaseChatBubbleDataInterface? = null
    /**
     * Overrides the parent's interaction with the Zia-specific type so the selection callbacks
     * below can be called. It may be null, and then every selection and tap is dropped by the safe
     * calls.
     */
    override val interaction: ZiaBaseChatBubbleInteraction? = interaction
    private val background: ChatBubbleBackground
    private val ownerNameView: ZTextView
    private val ownerImage: ZRoundedImageView
    private val mainTitleView: ZTextView
    private val timestampView: ZTextView
    private val interactiveOptionsContainer: LinearLayout
    private val reactionIcon: ZIconFontTextView
    private val placeholderLayout: LinearLayout
    /**
     * Fallback start and end padding for the placeholder when the bubble config gives none. It is
     * passed unchanged into SpacingConfigData.
     */
    private val defaultPadding = 8

    init {
        // Inflates with this view as parent, so every view found below is a descendant of the
        // bubble. All the view fields are vals assigned only here, so they exist before any other
        // method runs.
        val view = inflate(context, R.layout.zia_base_chat_bubble, this)
        background = view.findViewById(R.id.zia_base_chat_snippet)
        ownerNameView = view.findViewById(R.id.zia_owner_name)
        ownerImage = view.findViewById(R.id.zia_left_owner_image)
        mainTitleView = view.findViewById(R.id.ziaMainTitle)
        timestampView = view.findViewById(R.id.zia_read_status_timestamp)
        interactiveOptionsContainer = view.findViewById(R.id.ziaInteractiveOptions)
        reactionIcon = view.findViewById(R.id.zia_reaction_icon)
        placeholderLayout = view.findViewById(R.id.layout_placeholder)
        // set LayoutParams
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // Wrap-content on both axes lets the bubble size itself to its message. A parent that
        // assigns its own params later replaces these.
        this.layoutParams = params

        // With message actions on, long press on both the bubble and the title is registered
        // through setOnLongClickListener. Otherwise the title is made selectable instead, because
        // text selection on Android also starts from a long press.
        if (ChatUiKit.chatUiInitInterface?.shouldEnableMessageActions() == true) {
            setOnLongClickListener(this as View)
            setOnLongClickListener(mainTitleView)
        } else {
            mainTitleView.setTextIsSelectable(true)
        }

        // The corner array holds four x/y pairs in the standard Android order, so this radius
        // reaches only the bottom two corners and the top of the options container stays square.
        val radius = getDimensionPixelOffset(
            ctx,
            R.dimen.dimen_10,
        ).toFloat()
        // Fill and stroke use the same surface colour, so the pico-width stroke does not stand out
        // from the fill.
        interactiveOptionsContainer.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY),
            floatArrayOf(
                0f,
                0f,
                0f,
                0f,
                radius,
                radius,
                radius,
                radius,
            ),
            context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY),
            this.context.resources.getDimensionPixelSize(R.dimen.sushi_spacing_pico),
        )

        // the alias keeps these calls on the talkback extension instead of View's own method
        view.setTalkbackImportance(934890)
        val baseChatSnippetContainer: FrameLayout? = view.findViewById(R.id.zia_base_chat_snippet_container)
        baseChatSnippetContainer?.setTalkbackImportance(934890)
        background.setTalkbackImportance(934890)
        interactiveOptionsContainer.setTalkbackImportance(934891)
    }

    /**
     * Builds a new full-width divider on each call, sushi_spacing_pico tall with size_12 margins
     * above and below. A fresh instance is required because a View can have only one parent.
     */
    private fun getSeparator(): View {
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)).apply {
                topMargin = getDimensionPixelOffset(context, R.dimen.size_12)
                bottomMargin = getDimensionPixelOffset(context, R.dimen.size_12)
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.sushi_grey_200))
        }
    }

    /**
     * Width left for placeholder content: the bubble's maximum width minus the side paddings
     * derived from the current data. For example, a maximum of 300 with paddings of 12 and 12
     * gives 276. Before setData, the padding helpers receive null.
     */
    fun getMaxPlaceholderWidthInPixels(): Int {
        return background.getMaxBubbleWidth() - getBubbleLeftPadding(data) - getBubbleRightPadding(data)
    }

    /**
     * GONE removes the icon from layout, not only from sight.
     */
    override fun hideReactionIcon() {
        reactionIcon.visibility = View.GONE
    }

    /**
     * Click handler for every button added by addInteractiveButton. The clicked view is ignored,
     * and the listener receives a null option with isPrimaryData true, the same call that
     * onRadioSubmitButtonClicked makes.
     */
    private fun onButtonClicked(view: View?) {
        interaction?.ziaOptionSelected(null, this.data, true)
    }

    /**
     * A radio submit reaches the listener in the same form as a button click, after haptic
     * feedback.
     */
    override fun onRadioSubmitButtonClicked() {
        this.setHapticFeedback()
        interaction?.ziaOptionSelected(null, this.data, true)
    }

    /**
     * Running sum of stepper changes for the current binding. setData resets it to 0 so a recycled
     * view does not carry counts over from its previous message.
     */
    private var stepperCount = 0

    /**
     * count is added, not assigned, so it acts as a delta: +1, +1, then -1 leaves 1. Each ZButton
     * that is a direct child of the options container is enabled only while the sum is above zero.
     * This links the disabled buttons from addInteractiveButton to the steppers. Buttons nested
     * inside child snippets are not walked.
     */
    override fun onStepperCountChanged(count: Int) {
        this.setHapticFeedback()
        this.stepperCount += count
        for (child in interactiveOptionsContainer.children) {
            if (child is ZButton) {
                child.isEnabled = this.stepperCount > 0
            }
        }
    }

    /**
     * Partial rebind for an event. It reads this.data, so setData must already have run.
     * UPDATE_MESSAGE_BODY does not rebuild the children: it only shows or hides the existing
     * container, and a visible container fades before it goes.
     */
    open fun processBaseBubbleEvent(event: BaseBubbleRebindEvent) {
        when (event) {
            BaseBubbleRebindEvent.UPDATE_TAIL_AND_MARGIN -> {
                // updateOwnerImage runs together with the tail and margin because its second
                // argument also depends on isLastMessageInCollection and isLastMessageInWindow.
                setTailAndMargin(background, context, data)
                updateOwnerImage()
                background.updateBubbleColor(data)
            }
            BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY -> {
                // update the message body
                toggleZiaChildVisibility(
                    if (data?.interactiveChildOptions?.visibility == true) { View.VISIBLE
                    } else {
                        View.GONE
                    },
                )

                setReactionIcon(reactionIcon, data)
                background.updateBubbleColor(data)
            }

            else -> {
                // do nothing and bind as usual one
            }
        }
    }

    /**
     * Only a change from visible to GONE animates: alpha goes from 1.0 to 0.3 over
     * FADE_OUT_ANIM_DURATION, and the container becomes GONE only when the animation ends. Every
     * other request, including GONE to VISIBLE, applies at once and resets alpha to 1.
     */
    fun toggleZiaChildVisibility(
        visibility: Int,
    ) {
        val shouldAnimate = ((interactiveOptionsContainer.visibility == View.VISIBLE && visibility == View.GONE))
        if (shouldAnimate) {
            val alphaAnimation = AlphaAnimation(1.0F, 0.3F)
            alphaAnimation.duration = FADE_OUT_ANIM_DURATION
            alphaAnimation.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Visibility changes only here, so until the fade ends the container still
                        // takes layout space and still receives touches.
                        interactiveOptionsContainer.visibility = visibility
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                },
            )

            interactiveOptionsContainer.startAnimation(alphaAnimation)
        } else {
            interactiveOptionsContainer.visibility = visibility
            // Sets the view's own alpha property to fully opaque. The AlphaAnimation above is a
            // view Animation and does not write this property.
            interactiveOptionsContainer.alpha = 1F
        }
    }

    /**
     * Stepper changes are reported with isPrimaryData false, unlike single-select taps.
     */
    override fun ziaMultiSelectOptionSelected(data: ZiaInteractiveChildData) {
        this.setHapticFeedback()
        interaction?.ziaOptionSelected(data, this.data, false)
    }

    /**
     * Single-select taps are reported with the chosen child and isPrimaryData true.
     */
    override fun ziaSingleSelectOptionSelected(data: ZiaInteractiveChildData) {
        this.setHapticFeedback()
        interaction?.ziaOptionSelected(data, this.data, true)
    }

    /**
     * Applies the config's spacing. The placeholder falls back to defaultPadding on start and end,
     * while the title and timestamp receive the nullable values as they are. For example,
     * startPadding 4 with no endPadding gives the placeholder 4 and 8, but gives the title 4 and
     * null.
     */
    private fun setBubbleComponentsUIConfigs(
        uiConfig: BaseChatSnippetBubbleConfig?,
    ) {
        // set UI configs of placeholder
        val placeholderStartPadding = uiConfig?.spacingConfigData?.startPadding ?: defaultPadding
        val placeholderEndPadding = uiConfig?.spacingConfigData?.endPadding ?: defaultPadding
        placeholderLayout.setPaddingFromSpacingConfigData(
            SpacingConfigData(
                startPadding = placeholderStartPadding,
                endPadding = placeholderEndPadding,
            ),
        )

        // set UI configs of main title
        mainTitleView.setPaddingFromSpacingConfigData(
            SpacingConfigData(
                startPadding = uiConfig?.spacingConfigData?.startPadding,
                endPadding = uiConfig?.spacingConfigData?.endPadding,
            ),
        )

        // set UI configs of timestamp and delivery status
        timestampView.setMarginData(
            marginData =
            MarginConfigData(
                marginBottom = uiConfig?.spacingConfigData?.bottomPadding,
                marginEnd = uiConfig?.spacingConfigData?.endPadding,
            ),
        )
    }

    /**
     * The second argument is true when this message ends either its collection or its window; null
     * flags count as false.
     */
    fun updateOwnerImage() {
        ownerImage.setBubbleOwnerImage(data?.owner?.ownerPicture,
            data?.isLastMessageInCollection == true || data?.isLastMessageInWindow == true,
        )
    }

    /**
     * Null input returns early and leaves the previous data and views in place. Otherwise the
     * steps run in order: store the data and reset the stepper, set talkback and layout, fill the
     * header views, rebuild or hide the options, then apply the spacing config and the bubble
     * colour.
     */
    override fun setData(data: ZiaBaseChatBubbleDataInterface?) {
        data ?: return
        this.data = data
        stepperCount = 0
        // The talkback announcement is built from the title text, the conjunction string resource
        // and the owner name, in that order.
        setTalkbackText(this, "${this.data?.mainTitle?.text}${resources.getString(R.string.accessibility_chatowner_conjuction)}${this.data?.owner?.ownerName?.text}")
        setBaseLayoutParams(data)
        // Header bubbles are always centred. Otherwise the owner type's gravity is used, with
        // CENTER when the owner or its type is missing.
        val gravity = if (this.data?.shouldShowHeader == true) Gravity.CENTER else this.data?.owner?.ownerType?.gravity ?: Gravity.CENTER
        setGravity(gravity)
        // Set bubble's time stamp and status
        timestampView.setBubbleTimeStamp(this.data,
        )

        ownerNameView.setBubbleOwnerName(ZTextData.create(
                type = 32,
                textData = this.data?.owner?.ownerName,
                colorRes = R.color.sushi_blue_700,
            ),
        )

        updateOwnerImage()
        setReactionIcon(reactionIcon, this.data)

        mainTitleView.setTextDataMarkDownWthLinkify(data.mainTitle,
            12,
        )

        // Forced to GONE first, so toggleZiaChildVisibility in either branch below never sees
        // VISIBLE and applies instantly. The fade therefore never starts from setData.
        interactiveOptionsContainer.visibility = View.GONE
        if (data.interactiveChildOptions?.visibility == true) {
            toggleZiaChildVisibility(View.VISIBLE)
            // The fourth argument is always false when options are shown, while the else branch
            // passes the last-message flags.
            setBackgroundDrawable(
                background,
                context,
                data,
                false,
            )
            // Clearing is needed because a recycled bubble still holds the previous message's
            // children, separators and buttons.
            interactiveOptionsContainer.removeAllViews()
            data.interactiveChildOptions?.children?.apply {
                forEachIndexed { index: Int, data: ZiaInteractiveChildData ->
                    when (data.type) {
                        is ZiaNormalInteractiveType -> {
                            // Single-select children call back into this bubble through
                            // ziaSingleSelectOptionSelected.
                            interactiveOptionsContainer.addView(
                                ZiaSingleSelectOptionSnippet(
                                    ctx = context,
                                    interaction = this@ZiaBaseChatBubble,
                                    ziaInteractiveChildData = data,
                                ),
                            )
                        }

                        is ZiaStepperInteractiveType -> {
                            // Stepper children get this bubble as their
                            // ZiaMultiSelectOptionSnippetInteraction.
                            interactiveOptionsContainer.addView(
                                ZiaMultiSelectOptionSnippet(
                                    ctx = context,
                                    ziaInteractiveChildData = data,
                                    interaction = this@ZiaBaseChatBubble,
                                ),
                            )
                        }

                        is ZiaCardNonInteractiveType -> {
                            // Card children are display-only; no interaction is passed.
                            interactiveOptionsContainer.addView(
                                ZiaCardViewSnippet(
                                    ctx = context,
                                    ziaInteractiveChildData = data,
                                ),
                            )
                        }

                        is ZiaRadioInteractiveChildType -> {
                            // A radio child gets only the entry at index 0 of its buttonsData
                            // through getSafely, so other entries are ignored here. Its
                            // Interaction callbacks land on this bubble.
                            val view = ZiaRadioSelectionSnippet(
                                ctx = context,
                                interaction = this@ZiaBaseChatBubble,
                            )
                            val snippets = data.content.snippets
                            val supplementaryData = data.buttonsData.getSafely(0)
                            view.setData(
                                ZiaRadioSelectionSnippetData(
                                    snippets = snippets,
                                    buttonData = supplementaryData,
                                    ziaInteractiveChildData = data,
                                ),
                            )
                            interactiveOptionsContainer.addView(view)
                        }

                        is ZiaGenericInteractiveChildType -> {
                            // A generic child holds a list of snippet data. Each supported kind
                            // adds its view and logs a rendered event, and an unsupported kind
                            // adds nothing but logs ZIA_GENERIC_UNSUPPORTED_COMPONENT. Null
                            // content or null snippets add nothing and log nothing.
                            data.content?.snippets?.forEach {
                                when (it) {
                                    is ChatTextSnippetType3Data -> {
                                        val snippet = ChatTextSnippetType3(
                                            context = context,
                                            interaction =
                                            object : ChatTextSnippetType3Interaction {
                                                // The tap event is logged on every tap, but
                                                // forwarding happens only when the callback argument
                                                // is non-null. The logged componentId comes from the
                                                // outer snippet it, not from the callback argument.
                                                override fun onChatTextSnippetType3Click(data: ChatTextSnippetType3Data?) {
                                                    ChatUiKit.trackJumboEventWithTableName(
                                                        eventName = "ZIA_GENERIC_TYPE_NODE_TAPPED",
                                                        tableName = ChatUiKit.oneSupportEventsTableName,
                                                        eventPropertiesMap =
                                                        hashMapOf(
                                                            COMPONENT_TYPE to TEXT_SNIPPET_TYPE_3,
                                                            "component_id" to (it.componentId.orEmpty()),
                                                            "message_id" to (this@ZiaBaseChatBubble.data?.messageId.orEmpty()),
                                                            "internal_message_id" to (this@ZiaBaseChatBubble.data?.internalMessageId.orEmpty()),
                                                            "page_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.pageId.orEmpty()),
                                                            "journey_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyId.orEmpty()),
                                                            "journey_variable_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyVariableId.orEmpty()),
                                                            "chat_session_id" to ((this@ZiaBaseChatBubble.data?.messageSessionId.orEmpty())),
                                                        ),
                                                    )
                                                    if (data != null) interaction?.ziaGenericInteractiveOptionSelected(
                                                        data = data,
                                                        parentMessageData = this@ZiaBaseChatBubble.data,
                                                        selectedSnippetData = it,
                                                    )
                                                }
                                            },
                                        )
                                        snippet.setData(it)
                                        interactiveOptionsContainer.addView(snippet)
                                        // Render events share one map shape: component type and
                                        // id, message ids, journey fields and session id. The
                                        // journey fields become empty strings when the bound data
                                        // is not JourneyMessageBubbleData.
                                        ChatUiKit.trackJumboEventWithTableName(
                                            eventName = "ZIA_GENERIC_TYPE_NODE_RENDERED",
                                            tableName = ChatUiKit.oneSupportEventsTableName,
                                            eventPropertiesMap =
                                            hashMapOf(
                                                COMPONENT_TYPE to TEXT_SNIPPET_TYPE_3,
                                                "component_id" to (it.componentId.orEmpty()),
                                                "message_id" to (this@ZiaBaseChatBubble.data?.messageId.orEmpty()),
                                                "internal_message_id" to (this@ZiaBaseChatBubble.data?.internalMessageId.orEmpty()),
                                                "page_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.pageId.orEmpty()),
                                                "journey_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyId.orEmpty()),
                                                "journey_variable_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyVariableId.orEmpty()),
                                                "chat_session_id" to ((this@ZiaBaseChatBubble.data?.messageSessionId.orEmpty())),
                                            ),
                                        )
                                    }

                                    is ChatGenericListingSnippetData -> {
                                        // The interaction object overrides nothing, so no tap from
                                        // this snippet reaches this bubble's listener.
                                        val snippet = ChatGenericListingSnippet(
                                            ctx = context,
                                            interaction =
                                            object : ChatGenericListingSnippet.ChatGenericListingSnippetInteraction {
                                            },
                                        )
                                        snippet.setData(it)
                                        interactiveOptionsContainer.addView(snippet)
                                        ChatUiKit.trackJumboEventWithTableName(
                                            eventName = "ZIA_GENERIC_TYPE_NODE_RENDERED",
                                            tableName = ChatUiKit.oneSupportEventsTableName,
                                            eventPropertiesMap =
                                            hashMapOf(
                                                COMPONENT_TYPE to CHAT_GENERIC_LISTING_SNIPPET,
                                                "component_id" to (it.componentId.orEmpty()),
                                                "message_id" to (this@ZiaBaseChatBubble.data?.messageId.orEmpty()),
                                                "internal_message_id" to (this@ZiaBaseChatBubble.data?.internalMessageId.orEmpty()),
                                                "page_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.pageId.orEmpty()),
                                                "journey_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyId.orEmpty()),
                                                "journey_variable_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyVariableId.orEmpty()),
                                                "chat_session_id" to ((this@ZiaBaseChatBubble.data?.messageSessionId.orEmpty())),
                                            ),
                                        )
                                    }

                                    is ItemSelectionBottomSheetComponentData -> {
                                        // Only a preview whose snippetData is
                                        // ChatTextSnippetType3Data is rendered. Any other or
                                        // missing preview adds no view and logs no event.
                                        val snippetData = it.previewComponent?.snippetData
                                        if (snippetData is ChatTextSnippetType3Data) {
                                            val snippet = ChatTextSnippetType3(
                                                context = context,
                                                interaction =
                                                object : ChatTextSnippetType3Interaction {
                                                    // Unlike the plain text case, forwarding does not
                                                    // check the callback argument, and the whole
                                                    // component it is passed as both data and
                                                    // selectedSnippetData.
                                                    override fun onChatTextSnippetType3Click(data: ChatTextSnippetType3Data?) {
                                                        ChatUiKit.trackJumboEventWithTableName(
                                                            eventName = "ZIA_GENERIC_TYPE_NODE_TAPPED",
                                                            tableName = ChatUiKit.oneSupportEventsTableName,
                                                            eventPropertiesMap =
                                                            hashMapOf(
                                                                COMPONENT_TYPE to TEXT_SNIPPET_TYPE_3,
                                                                "component_id" to (snippetData.componentId.orEmpty()),
                                                                "message_id" to (this@ZiaBaseChatBubble.data?.messageId.orEmpty()),
                                                                "internal_message_id" to (this@ZiaBaseChatBubble.data?.internalMessageId.orEmpty()),
                                                                "page_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.pageId.orEmpty()),
                                                                "journey_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyId.orEmpty()),
                                                                "journey_variable_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyVariableId.orEmpty()),
                                                                "chat_session_id" to ((this@ZiaBaseChatBubble.data?.messageSessionId.orEmpty())),
                                                            ),
                                                        )
                                                        interaction?.ziaGenericInteractiveOptionSelected(
                                                            data = it,
                                                            parentMessageData = this@ZiaBaseChatBubble.data,
                                                            selectedSnippetData = it,
                                                        )
                                                    }
                                                },
                                            )
                                            snippet.setData(snippetData)
                                            interactiveOptionsContainer.addView(snippet)
                                            ChatUiKit.trackJumboEventWithTableName(
                                                eventName = "ZIA_GENERIC_TYPE_NODE_RENDERED",
                                                tableName = ChatUiKit.oneSupportEventsTableName,
                                                eventPropertiesMap =
                                                hashMapOf(
                                                    COMPONENT_TYPE to TEXT_SNIPPET_TYPE_3,
                                                    "component_id" to (snippetData.componentId.orEmpty()),
                                                    "message_id" to (this@ZiaBaseChatBubble.data?.messageId.orEmpty()),
                                                    "internal_message_id" to (this@ZiaBaseChatBubble.data?.internalMessageId.orEmpty()),
                                                    "page_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.pageId.orEmpty()),
                                                    "journey_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyId.orEmpty()),
                                                    "journey_variable_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyVariableId.orEmpty()),
                                                    "chat_session_id" to ((this@ZiaBaseChatBubble.data?.messageSessionId.orEmpty())),
                                                ),
                                            )
                                        }
                                    }

                                    else -> {
                                        // The unsupported-component event carries no component
                                        // type or id, only message, journey and session ids.
                                        ChatUiKit.trackJumboEventWithTableName(
                                            eventName = "ZIA_GENERIC_UNSUPPORTED_COMPONENT",
                                            tableName = ChatUiKit.oneSupportEventsTableName,
                                            eventPropertiesMap =
                                            hashMapOf(
                                                "message_id" to (this@ZiaBaseChatBubble.data?.messageId.orEmpty()),
                                                "internal_message_id" to (this@ZiaBaseChatBubble.data?.internalMessageId.orEmpty()),
                                                "page_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.pageId.orEmpty()),
                                                "journey_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyId.orEmpty()),
                                                "journey_variable_id" to ((this@ZiaBaseChatBubble.data as? JourneyMessageBubbleData)?.journeyVariableId.orEmpty()),
                                                "chat_session_id" to ((this@ZiaBaseChatBubble.data?.messageSessionId.orEmpty())),
                                            ),
                                        )
                                    }
                                }
                            }
                        }

                        else -> {
                            // A child of any other type adds no view, and only the two message ids
                            // are logged.
                            ChatUiKit.trackJumboEventWithTableName(
                                eventName = "ZIA_GENERIC_TYPE_NODE_EMPTY",
                                tableName = ChatUiKit.oneSupportEventsTableName,
                                eventPropertiesMap =
                                hashMapOf(
                                    "message_id" to (this@ZiaBaseChatBubble.data?.messageId.orEmpty()),
                                    "internal_message_id" to (this@ZiaBaseChatBubble.data?.internalMessageId.orEmpty()),
                                ),
                            )
                        }
                    }

                    // A separator goes after every child except the last, including children that
                    // added no view. For example, 3 children give separators after index 0 and
                    // index 1.
                    if (index != (this@ZiaBaseChatBubble.data?.interactiveChildOptions?.children?.size
                            ?: 0) - 1
                    ) {
                        interactiveOptionsContainer.addView(getSeparator())
                    }
                }
            }

            // Buttons follow all children and separators, and each one starts disabled.
            data.buttonsData?.forEach {
                addInteractiveButton(it)
            }

            // Posted so the width is read after layout, when it is no longer 0. The lambda reads
            // this.data when it runs, not when it is posted. Anything wider than 75% of the screen
            // is clamped to that limit: on a 1080 px screen the limit is 810, so a 900 px
            // container becomes 810.
            interactiveOptionsContainer.post {
                val viewWidth = interactiveOptionsContainer.width
                val bubbleWidthLimit = (getContext().getScreenWidth() * 0.75F).toInt()
                if (viewWidth > bubbleWidthLimit) {
                    val width = (getContext().getScreenWidth() * 0.75F).toInt()
                    interactiveOptionsContainer.layoutParams =
                        LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The bottom margin falls back to a dimen resource id, so a configured
                    // marginBottom is passed in that same form.
                    interactiveOptionsContainer.setMargin(
                        R.dimen.sushi_spacing_mini,
                        null,
                        R.dimen.sushi_spacing_pico,
                        this.data?.interactiveOptionsLayoutConfig?.marginBottom ?: R.dimen.sushi_spacing_pico,
                    )
                    interactiveOptionsContainer.setPaddingFromLayoutConfigData(this.data?.interactiveOptionsLayoutConfig)
                } else {
                    // Otherwise the width is the background's width less mini and pico spacing. If
                    // those were 8 and 2, a 700 px background would give 690.
                    val width = background.width - AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_mini) - AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
                    interactiveOptionsContainer.layoutParams =
                        LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    interactiveOptionsContainer.setMargin(
                        R.dimen.sushi_spacing_mini,
                        null,
                        R.dimen.sushi_spacing_pico,
                        this.data?.interactiveOptionsLayoutConfig?.marginBottom ?: R.dimen.sushi_spacing_pico,
                    )
                    interactiveOptionsContainer.setPaddingFromLayoutConfigData(this.data?.interactiveOptionsLayoutConfig)
                }
            }
        } else {
            // The container is already GONE, so this hides it without animating.
            toggleZiaChildVisibility(View.GONE)
            setBackgroundDrawable(
                background,
                context,
                data,
                data.isLastMessageInCollection == true || data.isLastMessageInWindow == true,
            )
        }

        // The spacing config is applied on every bind, whether or not options are shown.
        setBubbleComponentsUIConfigs(data.baseChatSnippetBubbleConfig)
        // The colour is recomputed last, from the data stored at the start.
        background.updateBubbleColor(this.data)
    }

    /**
     * Each button fills the width with size_12 margins on the top, left and right, and every
     * button uses onButtonClicked. type and size are written into the passed ButtonData before
     * binding, so the caller's object changes too.
     */
    fun addInteractiveButton(data: ButtonData) {
        val button = ZButton(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )

        layoutParams.apply {
            topMargin = getDimensionPixelOffset(context, R.dimen.size_12)
            leftMargin = getDimensionPixelOffset(context, R.dimen.size_12)
            rightMargin = getDimensionPixelOffset(context, R.dimen.size_12)
        }

        button.layoutParams = layoutParams
        data.type = "solid"
        data.size = "medium"
        button.setButtonData(data)
        // Starts disabled; within this class only onStepperCountChanged enables it, once the
        // stepper sum is above zero.
        button.isEnabled = false
        button.setOnClickListener { onButtonClicked(it) }

        interactiveOptionsContainer.addView(button)
    }

    /**
     * Returns the bound data, or null before the first non-null setData.
     */
    override fun getData(): BaseBubbleData? = data

    companion object {
        /**
         * Length of the fade in toggleZiaChildVisibility, in milliseconds, as Animation.duration
         * expects.
         */
        const val FADE_OUT_ANIM_DURATION: Long = 450
        /**
         * Keys and values shared by the analytics event maps above.
         */
        const val COMPONENT_TYPE = "component_type"
        const val TEXT_SNIPPET_TYPE_3 = "text_snippet_type_3"
        const val CHAT_GENERIC_LISTING_SNIPPET = "chat_generic_listing_snippet"
    }

    /**
     * Listener for this bubble's selections. It extends the collection interaction so one object
     * can handle both.
     */
    interface ZiaBaseChatBubbleInteraction : ChatCollectionData.ChatCollectionInteraction {
        /**
         * data is the chosen child, or null for a button click or radio submit. In this class
         * isPrimaryData is true for single-select, button and radio submit, and false for stepper
         * changes.
         */
        fun ziaOptionSelected(
            data: Any?,
            parentData: ZiaBaseChatBubbleDataInterface?,
            isPrimaryData: Boolean,
        )

        /**
         * Called only for taps on generic text snippets. selectedSnippetData defaults to null, but
         * every call in this class passes it.
         */
        fun ziaGenericInteractiveOptionSelected(
            data: Any,
            parentMessageData: ZiaBaseChatBubbleDataInterface?,
            selectedSnippetData: Any? = null,
        )
    }
}
