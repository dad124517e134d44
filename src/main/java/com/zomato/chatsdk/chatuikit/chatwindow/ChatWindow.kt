package com.zomato.chatsdk.chatuikit.chatwindow

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleRebindEvent
import com.zomato.chatsdk.chatuikit.data.ChatCollectionData
import com.zomato.chatsdk.chatuikit.data.ChatWindowPaginationLoaderData
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.data.TypingBubbleData
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaChildVisibility
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.helpers.ScrollType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.rv.renderers.AttachmentBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.AudioBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatSectionHeaderVR
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatTextSnippetType3VR
import com.zomato.chatsdk.chatuikit.rv.renderers.ChatWindowPaginationLoaderVR
import com.zomato.chatsdk.chatuikit.rv.renderers.DocBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.EmptySnippetVR
import com.zomato.chatsdk.chatuikit.rv.renderers.ImageBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.JourneyMessageBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.JourneyResponseMessageBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.SeparatorMessageVR
import com.zomato.chatsdk.chatuikit.rv.renderers.SimpleTextBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.SystemMessageType1VR
import com.zomato.chatsdk.chatuikit.rv.renderers.WebViewBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.ZiaBaseChatBubbleVR
import com.zomato.chatsdk.chatuikit.rv.renderers.ZiaImageChatBubbleVR
import com.zomato.chatsdk.chatuikit.snippets.TypingBubble
import com.zomato.chatsdk.chatuikit.snippets.interaction.ChatMessagesInteraction
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.ui.atomiclib.utils.ViewLifecycleEventHandlerRegisterer
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

/**
 * The list of a conversation: day headers, message bubbles and their snippets, with the typing
 * bubble last and a pagination loader first while older messages can be loaded. Bubbles are found
 * by their message id or internal message id, changed in place and rebound with the payloads
 * their renderers handle.
 */
class ChatWindow @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(ctx, attrs, defStyleAttr) {

    /** What the window asks of its host beyond the bubbles' own callbacks. */
    interface ChatWindowInteraction {
        /** The pagination loader at the top came into view: older messages are wanted. */
        fun onLoadOlderMessages()

        /** A bubble was swiped to be replied to. */
        fun onBubbleSwipedForReply(chatBubble: BaseBubbleData)
    }

    var universalAdapter: UniversalAdapter? = null
        private set

    private var windowInteraction: ChatWindowInteraction? = null
    private var typingBubble: TypingBubbleData? = null
    private var swipeHelper: ItemTouchHelper? = null

    /** True while the user has scrolled up from the last item: new items then don't pull the list down. */
    private var scrollLocked = false

    /** Older messages were asked for and the list has not changed since: they are not asked for again. */
    private var olderMessagesRequested = false

    val paginationLoaderVisibility: Boolean
        get() = universalAdapter?.items?.firstOrNull() is ChatWindowPaginationLoaderData

