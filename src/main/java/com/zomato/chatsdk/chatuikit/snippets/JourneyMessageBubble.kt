/*
 * A chat bubble that shows one header component of a journey message inside a placeholder layout
 * and logs to analytics what it showed. setData accepts only JourneyMessageBubbleData. It clears
 * the placeholder, then picks a child view by the header's runtime type: a text snippet, an
 * attachment bubble, or nothing. Every branch logs an event keyed by the companion constants, and
 * any missing id is sent as an empty string. The parent's setData runs after the child is added,
 * except when the header is null.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.JourneyMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaChildVisibility
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset

class JourneyMessageBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: JourneyMessageBubbleInteraction? = null
) : ZiaBaseChatBubble(ctx, attrs, defStyleAttr, defStyleRes, interaction) {
    /**
     * The click callback has an empty default body, so implementers of the base interaction need
     * not override it.
     */
    interface JourneyMessageBubbleInteraction : ZiaBaseChatBubble.ZiaBaseChatBubbleInteraction {
        fun onJourneyMessageTextSnippetType3Clicked(
            data: ChatTextSnippetType3Data,
            internalMessageId: String
        ) {
        }
    }

    /**
     * Kept so the attachment branch can cast this same object to the attachment interaction type;
     * if it does not implement that type, the attachment gets a null interaction.
     */
    private val journeyMessageInteraction = interaction
    /**
     * Assigned before rendering, so the tracking maps read ids from the data currently being
     * bound.
     */
    protected var bubbleData: JourneyMessageBubbleData? = null

    /**
     * Used as the top and left margin of whichever header child is added.
     */
    private val margin = context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)
    /**
     * Every use is null-safe, so a layout without this id renders no header but still logs its
     * events.
     */
    private val placeholder: LinearLayout? = findViewById(R.id.layout_placeholder)

    init {
        // The width is capped once at construction by the base class's maximum; a header child
        // wider than this is limited to it.
        placeholder?.layoutParams = LinearLayout.LayoutParams(getMaxPlaceholderWidthInPixels(),ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Anything other than VISIBLE maps to GONE rather than INVISIBLE, so hidden child nodes take
     * no layout space.
     */
    fun toggleChildNodesVisibility(ziaChildVisibility: ZiaChildVisibility) =
        toggleZiaChildVisibility(if(ziaChildVisibility == ZiaChildVisibility.VISIBLE) View.VISIBLE else View.GONE)

    /**
     * Data of any other type is ignored entirely: nothing is rendered, nothing is logged, and the
     * parent's setData is not called.
     */
    override fun setData(data: ZiaBaseChatBubbleDataInterface?) {
        (data as? JourneyMessageBubbleData)?.let {
            bubbleData = it
            // Clearing first keeps repeated setData calls on the same view from stacking several
            // headers.
            placeholder?.removeAllViews()
            when (val localData = bubbleData?.headerData) {
                null -> {
                    // A missing header is logged as an empty message with only the message, page,
                    // journey and session ids.
                    ChatUiKit.trackJumboEventWithTableName(
                        "EMPTY_JOURNEY_MESSAGE",
                        ChatUiKit.oneSupportEventsTableName,
                        hashMapOf(
                            MESSAGE_ID to (bubbleData?.messageId?: ""),
                            INTERNAL_MESSAGE_ID to (bubbleData?.internalMessageId?: ""),
                            PAGE_ID to (bubbleData?.pageId?: ""),
                            JOURNEY_ID to (bubbleData?.journeyId?: ""),
                            JOURNEY_VARIABLE_ID to (bubbleData?.journeyVariableId?: ""),
                            CHAT_SESSION_ID to (bubbleData?.messageSessionId?: "")
                        )
                    )
                    // This returns from the let block, so super.setData is skipped and the base
                    // bubble keeps whatever state it had before.
                    return@let
                }
                is ChatTextSnippetType3Data -> {
                    // Added at index 0, so the header sits first in the placeholder.
                    placeholder?.addView(ChatTextSnippetType3(context, null, 0, null).apply {
                        setData(localData)
                        layoutParams =
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                this.setMargins(margin, margin, 0, 0)
                            }
                    }, 0)
                    ChatUiKit.trackJumboEventWithTableName(
                        "JOURNEY_MESSAGE_RENDERED",
                        ChatUiKit.oneSupportEventsTableName,
                        hashMapOf(
                            COMPONENT_ID to (localData.componentId?:""),
                            COMPONENT_TYPE to "text_snippet_type_3",
                            MESSAGE_ID to (bubbleData?.messageId?: ""),
                            INTERNAL_MESSAGE_ID to (bubbleData?.internalMessageId?: ""),
                            PAGE_ID to (bubbleData?.pageId?: ""),
                            JOURNEY_ID to (bubbleData?.journeyId?: ""),
                            JOURNEY_VARIABLE_ID to (bubbleData?.journeyVariableId?: ""),
                            CHAT_SESSION_ID to (bubbleData?.messageSessionId?: "")
                        )
                    )
                }
                is AttachmentBubbleData -> {
                    // The attachment bubble takes the interaction only through this safe cast.
                    placeholder?.addView(AttachmentBubble(context, interaction = journeyMessageInteraction as? AttachmentBubble.AttachmentBubbleInteraction).apply {
                        setData(localData)
                        layoutParams =
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                this.setMargins(margin, margin, 0, 0)
                            }
                    }, 0)
                    ChatUiKit.trackJumboEventWithTableName(
                        "JOURNEY_MESSAGE_RENDERED",
                        ChatUiKit.oneSupportEventsTableName,
                        hashMapOf(
                            COMPONENT_ID to (localData.componentId?:""),
                            COMPONENT_TYPE to "email_message_snippet",
                            MESSAGE_ID to (bubbleData?.messageId?: ""),
                            INTERNAL_MESSAGE_ID to (bubbleData?.internalMessageId?: ""),
                            PAGE_ID to (bubbleData?.pageId?: ""),
                            JOURNEY_ID to (bubbleData?.journeyId?: ""),
                            JOURNEY_VARIABLE_ID to (bubbleData?.journeyVariableId?: ""),
                            CHAT_SESSION_ID to (bubbleData?.messageSessionId?: "")
                        )
                    )
                }
                else -> {
                    // A header of any other type renders nothing but is logged, and the parent's
                    // setData still runs afterwards.
                    ChatUiKit.trackJumboEventWithTableName(
                        "UNSUPPORTED_JOURNEY_MESSAGE_COMPONENT",
                        ChatUiKit.oneSupportEventsTableName,
                        hashMapOf(
                            MESSAGE_ID to (bubbleData?.messageId?: ""),
                            INTERNAL_MESSAGE_ID to (bubbleData?.internalMessageId?: ""),
                            PAGE_ID to (bubbleData?.pageId?: ""),
                            JOURNEY_ID to (bubbleData?.journeyId?: ""),
                            JOURNEY_VARIABLE_ID to (bubbleData?.journeyVariableId?: ""),
                            CHAT_SESSION_ID to (bubbleData?.messageSessionId?: "")
                        )
                    )
                }
            }
            // Runs after the header child is in place, for both the rendered and the unsupported
            // cases.
            super.setData(data)
        }
    }

    /**
     * Analytics keys shared by every event this bubble logs.
     */
    companion object {
        const val COMPONENT_ID = "component_id"
        const val COMPONENT_TYPE = "component_type"
        const val MESSAGE_ID = "message_id"
        const val INTERNAL_MESSAGE_ID = "internal_message_id"
        const val PAGE_ID = "page_id"
        const val JOURNEY_ID = "journey_id"
        const val JOURNEY_VARIABLE_ID = "journey_variable_id"
        const val CHAT_SESSION_ID = "chat_session_id"
    }
}
