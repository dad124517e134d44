/*
 * Handles the buttons of the selection screen's no-content view: the center button reloads the
 * selection data, and the bottom button defers to the interface's default behaviour.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView;

public final class NoContentInteraction implements ChatSDKNoContentView.ChatSDKNoContentViewInteraction {
    public final ItemSelectionV2Fragment controller;

    public NoContentInteraction(ItemSelectionV2Fragment itemSelectionV2Fragment) {
        this.controller = itemSelectionV2Fragment;
    }

    @Override
    public final void onBottomButtonClicked() {
        // Calls the Kotlin interface's generated default body, because a Java class can't inherit
        // it directly.
        ChatSDKNoContentView.ChatSDKNoContentViewInteraction.DefaultImpls.onBottomButtonClicked(this);
    }

    @Override
    public final void onCenterButtonClicked() {
        this.controller.loadSelectionData();
    }
}
