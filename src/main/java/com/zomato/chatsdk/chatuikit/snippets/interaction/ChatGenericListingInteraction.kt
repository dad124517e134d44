/*
 * Gathers the callbacks of seven parent interfaces (image-text, header, button, checkbox and
 * multi-select dropdown) into one type that a single listing handler implements, with no members
 * of its own.
 */
package com.zomato.chatsdk.chatuikit.snippets.interaction

import com.zomato.ui.atomiclib.utils.rv.ZButtonActionListener
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZCheckboxSnippet
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZMultiSelectDropdownCheckboxSnippet
import com.zomato.ui.lib.organisms.snippets.headers.ZSnippetHeaderType4V2
import com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9.V2ImageTextSnippetType9Interaction
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type37.V2ImageTextSnippetType37Interaction
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type79.ZV2ImageTextSnippetType79

/**
 * The two checkbox interfaces also appear in ChatMessagesInteraction, so an object implementing
 * both types satisfies them with one set of methods.
 */
interface ChatGenericListingInteraction : ZV2ImageTextSnippetType79.ZV2ImageTextSnippetType79Interaction,
    ZSnippetHeaderType4V2.ZSnippetHeaderType4V2Interaction,
    ZButtonActionListener,
    V2ImageTextSnippetType9Interaction,
    V2ImageTextSnippetType37Interaction,
    ZMultiSelectDropdownCheckboxSnippet.ZMultiSelectDropdownCheckboxSnippetInteraction,
    ZCheckboxSnippet.ZChecboxSnippetInteraction
