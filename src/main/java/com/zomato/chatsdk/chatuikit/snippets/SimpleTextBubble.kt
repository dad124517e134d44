/*
 * Renders a chat text bubble. The constructor inflates a text layout with an optional left icon
 * into the base bubble's placeholder, and setData stores the typed bubble data before filling in
 * the message and icon. Text longer than 512 characters after markdown parsing is cut short and
 * ends in a bold read-more link. Tapping the link shows the full text and marks the data expanded,
 * so a later bind of the same data shows it whole.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.TextBubbleDataInterface
import com.zomato.chatsdk.chatuikit.helpers.linkifyMarkdown
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.parseMarkedDownText
import com.zomato.ui.atomiclib.utils.setColor
import com.zomato.ui.atomiclib.utils.setFont
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

open class SimpleTextBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: SimpleTextBubbleInteraction? = null,
) : BaseChatBubble(ctx, attrs, defStyleAttr, defStyleRes, interaction) {

    /**
     * Both views come from findViewById and are used only through safe calls, so a layout without
     * these ids leaves the parts unset instead of throwing.
     */
    private val messageArea: ZTextView?

    private var textBubbleData: TextBubbleDataInterface? = null

    @ColorRes
    private val defaultTextColor = R.color.sushi_black
    private val leftIconView: ZIconFontTextView?

    init {
        // The view is inflated without a parent, so the params built below are the only layout
        // params it gets when added.
        val view = inflate(ctx, R.layout.chat_text_bubble, null)
        // This searches the base bubble's own hierarchy; if the placeholder is missing, the
        // inflated view is never attached.
        val parentLayout = findViewById<LinearLayout>(R.id.layout_placeholder)
        leftIconView = view.findViewById(R.id.info_icon)
        messageArea = view.findViewById(R.id.message_area)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(
            0,
            AtomicUiKit.getDimensionPixelOffset(R.dimen.size_3),
            0,
            0
        )
        view.layoutParams = params
        parentLayout?.addView(view)
        
        val uiKitHelper = ChatUiKit.chatUiInitInterface
        // Only one of the two is set up, chosen by the global ChatUiKit config: long-press message
        // actions, or native text selection. With no config set, the text is selectable.
        if (uiKitHelper != null && uiKitHelper.shouldEnableMessageActions()) {
            setOnLongClickListener(messageArea)
        } else {
            messageArea?.setTextIsSelectable(true)
        }
        
        this.setImportanceForAccessibility(934890)
    }

    /**
     * Wraps the data at text size 14, falling back to the default colour attribute and colour
     * resource.
     */
    private fun setText(textData: TextData?) {
        val textDataZ = ZTextData.create(
            14,
            textData,
            colorAttr = R.attr.color_text_default,
            colorRes = defaultTextColor
        )

        setTalkbackText(textData?.text)

        messageArea?.apply {
            // Long messages are truncated with a "read more" span until the bubble is expanded
            if (textBubbleData?.isExpanded == true || parseMarkedDownText(context, textDataZ.text.toString()).length <= 512) {
                setTextDataWithMarkdown(textDataZ, isMarkdownEnabled = true, markdownVersion = textData?.markDownVersion ?: 2)
            } else {
                val textColor = textData?.color
                visibility = if (textDataZ.text.isEmpty()) View.GONE else View.VISIBLE
                val readMoreText = context.getString(R.string.chat_sdk_read_more)
                // For example, with a read-more string of 9 characters, a 600-character parsed
                // text keeps its first 503 characters, and the appended link brings the total to
                // exactly 512.
                val spannableStr = parseMarkedDownText(context, textDataZ.text.toString()).subSequence(0, 512 - readMoreText.length)
                val newText = TextUtils.concat(spannableStr, readMoreText)
                val ss = SpannableStringBuilder(newText)
                ss.setFont(context, zTextViewType = textDataZ.type)
                ss.setColor(context, color = ChatUiKit.getColor(context, textColor) ?: textDataZ.getTextColor(context))
                // The span covers only the trailing read-more characters, which are found by
                // counting back from the end of the builder.
                ss.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Shows the full text and colours its links again, then sets isExpanded so
                        // that later binds of this data skip truncation.
                        setTextDataWithMarkdown(textDataZ)
                        ChatUiKit.getColor(context, textBubbleData?.linkColor ?: textBubbleData?.text?.color)?.let {
                            this@apply.linkifyMarkdown(it)
                        } ?: this@apply.linkifyMarkdown(textDataZ.getTextColor(context))
                        textBubbleData?.isExpanded = true
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }, ss.length - readMoreText.length, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(
                    TextAppearanceSpan(context, R.style.TextAppearance_Sushi_Bold),
                    ss.length - readMoreText.length,
                    ss.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text = ss
            }

            // Link colour is chosen in this order: linkColor, then the text's own colour, then the
            // resolved default text colour. It runs after both branches.
            ChatUiKit.getColor(context, textBubbleData?.linkColor ?: textData?.color)?.let {
                this.linkifyMarkdown(it)
            } ?: this.linkifyMarkdown(textDataZ.getTextColor(context))
        }
    }

    override fun setData(t: BaseBubbleData?) {
        super.setData(t)
        // Data that is not text-typed returns after the base bind and leaves the previous text and
        // icon as they were.
        val baseDataTyped = t as? TextBubbleDataInterface ?: return
        this.textBubbleData = baseDataTyped
        setText(baseDataTyped.text)
        // The icon is always tinted with the default text colour; with no icon, the view is
        // hidden.
        baseDataTyped.leftIcon?.let {
            setIconData(
                leftIconView, ZIconData.create(it, colorRes = defaultTextColor)
            )
        } ?: kotlin.run {
            leftIconView?.visibility = View.GONE
        }
    }

    interface SimpleTextBubbleInteraction : BaseChatBubbleInteraction
}
