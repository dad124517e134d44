/*
 * Turns a tap on the bottom actionable banner into a chat action. Every click is logged first,
 * with metadata taken from the view's tag. Only when that tag is a ChatBaseAction is it wrapped in
 * a one-item list and passed to the injected callback, marked with the bottom-banner origin. Any
 * other tag is logged and otherwise ignored.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction;
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger;
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreUtilsKt;
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerSnippet;
import com.zomato.chatsdk.repositories.data.ActionOrigin;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class BottomActionBannerClickListener implements BottomActionBannerSnippet.BottomActionBannerSnippetInteraction {
    public final Function2<List<ChatBaseAction>, ActionOrigin, Unit> actionCallback;

    public BottomActionBannerClickListener(Function2<? super List<ChatBaseAction>, ? super ActionOrigin, Unit> actionCallback) {
        // The cast drops the wildcard bounds so the stored callback can be invoked with a concrete
        // list and origin.
        this.actionCallback = (Function2<List<ChatBaseAction>, ActionOrigin, Unit>) (Function2) actionCallback;
    }

    @Override
    public final void onButtonClicked(Object tag) {
        ZChatSDKLogger.INSTANCE.trackJumboLogs("ACTIONABLE_BANNER_BUTTON_CLICKED", ChatCoreUtilsKt.getMetaDataForChatAction(tag instanceof ChatBaseAction ? (ChatBaseAction) tag : null));
        ChatBaseAction chatBaseAction = tag instanceof ChatBaseAction ? (ChatBaseAction) tag : null;
        if (chatBaseAction != null) {
            this.actionCallback.invoke(CollectionsKt.listOf(chatBaseAction), ActionOrigin.BOTTOM_ACTIONABLE_BANNER);
        }
    }
}
