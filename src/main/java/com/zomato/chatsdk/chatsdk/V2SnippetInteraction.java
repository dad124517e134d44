/*
 * Routes a type-37 snippet's right-button click to the listing fragment's launchAction. It passes
 * the layout, the clicked action, the snippet ID, the right button's identification ID and the
 * button's secondary click actions. Clicks on the snippet itself take no action.
 */
package com.zomato.chatsdk.chatsdk;

import android.widget.LinearLayout;

import com.zomato.ui.atomiclib.data.IdentificationData;
import com.zomato.ui.atomiclib.data.action.ActionItemData;
import com.zomato.ui.atomiclib.data.button.ButtonData;
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type37.V2ImageTextSnippetDataType37;
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type37.V2ImageTextSnippetType37Interaction;

import java.util.List;

public final class V2SnippetInteraction implements V2ImageTextSnippetType37Interaction {
    public final ChatGenericListingFragment controller;
    public final LinearLayout layout;

    public V2SnippetInteraction(ChatGenericListingFragment chatGenericListingFragment, LinearLayout linearLayout) {
        this.controller = chatGenericListingFragment;
        this.layout = linearLayout;
    }

    /**
     * The snippet ID, the button ID and the secondary actions each become null when their source
     * (snippet, button or identification data) is null. Only the layout and the action are passed
     * on as received.
     */
    @Override
    public void onV2ImageTextSnippetType37RightButtonClicked(
            V2ImageTextSnippetDataType37 v2ImageTextSnippetDataType37,
            ActionItemData actionItemData) {
        List<ActionItemData> secondaryClickActions = null;
        IdentificationData identificationData;
        String id = v2ImageTextSnippetDataType37 != null ? v2ImageTextSnippetDataType37.getId() : null;
        ButtonData rightButton =
                v2ImageTextSnippetDataType37 != null ? v2ImageTextSnippetDataType37.getRightButton() : null;
        String buttonId =
                (rightButton == null || (identificationData = rightButton.getIdentificationData()) == null)
                        ? null : identificationData.getId();
        // The same right button getter supplies the secondary click actions.
        ButtonData secondRightButton =
                v2ImageTextSnippetDataType37 != null ? v2ImageTextSnippetDataType37.getRightButton() : null;
        if (secondRightButton != null) {
            secondaryClickActions = secondRightButton.getSecondaryClickActions();
        }
        // Example: snippet ID "s1" and right button ID "b1" with two secondary actions call
        // launchAction(layout, action, "s1", "b1", those two actions).
        this.controller.launchAction(this.layout, actionItemData, id, buttonId, secondaryClickActions);
    }

    @Override
    public void onV2ImageTextSnippetType37SnippetClicked(ActionItemData actionItemData) {
    }
}
