/*
 * Renders one chat message bubble inside a vertical container that inflates a shared layout. The
 * layout holds the background, header, owner name and pictures, a reply preview, delivery status,
 * timestamp, reaction icon and a bottom button, and subclasses place their own content in the
 * placeholder. setData stores the BaseBubbleData, then runs bubble layout, reply preview, bottom
 * container and header setup in that order, and finally reports the message as read. Later partial
 * refreshes go through processBaseBubbleEvent, which reruns only the steps tied to each rebind
 * event. Click handlers read bubbleData when the click happens, so they always act on the most
 * recently bound data.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleRebindEvent
import com.zomato.chatsdk.chatuikit.data.CacheBubbleData
import com.zomato.chatsdk.chatuikit.data.ChatCollectionData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.helpers.getBubbleLeftPadding
import com.zomato.chatsdk.chatuikit.helpers.getBubbleRightPadding
import com.zomato.chatsdk.chatuikit.helpers.setDeliveryStatusWithVisibility
import com.zomato.chatsdk.chatuikit.helpers.getDefaultReplyContainerTextColor
import com.zomato.chatsdk.chatuikit.helpers.getReplyContainerBackgroundColor
import com.zomato.chatsdk.chatuikit.helpers.getReplyContainerOwnerColor
import com.zomato.chatsdk.chatuikit.helpers.getReplyContainerTextColor
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.clipView
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageData
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

/**
 * Abstract base view for chat bubbles that binds BaseBubbleData through the DataBindable contract.
 * The interaction passed to the constructor receives the click, read and long-press callbacks.
 */
