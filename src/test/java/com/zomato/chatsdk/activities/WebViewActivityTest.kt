/*
 * Builds WebViewActivity directly with extras and inspects, through the WebView shadow, what the
 * screen asked it to load. One test loads a URL under a header; the other gives HTML content,
 * which takes the place of the URL.
 */
package com.zomato.chatsdk.activities

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web screen (B17). Robolectric's WebView records what it is given to load and fetches nothing. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * setup() takes the screen through its full start-up, so the load has happened by the time it
     * returns.
     */
    private fun open(extras: Intent.() -> Unit): WebViewActivity {
        val app = ChatTestHost.start()
        return Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).apply(extras)).setup().get()
    }

    @Test
    fun showsItsUrlUnderItsHeader() {
        val screen = open { putExtra("HEADER_TEXT", "Help").putExtra("URL", "http://127.0.0.1:8080/help.html") }
        val web = screen.findViewById<WebView>(R.id.web_view)
        assertTrue("Help" in ChatTestHost.shownTexts(screen.window.decorView))
        assertEquals("http://127.0.0.1:8080/help.html", shadowOf(web).lastLoadedUrl)
        // Both JavaScript and DOM storage must be enabled.
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled)
    }

    @Test
    fun htmlContentIsShownInsteadOfTheUrl() {
        val screen = open { putExtra("HTML_CONTENT", "<p>Refunds take 5 days</p>").putExtra("URL", "http://127.0.0.1:8080/help.html") }
        val web = shadowOf(screen.findViewById<WebView>(R.id.web_view))
        // With HTML given, the URL extra is never loaded.
        assertNull(web.lastLoadedUrl)
        // The HTML reaches loadData base64-encoded, so it is decoded before comparing.
        assertEquals("<p>Refunds take 5 days</p>", String(Base64.decode(web.lastLoadData.data, Base64.DEFAULT)))
    }
}
