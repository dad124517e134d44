/*
 * Joins the radio-button and multi-item selection callbacks into one type, declaring no members of
 * its own.
 */
package com.zomato.chatsdk.chatuikit.snippets.interaction

import com.zomato.chatsdk.chatuikit.snippets.ChatMultiItemSelectionSnippet
import com.zomato.ui.atomiclib.snippets.radiobutton.type3.ZRadioButtonSnippetType3

interface BottomSheetInteraction
    : ZRadioButtonSnippetType3.Interaction,
    ChatMultiItemSelectionSnippet.ChatMultiItemSelectionSnippetInteraction
