/*
 * Collects the callbacks of the listed chat bubble types, the pagination loader, the system
 * message view holder and several image-text, checkbox and dropdown snippets into one interface.
 * It declares no methods, so its whole contract comes from its twenty parents.
 * BaseChatWindowInteraction extends it, so the chat window listener gets message-list events
 * through the same object.
 */
package com.zomato.chatsdk.chatuikit.snippets.interaction

import com.zomato.chatsdk.chatuikit.rv.viewholders.SystemMessageType1Vh
import com.zomato.chatsdk.chatuikit.snippets.AudioBubble
import com.zomato.chatsdk.chatuikit.snippets.BaseChatBubble
import com.zomato.chatsdk.chatuikit.snippets.ChatTextSnippetType3Interaction
import com.zomato.chatsdk.chatuikit.snippets.ChatWindowPaginationLoaderSnippet
import com.zomato.chatsdk.chatuikit.snippets.DocBubble
import com.zomato.chatsdk.chatuikit.snippets.ImageBubble
import com.zomato.chatsdk.chatuikit.snippets.JourneyMessageBubble
import com.zomato.chatsdk.chatuikit.snippets.JourneyResponseMessageBubble
import com.zomato.chatsdk.chatuikit.snippets.SimpleTextBubble
import com.zomato.chatsdk.chatuikit.snippets.WebViewBubble
import com.zomato.chatsdk.chatuikit.snippets.ZiaBaseChatBubble
import com.zomato.chatsdk.chatuikit.snippets.ZiaImageChatBubble
import com.zomato.ui.atomiclib.utils.rv.ZCollapsibleButtonActionListener
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZCheckboxSnippet
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZMultiSelectDropdownCheckboxSnippet
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZMultiSelectDropdownContainer
import com.zomato.ui.lib.organisms.snippets.imagetext.type27.ZImageTextSnippetType27
import com.zomato.ui.lib.organisms.snippets.imagetext.type45.ZImageTextSnippetType45
import com.zomato.ui.lib.organisms.snippets.imagetext.v3type30.ZV3ImageTextSnippetType30

/**
 * A class implementing this must provide every abstract method of all twenty parents. Where two
 * parents declare the same signature, Kotlin treats them as one method. Where more than one parent
 * gives a default body for it, the class must override it explicitly. Adding a parent here forces
 * every implementer, including each BaseChatWindowInteraction implementation, to handle that
 * parent's callbacks. The order of the supertypes has no effect, so the Journey bubble interfaces
 * sharing a line with ChatTextSnippetType3Interaction is only layout.
 */
interface ChatMessagesInteraction : BaseChatBubble.BaseChatBubbleInteraction,
                                    ChatWindowPaginationLoaderSnippet.ChatWindowPaginationLoaderInteraction,
                                    SimpleTextBubble.SimpleTextBubbleInteraction,
                                    ZiaBaseChatBubble.ZiaBaseChatBubbleInteraction,
                                    ZiaImageChatBubble.ZiaImageChatBubbleInteraction,
                                    ImageBubble.ImageBubbleInteraction,
                                    AudioBubble.AudioBubbleInteraction,
                                    SystemMessageType1Vh.SystemMessageType1Interaction,
                                    DocBubble.DocBubbleInteraction,
                                    ZCollapsibleButtonActionListener,
                                    ZV3ImageTextSnippetType30.V3ImageTextSnippetType30Interaction,
                                    ZImageTextSnippetType45.ImageTextSnippetType45Interaction,
                                    ZImageTextSnippetType27.ImageTextSnippetType27Interaction,
                                    WebViewBubble.WebViewBubbleInteraction,
                                    ZMultiSelectDropdownCheckboxSnippet.ZMultiSelectDropdownCheckboxSnippetInteraction,
                                    ZMultiSelectDropdownContainer.ZMultiSelectDropdownContainerInteraction,
                                    ZCheckboxSnippet.ZChecboxSnippetInteraction,
                                    ChatTextSnippetType3Interaction, JourneyMessageBubble.JourneyMessageBubbleInteraction,
                                    JourneyResponseMessageBubble.JourneyResponseMessageBubbleInteraction
