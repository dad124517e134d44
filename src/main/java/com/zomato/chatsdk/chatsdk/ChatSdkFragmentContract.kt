package com.zomato.chatsdk.chatsdk

import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView

/**
 * What a chat SDK fragment shows in its host's frame: header, no-content state, loader and app bar,
 * with its names for tracking.
 */
interface ChatSdkFragmentContract {
    fun setHeaderData(headerData: ChatHeaderData)

    fun showNoContent(retryLayoutData: ChatSDKNoContentViewData)

    /** By default the loader is the no-content view's progress bar. */
    fun setLoaderVisible(visible: Boolean) {
        getNoContentView()?.setProgressBarVisibility(visible)
    }

    fun updateVisibility()

    fun onRetryClicked()

    fun getNoContentView(): ChatSDKNoContentView?

    fun hasAppBar(): Boolean

    fun getAppBarHeight(): Int

    fun getAppBarLayout(): AppBarLayout?

    fun refreshData()

    fun getPageName(): String

    fun getFragmentTag(): String
}