    init {
        layoutManager = LinearLayoutManager(ctx).apply { stackFromEnd = true }
        clipToPadding = false
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy < 0 && !olderMessagesRequested && paginationLoaderVisibility && linearLayoutManager().findFirstVisibleItemPosition() == 0) {
                    olderMessagesRequested = true
                    windowInteraction?.onLoadOlderMessages()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_DRAGGING) scrollLocked = true
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1)) scrollLocked = false
            }
        })
    }

    private fun linearLayoutManager() = layoutManager as LinearLayoutManager

    /**
     * Builds the adapter with one renderer for each kind of row the window shows, all reporting to
     * [interaction]; audio bubbles follow [fragment]'s lifecycle through [lifecycleRegisterer].
     */
    fun <T> initInteraction(interaction: T, fragment: Fragment, lifecycleRegisterer: ViewLifecycleEventHandlerRegisterer?)
            where T : ChatMessagesInteraction, T : ChatWindowInteraction {
        windowInteraction = interaction
        universalAdapter = UniversalAdapter(
            listOf(
                SimpleTextBubbleVR(interaction),
                ImageBubbleVR(interaction),
                AudioBubbleVR(fragment, lifecycleRegisterer, interaction),
                DocBubbleVR(interaction),
                AttachmentBubbleVR(interaction),
                WebViewBubbleVR(interaction),
                ZiaBaseChatBubbleVR(interaction),
                ZiaImageChatBubbleVR(interaction),
                JourneyMessageBubbleVR(interaction),
                JourneyResponseMessageBubbleVR(interaction),
                SystemMessageType1VR(interaction),
                SeparatorMessageVR(),
                ChatSectionHeaderVR(),
                ChatTextSnippetType3VR(interaction),
                ChatWindowPaginationLoaderVR(interaction),
                EmptySnippetVR(),
                TypingBubbleVR()
            )
        )
        adapter = universalAdapter
        refreshSwipeGestures()
    }

    /** Bottom room below the last item, so it clears the views drawn over the list's end. */
    fun setBottomPadding(enabled: Boolean, dimenRes: Int) {
        setPadding(paddingLeft, paddingTop, paddingRight, if (enabled) ChatUiKit.getDimensionPixelOffset(dimenRes) else 0)
    }

    /**
     * Shows [items] as the whole conversation, with the loader on top when [canLoadMore] and the
     * typing bubble kept last. The list follows to the bottom when [addedItemsCount] items were
     * added, unless the user scrolled away.
     */
    fun updateList(addedItemsCount: Int, items: List<UniversalRvData>, canLoadMore: Boolean) {
        val adapter = universalAdapter ?: return
        val wasEmpty = adapter.itemCount == 0
        olderMessagesRequested = false
        val newItems = ArrayList<UniversalRvData>()
        if (canLoadMore && items.isNotEmpty()) newItems.add(ChatWindowPaginationLoaderData(null))
        newItems.addAll(items)
        typingBubble?.let { newItems.add(it) }
        if (newItems.isEmpty()) adapter.clearItems() else adapter.setItems(newItems)
        if (wasEmpty || (addedItemsCount > 0 && !scrollLocked)) scrollToBottom()
    }

    /** Appends [items] above the typing bubble and follows them down when [scrollToBottom] or not locked. */
    fun addChatBubblesToEnd(items: List<UniversalRvData>, scrollToBottom: Boolean) {
        val adapter = universalAdapter ?: return
        if (items.isEmpty()) return
        val position = if (typingBubble != null && adapter.items.lastOrNull() is TypingBubbleData) adapter.itemCount - 1 else adapter.itemCount
        adapter.addItems(items, position)
        if (scrollToBottom || !scrollLocked) scrollToBottom()
    }

    fun addTypingBubble(data: TypingBubbleData) {
        val adapter = universalAdapter ?: return
        removeTypingBubble()
        typingBubble = data
        adapter.addItem(data)
        if (!scrollLocked) scrollToBottom()
    }

    fun removeTypingBubble() {
        typingBubble = null
        val adapter = universalAdapter ?: return
        val position = adapter.items.indexOfLast { it is TypingBubbleData }
        if (position >= 0) adapter.removeItem(position)
    }

    fun disablePaginationLoaderAtTop() {
        olderMessagesRequested = false
        if (paginationLoaderVisibility) universalAdapter?.removeItem(0)
    }

    fun scrollToBottom(scrollType: ScrollType = ScrollType.INSTANT) {
        val last = (universalAdapter?.itemCount ?: 0) - 1
        if (last < 0) return
        scrollLocked = false
        when (scrollType) {
            ScrollType.INSTANT -> scrollToPosition(last)
            ScrollType.BETTER_SMOOTH -> {
                // A long way is jumped first, so the smooth part stays short.
                if (last - linearLayoutManager().findLastVisibleItemPosition() > SMOOTH_SCROLL_LIMIT) {
                    scrollToPosition(last - SMOOTH_SCROLL_LIMIT)
                }
                smoothScrollToPosition(last)
            }
        }
    }

    /** New items pull the list down again, whatever the user scrolled to. */
    fun resetScrollLockPosition() {
        scrollLocked = false
    }

    /** Swipe to reply is on while the kit's host allows message actions. */
    fun refreshSwipeGestures() {
        swipeHelper?.attachToRecyclerView(null)
        swipeHelper = null
        if (windowInteraction == null || ChatUiKit.chatUiInitInterface?.shouldEnableMessageActions() != true) return
        swipeHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: ViewHolder): Int =
                if (itemAt(viewHolder.bindingAdapterPosition) is BaseBubbleData) super.getSwipeDirs(recyclerView, viewHolder) else 0

            override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder) = false

            override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
                val position = viewHolder.bindingAdapterPosition
                // The bubble springs back: the swipe only picks it for the reply.
                universalAdapter?.notifyItemChanged(position)
                (itemAt(position) as? BaseBubbleData)?.let { windowInteraction?.onBubbleSwipedForReply(it) }
            }
        }).also { it.attachToRecyclerView(this) }
    }

    private fun itemAt(position: Int): UniversalRvData? = universalAdapter?.items?.getOrNull(position)

    private fun notifyBubble(position: Int, payload: Any) {
        universalAdapter?.notifyItemChanged(position, payload)
    }

    /** The bubble with [messageId] and its position, or null when the window doesn't show it. */
    fun getMessageDataWithID(messageId: String?): Pair<Int, BaseBubbleData>? {
        messageId ?: return null
        val items = universalAdapter?.items ?: return null
        val position = items.indexOfFirst { it is BaseBubbleData && it.messageId == messageId }
        return if (position >= 0) Pair(position, items[position] as BaseBubbleData) else null
    }

    fun getMessageDataWithInternalMessageId(internalMessageId: String?): Pair<Int, BaseBubbleData>? {
        internalMessageId ?: return null
        val items = universalAdapter?.items ?: return null
        val position = items.indexOfFirst { it is BaseBubbleData && it.internalMessageId == internalMessageId }
        return if (position >= 0) Pair(position, items[position] as BaseBubbleData) else null
    }

    fun getFailedMessages(): List<BaseBubbleData> =
        universalAdapter?.items?.filterIsInstance<BaseBubbleData>()?.filter { it.deliveryStatus == DeliveryStatus.FAILED }.orEmpty()

    /** The server's copy of a message: its ids, time and read state go into the shown bubble. */
    fun updateMessageBody(messageId: String, messageData: ChatCollectionData?) {
        messageData ?: return
        val (position, bubble) = getMessageDataWithID(messageId) ?: return
        bubble.updateMessageBody(messageData)
        notifyBubble(position, BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY)
    }

    fun updateInternalMessageId(messageId: String, internalMessageId: String) {
        val (position, bubble) = getMessageDataWithID(messageId) ?: return
        bubble.internalMessageId = internalMessageId
        notifyBubble(position, BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY)
    }

    fun updateTimeStamp(messageId: String, time: Long, textData: TextData?) {
        val (position, bubble) = getMessageDataWithID(messageId) ?: return
        bubble.timestamp = time
        bubble.timeData = textData
        notifyBubble(position, BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY)
    }

    /** Shows [newData] in place of the bubble at [position] and returns it. */
    fun updateMessageContentInAllMessageList(position: Int, oldData: BaseBubbleData, newData: ChatCollectionData?): ChatCollectionData? {
        newData ?: return null
        if (itemAt(position) !== oldData) return null
        universalAdapter?.updateItem(position, newData)
        return newData
    }

    fun markDeliverySending(messageId: String, color: ColorData?) {
        val (position, bubble) = getMessageDataWithID(messageId) ?: return
        bubble.deliveryStatus = DeliveryStatus.SENDING
        bubble.deliveryStatusColor = color
        bubble.bubbleLeftIcon = null
        notifyBubble(position, BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY)
    }

    /** Marks the bubble failed, with the retry icon on its left unless [hideLeftIcon]. */
    fun markFailedDelivery(messageId: String?, color: ColorData?, hideLeftIcon: Boolean) {
        val (position, bubble) = getMessageDataWithID(messageId) ?: return
        bubble.deliveryStatus = DeliveryStatus.FAILED
        bubble.deliveryStatusColor = color
        bubble.bubbleLeftIcon = if (hideLeftIcon) null else IconData(FAILED_ICON_CODE)
        notifyBubble(position, BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY)
    }

    fun updateDeliveryStatus(messageId: String, status: DeliveryStatus, color: ColorData?) {
        getMessageDataWithID(messageId)?.let { setDeliveryStatus(it, status, color) }
    }

    fun updateDeliveryStatusWithInternalMessageId(internalMessageId: String?, status: DeliveryStatus, color: ColorData?) {
        getMessageDataWithInternalMessageId(internalMessageId)?.let { setDeliveryStatus(it, status, color) }
    }

    private fun setDeliveryStatus(message: Pair<Int, BaseBubbleData>, status: DeliveryStatus, color: ColorData?) {
        val bubble = message.second
        bubble.deliveryStatus = status
        bubble.deliveryStatusColor = color
        // A delivered message needs no retry icon any more.
        if (status != DeliveryStatus.FAILED) bubble.bubbleLeftIcon = null
        notifyBubble(message.first, BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY)
    }

    /** A fresh url for an expired media link of the message with [internalMessageId]. */
    fun updateMediaUrl(internalMessageId: String, url: String) {
        val (position, bubble) = getMessageDataWithInternalMessageId(internalMessageId) ?: return
        when (bubble) {
            is ImageBubbleData -> {
                bubble.image = ImageData(url)
                notifyBubble(position, ImageBubbleVR.ImageBubbleCommonVRPayload.UpdateUrl(url))
            }
            is AudioBubbleData -> {
                bubble.path = url
                notifyBubble(position, AudioBubbleVR.AudioBubbleVRPayload.UpdateUrl(bubble))
            }
            is DocBubbleData -> {
                bubble.path = url
                // Its download stopped at the old link; rebound, it starts again from the new one.
                bubble.isDownloading = false
                universalAdapter?.notifyItemChanged(position)
            }
            else -> Unit
        }
    }

    /** A media download of the message ended; [success] false counts as failed. */
    fun mediaDownloadSucceed(messageId: String, success: Boolean, errorMsg: String?) {
        if (!success) return mediaDownloadFailed(messageId, errorMsg)
        val (position, bubble) = getMessageDataWithID(messageId) ?: getMessageDataWithInternalMessageId(messageId) ?: return
        when (bubble) {
            is AudioBubbleData -> {
                bubble.isDownloading = false
                notifyBubble(position, AudioBubbleVR.AudioBubbleVRPayload.AudioDownloadSucceed(bubble, true))
            }
            is DocBubbleData -> {
                bubble.isDownloading = false
                universalAdapter?.notifyItemChanged(position)
            }
            is AttachmentBubbleDataInterface -> bubble.mediaList?.filter { it.isDownloading }?.forEach { media ->
                media.isDownloading = false
                media.key?.let { notifyBubble(position, if (bubble is WebViewBubbleData) WebViewBubbleVR.SnippetPayload.UpdateDownloadStatus(it) else AttachmentBubbleVR.SnippetPayload.UpdateDownloadStatus(it)) }
            }
            else -> universalAdapter?.notifyItemChanged(position)
        }
    }

    fun mediaDownloadFailed(messageId: String, errorMsg: String?) {
        // Downloads are asked for under the message's internal id.
        val (position, bubble) = getMessageDataWithID(messageId) ?: getMessageDataWithInternalMessageId(messageId) ?: return
        when (bubble) {
            is AudioBubbleData -> {
                bubble.isDownloading = false
                notifyBubble(position, AudioBubbleVR.AudioBubbleVRPayload.AudioDownloadFailed)
            }
            is DocBubbleData -> {
                bubble.isDownloading = false
                universalAdapter?.notifyItemChanged(position)
            }
            is AttachmentBubbleDataInterface -> {
                bubble.mediaList?.forEach { it.isDownloading = false }
                universalAdapter?.notifyItemChanged(position)
            }
            else -> Unit
        }
    }

    /** A local video of the bubble with media key [mediaKey] finished processing. */
    fun updateVideoProcessed(mediaKey: String, metaData: MediaMetaData) {
        val items = universalAdapter?.items ?: return
        items.forEachIndexed { position, item ->
            when {
                item is ImageBubbleData && (item.imageBubbleMetaData?.mediaKey == mediaKey || item.messageId == mediaKey) -> {
                    item.processed = true
                    item.imageBubbleMetaData?.isProcessed = true
                    universalAdapter?.notifyItemChanged(position)
                }
                item is AttachmentBubbleData -> item.mediaList?.find { it.mediaMetaData?.mediaKey == mediaKey || it.key == mediaKey }?.let {
                    it.isProcessed = true
                    it.mediaMetaData = metaData.apply { isProcessed = true }
                    universalAdapter?.notifyItemChanged(position)
                }
            }
        }
    }

    private val ziaMessages: List<ZiaBaseChatBubbleDataInterface>
        get() = universalAdapter?.items?.filterIsInstance<ZiaBaseChatBubbleDataInterface>().orEmpty()

    /** The bot's last question in the window. */
    val lastZiaMessage: ZiaBaseChatBubbleDataInterface?
        get() = ziaMessages.lastOrNull()

    /** The internal id of the bot's last question: the parent id its answers carry. */
    val lastZiaMessageQuestionId: String?
        get() = lastZiaMessage?.internalMessageId

    val lastZiaMessageWithVisibleOptions: ZiaBaseChatBubbleDataInterface?
        get() = ziaMessages.lastOrNull { it.interactiveChildOptions?.visibility == true }

    /** The answers to the question with internal id [questionId]. */
    fun getAllAssociatedMessagesZiaMessages(questionId: String?): List<BaseBubbleData>? {
        questionId ?: return null
        return universalAdapter?.items?.filterIsInstance<BaseBubbleData>()
            ?.filter { it.ziaBaseMetaData?.associatedParentInternalMessageId == questionId }
    }

    fun isFailedMessagePresentOfZia(questionId: String): Boolean =
        getAllAssociatedMessagesZiaMessages(questionId)?.any { it.deliveryStatus == DeliveryStatus.FAILED } == true

    /** Whether an answer with parent [associatedParentInternalMessageId] answers the current question. */
    fun isFailedMessageOfCurrentZia(associatedParentInternalMessageId: String?): Boolean =
        associatedParentInternalMessageId != null && associatedParentInternalMessageId == lastZiaMessageQuestionId

    fun updateZiaChildVisibility(internalMessageId: String, visibility: ZiaChildVisibility) {
        val items = universalAdapter?.items ?: return
        val position = items.indexOfFirst { it is ZiaBaseChatBubbleDataInterface && it.internalMessageId == internalMessageId }
        if (position < 0) return
        (items[position] as ZiaBaseChatBubbleDataInterface).interactiveChildOptions?.visibility = visibility == ZiaChildVisibility.VISIBLE
        notifyBubble(position, visibility)
    }

    /** Shows the typing bubble row. */
    private class TypingBubbleVR : DataBindableViewRenderer<TypingBubbleData>(TypingBubbleData::class.java) {
        override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<TypingBubbleData> =
            TypingBubble(parent.context).let { DataBindableViewHolder(it, it) }
    }

    companion object {
        private const val SMOOTH_SCROLL_LIMIT = 10
        /** The icon-font glyph of a failed bubble's retry icon, as the bubble helper gives it. */
        private const val FAILED_ICON_CODE = "E880"
    }
}
