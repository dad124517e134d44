/*
 * Banner callback that, when the banner reaches its transition state, rebuilds the fragment's
 * bottom banner snippet data from the stored response data, with the flag set to true.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.activities.fragments.ChatMainWindowFragment;
import com.zomato.chatsdk.chatcorekit.network.response.CustomBottomBannerData;
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet;

public final class BannerTransitionCallback implements CustomBottomBannerSnippet.CustomBottomBannerSnippetCallback {
    public final ChatMainWindowFragment fragment;
    public final CustomBottomBannerData data;

    public BannerTransitionCallback(ChatMainWindowFragment chatMainWindowFragment, CustomBottomBannerData customBottomBannerData) {
        this.fragment = chatMainWindowFragment;
        this.data = customBottomBannerData;
    }

    @Override
    public void onCustomBottomBannerTransitionStateReached() {
        CustomBottomBannerSnippet customBottomBannerSnippet = this.fragment.getCustomBottomBanner();
        // The fragment may have no banner view, and then nothing is updated.
        if (customBottomBannerSnippet != null) {
            customBottomBannerSnippet.setData(ChatUiDataMapper.INSTANCE.createCustomBottomBannerSnippetData(this.data, true));
        }
    }
}
