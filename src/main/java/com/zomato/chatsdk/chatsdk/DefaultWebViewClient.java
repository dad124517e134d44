package com.zomato.chatsdk.chatsdk;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Every navigation stays inside the WebView. No URL is intercepted or filtered.
 */
public final class DefaultWebViewClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Return false to load the URL within the WebView
        return false;
    }
}
