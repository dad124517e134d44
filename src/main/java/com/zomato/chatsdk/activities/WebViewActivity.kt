/*
 * Shows either inline HTML or a URL from the launching intent in a WebView beneath a header titled
 * from HEADER_TEXT. HTML_CONTENT wins when present. URL is read only when it is absent, and with
 * neither extra the WebView is hidden.
 */
package com.zomato.chatsdk.activities

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.WebView
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.BaseChatSDKActivity
import com.zomato.chatsdk.chatsdk.DefaultWebViewClient
import com.zomato.ui.atomiclib.data.text.TextData

class WebViewActivity : BaseChatSDKActivity() {
  private var webView: WebView? = null

  companion object {
    private const val DEFAULT_INDEX = 0
  }
  override val screenName: String get() = "WEB_VIEW_ACTIVITY"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_webview)
    appBarLayout = findViewById(R.id.appBarLayout)
    toolbar = findViewById(R.id.appbar_layout_tool_bar)
    webView = findViewById(R.id.web_view)
    val headerText =
      intent?.extras?.getString("HEADER_TEXT")
        ?: ""
    val headerModel = ChatHeaderData(TextData(headerText), null, null, null)

    bindHeaderData(headerModel)
    setHeaderVisible(true)

    // JavaScript and DOM storage are turned on before any content is loaded.
    webView?.settings?.apply {
      useWideViewPort = false
      javaScriptEnabled = true
      domStorageEnabled = true
    }
    webView?.webViewClient = DefaultWebViewClient()

    val htmlContent = intent?.extras?.getString("HTML_CONTENT")
    if (htmlContent != null) {
      webView?.visibility = View.VISIBLE
      // The HTML's UTF-8 bytes are encoded as unpadded Base64 to match the "base64" encoding
      // passed to loadData, so 4 bytes become 6 characters instead of 8. On failure the error is
      // logged, the WebView is hidden, and onCreate returns without loading anything.
      val encodedHtml =
        try {
          Base64.encodeToString(htmlContent.toByteArray(), Base64.NO_PADDING)
        } catch (e: Exception) {
          ZChatSDKLogger.logAndPrintException(e, true)
          webView?.visibility = View.GONE
          return
        }
      webView?.loadData(encodedHtml, "text/html", "base64")
    } else {
      intent?.extras?.getString("URL")?.let {
        webView?.loadUrl(it)
      } ?: run {
        webView?.visibility = View.GONE
      }
    }
  }

  override fun loadContent() {
    // No Content
  }

  override fun isHeaderEnabled(): Boolean = true
}
