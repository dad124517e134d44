/*
 * A chat bubble for journey responses that renders a list of curated snippets into a placeholder
 * and logs analytics for each one. setData accepts only JourneyResponseMessageBubbleData and
 * clears the placeholder first. When the list is null, it logs an empty-response event and returns
 * without calling the parent's setData. Otherwise it walks the list in order, adding a text
 * snippet view for each supported item and logging an unsupported event for any other item, then
 * passes the data to the base bubble. Analytics keys here are literal strings, and no margin or
 * width cap is applied.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.JourneyResponseMessageBubbleData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data

class JourneyResponseMessageBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: JourneyResponseMessageBubbleInteraction? = null
) : BaseChatBubble(ctx, attrs, defStyleAttr, defStyleRes, interaction) {
    /**
     * Adds no members to the base interaction.
     */
    interface JourneyResponseMessageBubbleInteraction : BaseChatBubble.BaseChatBubbleInteraction


    private val journeyResponseMessageInteraction = interaction
    protected var responseData: JourneyResponseMessageBubbleData? = null

    private val placeholder: LinearLayout? = findViewById(R.id.layout_placeholder)

    /**
     * Data of any other type is ignored: nothing is cleared, rendered or logged, and the parent is
     * not updated.
     */
    override fun setData(t: BaseBubbleData?) {
        (t as? JourneyResponseMessageBubbleData)?.let {
            responseData = it
            // Without this clear, binding new data would append to the snippets already shown.
            placeholder?.removeAllViews()
            // Only null counts as empty; an empty list skips the loop, logs nothing, shows no
            // snippets, and still reaches super.setData.
            if(responseData?.curatedSnippets == null){
                ChatUiKit.trackJumboEventWithTableName(
                    "EMPTY_JOURNEY_RESPONSE_MESSAGE",
                    ChatUiKit.oneSupportEventsTableName,
                    hashMapOf(
                        "message_id" to (responseData?.messageId?: ""),
                        "internal_message_id" to (responseData?.internalMessageId?: ""),
                        "chat_session_id" to (responseData?.messageSessionId?: ""),
                    )
                )
                // Returning from the let block also skips super.setData below.
                return@let
            }
            // Views are appended without an index, so on-screen order follows list order; two
            // supported items followed by one unsupported item give two views and three events.
            responseData?.curatedSnippets?.forEach {
                when (it) {
                    is ChatTextSnippetType3Data -> {
                        placeholder?.addView(ChatTextSnippetType3(context, null, 0, null).apply {
                            setData(it)
                            // Each snippet wraps its content, with no margins between items.
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        })
                        ChatUiKit.trackJumboEventWithTableName(
                            "JOURNEY_RESPONSE_MESSAGE_COMPONENT_RENDERED",
                            ChatUiKit.oneSupportEventsTableName,
                            hashMapOf(
                                "component_id" to (it.componentId?:""),
                                "component_type" to "text_snippet_type_3",
                                "message_id" to (responseData?.messageId?: ""),
                                "internal_message_id" to (responseData?.internalMessageId?: ""),
                                "chat_session_id" to (responseData?.messageSessionId?: ""),
                            )
                        )
                    }
                    else -> {
                        // Each unsupported item is logged separately and without a component id,
                        // and it leaves no gap in the layout.
                        ChatUiKit.trackJumboEventWithTableName(
                            "UNSUPPORTED_JOURNEY_RESPONSE_MESSAGE_COMPONENT",
                            ChatUiKit.oneSupportEventsTableName,
                            hashMapOf(
                                "message_id" to (responseData?.messageId?: ""),
                                "internal_message_id" to (responseData?.internalMessageId?: ""),
                                "chat_session_id" to (responseData?.messageSessionId?: ""),
                            )
                        )
                    }
                }
            }
            // Reached after the whole list is processed, whether or not any item rendered.
            super.setData(t)
        }
    }
}