abstract class BaseChatBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: BaseChatBubbleInteraction? = null
) : BaseBubbleProperties(ctx, attrs, defStyleAttr, defStyleRes, interaction),
    DataBindable<BaseBubbleData?> {
    // The property that is provided by the caller of the bubble.
    // It contains all the necessary data for the bubble
    var bubbleData: BaseBubbleData? = null

    // This contains all the callbacks that are exposed from the bubble
    override val interaction: BaseChatBubbleInteraction? = interaction

    // UI element apis
    private val background: ChatBubbleBackground
    /**
     * Protected so subclasses can adjust the left icon; it is bound in updateBubbleLayout and
     * again on UPDATE_MESSAGE_BODY.
     */
    protected val leftIcon: ZIconFontTextView
    /**
     * Holds the subclass content; its width can be set directly with setPlaceholderWidthInPixels.
     */
    val placeholderLayout: LinearLayout
    private val headerLayout: ConstraintLayout
    private val ownerName: ZTextView
    private val leftOwnerImage: ZRoundedImageView
    private val rightOwnerImage: ZRoundedImageView
    protected val readStatusIcon: ZIconFontTextView
    val reactionIcon: ZIconFontTextView
    private val readStatusTimestamp: ZTextView

    /**
     * Views of the quoted-message preview, filled by setReplyData and hidden when the bound data
     * has no replyData.
     */
    private val replyBubbleHolder: ConstraintLayout
    private val replyBubbleLeftDecorator: View
    private val replyBubbleMessage: ZTextView
    private val replyBubbleMessageSender: ZTextView
    private val replyBubbleMessagePrefixIcon: ZIconFontTextView
    private val replyBubbleMessageThumb: ZRoundedImageView

    /**
     * Shown only while the bound data carries bottomContainerData; see updateBottomContainer.
     */
    val bubbleBottomContainer: FrameLayout
    private val bubbleBottomContainerButton: ZButton

    init {
        // Inflation must come before the findViewById calls below, because the child views exist
        // only after the layout is attached to this view.
        View.inflate(ctx, R.layout.base_chat_bubble, this)
        orientation = VERTICAL

        background = findViewById(R.id.base_chat_snippet)
        leftIcon = findViewById(R.id.chat_left_icon)
        placeholderLayout = findViewById(R.id.layout_placeholder)
        headerLayout = findViewById(R.id.chat_header_layout)
        ownerName = findViewById(R.id.owner_name)
        leftOwnerImage = findViewById(R.id.left_owner_image)
        rightOwnerImage = findViewById(R.id.right_owner_image)
        readStatusIcon = findViewById(R.id.read_status_icon)
        reactionIcon = findViewById(R.id.reaction_icon)
        readStatusTimestamp = findViewById(R.id.read_status_timestamp)

        replyBubbleHolder = findViewById(R.id.reply_bubble_holder)
        replyBubbleLeftDecorator = findViewById(R.id.reply_bubble_left_decorator)
        replyBubbleMessage = findViewById(R.id.reply_bubble_message)
        replyBubbleMessageSender = findViewById(R.id.reply_bubble_message_sender)
        replyBubbleMessagePrefixIcon = findViewById(R.id.reply_bubble_message_prefix_icon)
        replyBubbleMessageThumb = findViewById(R.id.reply_bubble_message_thumb)

        bubbleBottomContainer = findViewById(R.id.bubble_bottom_container)
        bubbleBottomContainerButton = findViewById(R.id.bubble_bottom_container_button)
        // Attached once at construction; the listener reads bubbleData lazily, so it does not need
        // to be reattached on each bind.
        setBottomButtonClickListener()

        // Long-press handling is enabled only when the kit's init interface turns message actions
        // on, and this view acts as its own long-click listener.
        if (ChatUiKit.chatUiInitInterface?.shouldEnableMessageActions() == true) {
            setOnLongClickListener(this)
        }

        // Turning off clipping lets child views draw outside their own bounds and the padding of
        // this view.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Usable content width: for a max bubble width of 300 px and side paddings of 12 and 16, the
     * result is 272 px. The paddings come from the currently bound bubbleData.
     */
    fun getMaxPlaceholderWidthInPixels(hasReaction: Boolean = false): Int {
        return background.getMaxBubbleWidth(hasReaction) -
                getBubbleLeftPadding(bubbleData) -
                getBubbleRightPadding(bubbleData)
    }

    /**
     * The helpers below read the bubbleData field, so it must be assigned first. Zia data and null
     * return before assignment, which leaves the previous data bound, and getData keeps returning
     * it.
     */
    override fun setData(data: BaseBubbleData?) {
        // Zia snippets are skipped here
        if (data is ZiaBaseChatBubbleDataInterface) return

        if (data == null) return
        bubbleData = data
        setBaseLayoutParams(data)
        updateBubbleLayout()
        setReplyData(bubbleData?.replyData)
        updateBottomContainer()
        setUpHeaderLayoutUI(data)

        // Only an explicit false triggers the report, and null does not. The flag is set to true
        // even when there is no internal message id, so rebinding the same data never reports it
        // twice.
        if (data.hasPrimaryUserRead == false) {
            data.internalMessageId?.let { id -> this.interaction?.markMessageAsRead(id) }
            data.hasPrimaryUserRead = true
        }
    }

    override fun getData(): BaseBubbleData? {
        return bubbleData
    }

    /**
     * Colors are picked per side: the container background follows the bound bubble's owner type,
     * and the left decorator follows the quoted message's sender type.
     */
    private fun setReplyData(replyData: ReplyData?) {
        replyData?.let {
            val ownerType = bubbleData?.owner?.ownerType
            val replySender = replyData.sender?.ownerType

            // This listener is replaced on every bind, and at click time it passes the current
            // bubbleData, not the one bound when it was set.
            replyBubbleHolder.setOnClickListener {
                bubbleData?.let { interaction?.onReplyHolderClicked(it) }
            }

            replyBubbleHolder.setBackgroundColor(
                getReplyContainerBackgroundColor(
                    ownerType, replyData.bgColor, context
                )
            )

            replyBubbleLeftDecorator.setBackgroundColor(
                getReplyContainerOwnerColor(
                    replySender, replyData.verticalSeparatorColor, context
                )
            )

            replyBubbleMessageSender.setTextData(
                ZTextData.create(
                    32,
                    textData = replyData.sender?.ownerName,
                    colorRes = getDefaultReplyContainerTextColor()
                )
            )

            replyBubbleMessagePrefixIcon.setIconData(
                replyData.leftIcon,
                color = getReplyContainerTextColor(replyData.message.color, context)
            )

            setMessageTextData(replyData.message)

            // The thumbnail is shown only when the reply has an image; otherwise it is removed
            // from the layout.
            replyData.thumbImage?.let {
                replyBubbleMessageThumb.setImageData(it)
                replyBubbleMessageThumb?.visibility = VISIBLE
            } ?: run {
                replyBubbleMessageThumb?.visibility = GONE
            }

            // The width is fixed before the holder becomes visible, so the deferred measurement in
            // fixPlaceholderWidth stretches the preview across the bubble's inner width.
            fixPlaceholderWidth(replyBubbleHolder)
            replyBubbleHolder.visibility = VISIBLE

            // Clip the reply holder to match the bubble background
            val cornerRadius = AtomicUiKit.getDimensionPixelOffset(R.dimen.corner_radius_base)
            // Rounds the holder's corners with the base corner radius so it matches the bubble
            // background.
            replyBubbleHolder.clipView(
                cornerRadius.toFloat(),
                AtomicUiKit.getDimensionPixelOffset(R.dimen.dimen_0)
            )
        } ?: run {
            replyBubbleHolder.visibility = GONE
        }
    }

    /**
     * When hidden, the header takes no space; updateBubbleLayout and updateOwnerImages also switch
     * on shouldShowHeader.
     */
    private fun setUpHeaderLayoutUI(data: BaseBubbleData) {
        if (data.shouldShowHeader) {
            headerLayout.visibility = VISIBLE
            setUpHeaderData(headerLayout, data)
        } else {
            headerLayout.visibility = GONE
        }
    }

    // HERE, WE FIRST SET THE PLACEHOLDER VIEW'S WIDTH TO WRAP_CONTENT and
    // LATER CHECK IF IT NEEDS TO COME TO MATCH_PARENT AFTER BACKGROUNDS EXPANDS
    fun fixPlaceholderWidth(view: View) {
        // Resetting to wrap_content first keeps a width expanded during an earlier bind from
        // carrying over when the view is reused.
        view.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        // Posting defers the check until the background has been laid out, so its width is real
        // rather than zero.
        background.post {
            // expand the width of the view to reach to the padding of the bubble background
            val expectedWidth = (background.width
                    - getBubbleLeftPadding(bubbleData)
                    - getBubbleRightPadding(bubbleData))

            // Only widens the view, never shrinks it. With a 320 px background and 16 px paddings,
            // expectedWidth is 288, so a 200 px view grows to 288 and a 300 px view is left
            // unchanged.
            if (view.width < expectedWidth) {
                view.layoutParams.width = expectedWidth
                view.requestLayout()
            }
        }
    }

    /**
     * Applies gravity, background, padding, icons, timestamp, owner name and picture, color and
     * reaction from bubbleData. When a header is shown, the bubble is centered regardless of owner
     * side. A null isLastMessageInCollection is treated as the last message.
     */
    fun updateBubbleLayout() {
        val ownerType = bubbleData?.owner?.ownerType

        //set gravity
        gravity = if (bubbleData?.shouldShowHeader == true) Gravity.CENTER else (ownerType?.gravity
            ?: Gravity.CENTER)

        //set background
        setBackgroundDrawable(
            background, context, bubbleData,
            bubbleData?.isLastMessageInCollection ?: true
        )

        //set padding
        //check if custom padding is set on the bubble
        if (bubbleData?.baseChatSnippetBubbleConfig?.spacingConfigData != null) {
            //set the custom padding on the LinearLayout
            background.setPaddingFromSpacingConfigData(
                bubbleData?.baseChatSnippetBubbleConfig?.spacingConfigData!!
            )
        } else {
            //set the default fallback padding
            val bubblePaddingData = if (ChatUiKit.chatUiInitInterface
                    ?.isNewChatBubbleEnabled() == true
            ) {
                // The custom spacing config takes priority. Without it, a shown header uses
                // headerPaddingConfig under both flags, and only the no-header padding switches
                // between the V2 and legacy configs.
                if (bubbleData?.shouldShowHeader == true) {
                    ownerType?.headerPaddingConfig
                } else {
                    ownerType?.paddingConfigBubbleV2
                }
            } else {
                if (bubbleData?.shouldShowHeader == true) {
                    ownerType?.headerPaddingConfig
                } else {
                    ownerType?.paddingConfig
                }
            }

            background.setPaddingFromLayoutConfigData(
                bubblePaddingData
            )
        }

        // Sets the delivery-status icon and its visibility from bubbleData.
        readStatusIcon.setDeliveryStatusWithVisibility(bubbleData)

        // The click reports the bubble bound at click time and does nothing while no data is
        // bound.
        leftIcon.setOnClickListener {
            bubbleData?.let { chatBubble -> this.interaction?.onLeftIconClicked(chatBubble) }
        }

        // The icon comes from bubbleLeftIcon, colored with the themeColor500 attribute and the
        // sushi_red_500 resource.
        leftIcon.setIconData(
            ZIconData.create(
                bubbleData?.bubbleLeftIcon,
                colorAttr = R.attr.themeColor500,
                colorRes = R.color.sushi_red_500
            )
        )

        // Refreshes the timestamp, then the owner pictures, from the same bound data.
        readStatusTimestamp.setBubbleTimeStamp(bubbleData)
        updateOwnerImages()

        // The owner name is shown only when there is no header
        if (bubbleData?.shouldShowHeader == false) {
            val ownerNameData: TextData?
            val ownerNameColorId: Int
            // Both branches use the same owner name; only the color differs, grey for SENDER and
            // blue for every other owner type.
            if (bubbleData?.owner?.ownerType == OwnerType.SENDER) {
                ownerNameData = bubbleData?.owner?.ownerName
                ownerNameColorId = R.color.sushi_grey_700
            } else {
                ownerNameData = bubbleData?.owner?.ownerName
                ownerNameColorId = R.color.sushi_blue_700
            }
            ownerName.setBubbleOwnerName(ZTextData.create(
                    32,
                    textData = ownerNameData,
                    colorRes = ownerNameColorId
                )
            )
        } else {
            ownerName.visibility = GONE
        }

        // The color is set after the padding and background drawable are in place, and the
        // reaction icon last.
        background.updateBubbleColor(bubbleData)
        setReactionIcon(reactionIcon, bubbleData)
    }

    /**
     * The button works once per data object. After notifying the interaction, it clears
     * bottomContainerData on the bound data itself, so rebinding the same object keeps the
     * container hidden.
     */
    fun setBottomButtonClickListener() {
        bubbleBottomContainerButton.setOnClickListener {
            bubbleData?.let {
                interaction?.onBubbleBottomButtonClicked(it)

                bubbleData?.bottomContainerData = null
                updateBottomContainer()
            }
        }
    }

    /**
     * Hides only the icon; the next setReactionIcon call during a bind or UPDATE_MESSAGE_BODY can
     * show it again.
     */
    override fun hideReactionIcon() {
        reactionIcon.visibility = GONE
    }

    /**
     * Open so subclasses can handle extra work for an event; each branch reruns only the steps
     * tied to that change, reading the already bound bubbleData.
     */
    open fun processBaseBubbleEvent(event : BaseBubbleRebindEvent) {
        when (event){
            // Tail, margin, owner picture and color depend on the message's position in its
            // collection, so they are recomputed together.
            BaseBubbleRebindEvent.UPDATE_TAIL_AND_MARGIN -> {
                setTailAndMargin(background, context, bubbleData)
                updateOwnerImages()
                background.updateBubbleColor(bubbleData)
            }
            // Refreshes everything that depends on message content and status, but not owner name,
            // padding or reply preview.
            BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY -> {
                readStatusTimestamp.setBubbleTimeStamp(bubbleData)
                background.updateBubbleColor(bubbleData)
                leftIcon.setIconData(
                        ZIconData.create(
                                bubbleData?.bubbleLeftIcon,
                                colorAttr = R.attr.themeColor500,
                                colorRes = R.color.sushi_red_500
                        )
                )
                updateBottomContainer()
                readStatusIcon.setDeliveryStatusWithVisibility(bubbleData)
                setReactionIcon(reactionIcon, bubbleData)
            }

            // The narrowest update: only the delivery icon is rebound.
            BaseBubbleRebindEvent.UPDATE_DELIVERY_STATUS -> {
                readStatusIcon.setDeliveryStatusWithVisibility(bubbleData)
            }
        }
    }

    /**
     * Writes straight into the existing layout params and does nothing when they are null; it does
     * not request a new layout itself.
     */
    fun setPlaceholderWidthInPixels(width: Int) {
        placeholderLayout.layoutParams?.apply {
            this.width = width
        }
    }

    /**
     * Markdown version 2 is used when the message does not specify one.
     */
    private fun setMessageTextData(message: TextData) {
        replyBubbleMessage.setTextDataWithMarkdown(
            ZTextData.create(
                13,
                textData = message,
                colorRes = getDefaultReplyContainerTextColor()
            ),
            markdownVersion = message.markDownVersion ?: 2,
        )
    }

    /**
     * The container is visible only while bottomContainerData is non-null; the button click clears
     * that field and calls this again to hide it.
     */
    fun updateBottomContainer() {
        bubbleData?.bottomContainerData?.let {
            bubbleBottomContainerButton.setButtonDataWithVisibility(it.buttonData, R.dimen.sushi_spacing_micro)
            bubbleBottomContainer.visibility = VISIBLE
        } ?: run {
            bubbleBottomContainer.visibility = GONE
        }
    }

    // Shows the owner image on the owner's side of the bubble when there is no header
    fun updateOwnerImages() {
        // A null shouldShowHeader goes to the else branch and hides both pictures.
        if (bubbleData?.shouldShowHeader == false) {
            val ownerType = bubbleData?.owner?.ownerType

            // RECEIVER pictures go on the left; every other owner type, including null, goes on
            // the right, and the opposite side is always hidden.
            if (ownerType == OwnerType.RECEIVER) {
                leftOwnerImage.setBubbleOwnerImage(bubbleData?.owner?.ownerPicture,
                    bubbleData?.isLastMessageInCollection ?: true
                )
                rightOwnerImage.visibility = GONE
            } else {
                rightOwnerImage.setBubbleOwnerImage(bubbleData?.owner?.ownerPicture,
                    bubbleData?.isLastMessageInCollection ?: true
                )
                leftOwnerImage.visibility = GONE
            }
        } else {
            leftOwnerImage.visibility = GONE
            rightOwnerImage.visibility = GONE
        }
    }

    /**
     * Callbacks a bubble's host must handle, on top of the chat collection interaction (for
     * example, markMessageAsRead in setData). Each callback receives the bubble's bound data.
     */
    interface BaseChatBubbleInteraction : ChatCollectionData.ChatCollectionInteraction {
        fun onBubbleBottomButtonClicked(chatBubble: BaseBubbleData)

        fun onReplyHolderClicked(chatBubble: BaseBubbleData)

        fun onLeftIconClicked(chatBubble: BaseBubbleData)
    }

    /**
     * Media cache hooks for bubbles. They cover a lookup by key returning a nullable string, a
     * lookup that may request a download and returns a nullable string paired with a flag, and a
     * download stored under an optional key.
     */
    interface CacheInteractionProvider {
        fun checkMediaInCache(key: String): String?
        fun checkMediaInCacheAndRequestDownload(
            cacheData: CacheBubbleData,
            sourceMessageId: String?,
        ): Pair<String?, Boolean>
        fun downloadMediaAndCache(filename: String?, url: String, key: String?)
    }
}
