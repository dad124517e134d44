/*
 * Extends the attachment bubble with a content area that shows either rich text in a TextView or
 * raw HTML in a WebView. init inserts the media layout into the base bubble's placeholder, sizes
 * the WebView container to half its width, and sets up the "view full content" button. setData
 * passes the data to the superclass, stores the WebViewBubbleData, and calls setRichText to choose
 * a branch. Empty rich text loads htmlString into the WebView. Otherwise the text is capped at
 * maxLines, and after layout the button shows if that cap is reached. The overlay, overlay text
 * and button all report taps through the interaction, passing the stored data.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spanned
import android.util.AttributeSet
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.helpers.MaxWidthLinearLayout
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable

class WebViewBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    override val interaction: WebViewBubbleInteraction? = null
) : AttachmentBubble(ctx, attrs, defStyleAttr, defStyleRes, interaction) {

    companion object {
        /**
         * ARROW_FILLED_ICON_CODE and SUFFIX_ICON_FONT_SIZE describe the button's suffix icon.
         * DEFAULT_MAX_LINES serves as both the text cap and the button threshold when the data has
         * no maxLines.
         */
        const val ARROW_FILLED_ICON_CODE = "e932"
        const val SUFFIX_ICON_FONT_SIZE = "600"
        const val DEFAULT_MAX_LINES = 7
    }

    /**
     * Holds the latest WebViewBubbleData. setRichText, updateReadMoreVisibility and the click
     * handlers all read it.
     */
    var webViewData: WebViewBubbleData? = null
    private val webView: WebView?
    private val webViewOverlay: View?
    private val webViewOverlayTextContainer: LinearLayout?
    private val webViewContainer: FrameLayout?
    private val readMoreButton: ZButton?
    private val htmlStringTextView: TextView?

    init {
        // These lookups run on views the superclass constructor has already inflated, because
        // Kotlin runs the superclass initialization before this init block.
        val placeholderLayout: LinearLayout = findViewById(R.id.layout_placeholder)
        val mediaBubbleView = View.inflate(ctx, R.layout.chat_media_bubble_layout, null)
        val layout = findViewById<MaxWidthLinearLayout>(R.id.base_chat_snippet)
        // The width is the bubble's maximum width minus size_21. For example, a 700 px maximum
        // with a 40 px offset gives 660 px.
        val bubbleMaxWidth = layout.getMaxBubbleWidth(ChatUiKit.chatUiInitInterface?.expandChatBubbleCompletely() == true) - ChatUiKit
                .getDimensionPixelOffset(R.dimen.size_21)
        // Index 1 places the media layout after the placeholder's first child. The placeholder
        // must therefore already have at least one child.
        placeholderLayout.addView(mediaBubbleView, 1)
        webView = mediaBubbleView.findViewById(R.id.webView)
        webViewOverlay = mediaBubbleView.findViewById(R.id.webView_overlay)
        webViewOverlayTextContainer = mediaBubbleView.findViewById(R.id.webView_overlay_text_container)
        webViewContainer = mediaBubbleView.findViewById(R.id.web_view_container)
        readMoreButton = mediaBubbleView.findViewById(R.id.read_more_button)
        htmlStringTextView = mediaBubbleView.findViewById(R.id.html_string_textview)
        webView?.setBackgroundColor(ChatUiKit.getColor(context, R.color.color_transparent))
        // Returning true only for ACTION_MOVE consumes drags, so the WebView does not scroll. Taps
        // still pass through.
        webView?.setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE }
        webViewContainer?.apply {
            // The container is as wide as the computed width and half as tall. A width of 660 px
            // gives 330 px.
            layoutParams = LinearLayout.LayoutParams(bubbleMaxWidth, bubbleMaxWidth / 2).apply {
                bottomMargin = ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
            }
            setRoundedRectangleBackgroundDrawable(
                    ChatUiKit.getColor(context, R.color.color_transparent),
                    ChatUiKit.getDimensionPixelOffset(R.dimen.dimen_12)
            )
            // Clipping to the outline makes the WebView follow the rounded rectangle background.
            clipChildren = true
            clipToOutline = true
        }
        htmlStringTextView?.apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        setViewMoreButton(ChatUiKit.getString(R.string.view_full_content))
        setClickListeners()
    }

    private fun setViewMoreButton(text: String) {
        val data = ButtonData().apply {
            this.text = text
            this.suffixIcon = IconData(ARROW_FILLED_ICON_CODE, fontSize = SUFFIX_ICON_FONT_SIZE)
        }
        readMoreButton?.setButtonDataWithVisibility(data)
        readMoreButton?.compoundDrawablePadding = ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)
        readMoreButton?.setPaddingDimens(top = R.dimen.sushi_spacing_mini, bottom = R.dimen.sushi_spacing_mini)
        readMoreButton?.buttonColor = ChatUiKit.getAccentColor(context)
        readMoreButton?.compoundDrawableTintList = ColorStateList.valueOf(ChatUiKit.getAccentColor(context))
    }

    private fun setWebViewData(rawHtmlString: String?) {
        // A null or empty string hides the whole WebView container instead of loading a blank
        // page.
        if (rawHtmlString.isNullOrEmpty()) {
            webViewContainer?.visibility = View.GONE
            return
        }
        val encodedHtmlString = try {
            // The HTML is Base64-encoded so that loadData can take it with the "base64" encoding,
            // which avoids percent-escaping characters such as '#' or '%'. toByteArray uses UTF-8.
            Base64.encodeToString(rawHtmlString.toByteArray(), Base64.NO_PADDING)
        } catch (e: Exception) {
            // When encoding fails, the exception is logged and the container is hidden.
            ChatUiKit.logChatException(e, true)
            webViewContainer?.visibility = View.GONE
            return
        }
        webView?.loadData(encodedHtmlString, "text/html", "base64")
    }

    fun setClickListeners() {
        // The overlay text container, the overlay and the read-more button each end up calling
        // onWebViewBubbleReadMoreClicked with webViewData.
        webViewOverlayTextContainer?.setOnClickListener { onReadMoreClick() }
        webViewOverlay?.setOnClickListener { onReadMoreButtonClick() }
        readMoreButton?.setOnClickListener { onOverlayClick() }
    }

    fun setRichText(richText: Spanned?) {
        // Empty rich text selects the HTML branch: the text and button are hidden, and the
        // container is shown before loading.
        if (richText.isNullOrEmpty()) {
            webViewContainer?.visibility = View.VISIBLE
            htmlStringTextView?.visibility = View.GONE
            readMoreButton?.visibility = View.GONE
            setWebViewData(webViewData?.htmlString)
        } else {
            htmlStringTextView?.apply {
                text = richText
                maxLines = webViewData?.maxLines ?: DEFAULT_MAX_LINES
                visibility = View.VISIBLE
            }
            webViewContainer?.visibility = View.GONE
            // lineCount is only known after layout, so the visibility check is posted to run once
            // the TextView has been measured.
            htmlStringTextView?.post { updateReadMoreVisibility() }
        }
    }

    override fun setData(data: BaseBubbleData?) {
        // The base bubble is bound first. Non-WebViewBubbleData input then stops there, leaving
        // webViewData unchanged.
        super.setData(data)
        (data as? WebViewBubbleData)?.let {
            webViewData = it
            setRichText(it.richText)
        }
    }

    private fun onReadMoreClick() {
        interaction?.onWebViewBubbleReadMoreClicked(webViewData)
    }

    private fun updateReadMoreVisibility() {
        val linesCount = htmlStringTextView?.lineCount ?: 0
        val maxLinesAllowed = webViewData?.maxLines ?: DEFAULT_MAX_LINES
        // The button shows once the lines reach the limit. With the default of 7, seven lines show
        // it and six lines hide it.
        if (linesCount >= maxLinesAllowed) {
            readMoreButton?.visibility = View.VISIBLE
        } else {
            readMoreButton?.visibility = View.GONE
        }
    }

    private fun onOverlayClick() {
        interaction?.onWebViewBubbleReadMoreClicked(webViewData)
    }

    private fun onReadMoreButtonClick() {
        interaction?.onWebViewBubbleReadMoreClicked(webViewData)
    }

    interface WebViewBubbleInteraction : AttachmentBubble.AttachmentBubbleInteraction {
        fun onWebViewBubbleReadMoreClicked(webViewData: WebViewBubbleData?)
    }
}
