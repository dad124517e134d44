/*
 * Implements the type-9 V2 image text snippet interaction with a click callback that takes no
 * action, so clicks passed to it have no effect.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9.V2ImageTextSnippetDataType9;
import com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9.V2ImageTextSnippetType9Interaction;

public final class V2Type9ClickListener implements V2ImageTextSnippetType9Interaction {
    @Override
    public void onImageTextType9V2Click(V2ImageTextSnippetDataType9 v2ImageTextSnippetDataType9) {
    }
}
