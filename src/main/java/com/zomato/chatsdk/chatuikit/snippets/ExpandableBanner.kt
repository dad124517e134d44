/*
 * A vertical banner with a title, a subtitle and an optional markdown body that the user reveals
 * or hides by tapping anywhere on it. setData binds text, colours and the starting open state from
 * ExpandableBannerViewData and keeps the data in viewData. The click listener set up in init reads
 * viewData and the current visibility of expandedView to pick a direction. It then logs a tracking
 * event, rotates the icon and animates through expandContent or collapseContent. Taps do nothing
 * until setData has supplied expanded content.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.core.view.isVisible

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ExpandableBannerViewData
import com.zomato.chatsdk.chatuikit.helpers.linkifyMarkdown
import com.zomato.chatsdk.chatuikit.helpers.rotateFromCenter
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.lib.utils.collapse
import com.zomato.ui.lib.utils.expand

import java.util.HashMap

class ExpandableBanner @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    private val headerTitle: ZTextView
    private val headerSubtitle: ZTextView
    private val expandIcon: ZIconFontTextView
    private val expandedView: LinearLayout
    private val expandedContent: ZTextView
    private val topSeparator: ZSeparator
    private val middleSeparator: ZSeparator
    private val bottomSeparator: ZSeparator
    private var viewData: ExpandableBannerViewData? = null

    init {
        // Inflates into this view first; every findViewById below depends on it.
        inflate(context, R.layout.chat_expandable_banner, this)
        headerTitle = findViewById(R.id.header_title)
        headerSubtitle = findViewById(R.id.header_subtitle)
        expandIcon = findViewById(R.id.expandable_icon)
        expandedView = findViewById(R.id.expanded_view)
        expandedContent = findViewById(R.id.expanded_content)
        topSeparator = findViewById(R.id.top_separator)
        middleSeparator = findViewById(R.id.middle_separator)
        bottomSeparator = findViewById(R.id.bottom_separator)
        val sv = findViewById<ScrollView>(R.id.sv)
        orientation = VERTICAL
        bindClickListener()
    }

    /**
     * Can be called again to rebind; viewData is replaced, so the click listener always follows
     * the latest data.
     */
    fun setData(t: ExpandableBannerViewData) {
        viewData = t

        headerTitle.setTextData(
            ZTextData.create(
                textSize = 24,
                textData = t.headerTitle,
                colorAttr = R.attr.color_text_default,
                maxLines = 2,
            ),
        )
        headerSubtitle.setTextData(
            ZTextData.create(
                textSize = 13,
                textData = t.headerSubtitle,
                maxLines = 3,
                colorRes = R.color.sushi_grey_600,
            ),
        )

        // Without expanded content the icon and body are hidden, and the takeIf in the click
        // listener ignores taps.
        if (t.expandedContent != null) {
            expandIcon.visibility = View.VISIBLE
            // A null isExpanded is treated as collapsed.
            val isExpanded = t.isExpanded ?: false
            expandIcon.setIconData(
                ZIconData.create(
                    IconData(
                        _code = if (isExpanded) "E901" else "E900",
                        color = ColorData("black", null),
                    ),
                ),
            )
            expandedView.visibility = if (isExpanded) View.VISIBLE else View.GONE
            setExpandedContent(t.expandedContent)
        } else {
            expandIcon.visibility = View.GONE
            expandedView.visibility = View.GONE
        }

        // Each colour falls back to a blue resource when ChatUiKit.getColor returns null. One
        // border colour is applied to all three separators.
        setBackgroundColor(
            ChatUiKit.getColor(context, t.bgColor) ?: ChatUiKit.getColor(
                context,
                R.color.sushi_blue_050,
            ),
        )
        topSeparator.setSeparatorColor(
            ChatUiKit.getColor(context, t.borderColor) ?: ChatUiKit.getColor(
                context,
                R.color.sushi_blue_200,
            ),
        )
        middleSeparator.setSeparatorColor(
            ChatUiKit.getColor(context, t.borderColor) ?: ChatUiKit.getColor(
                context,
                R.color.sushi_blue_200,
            ),
        )
        bottomSeparator.setSeparatorColor(
            ChatUiKit.getColor(context, t.borderColor) ?: ChatUiKit.getColor(
                context,
                R.color.sushi_blue_200,
            ),
        )
    }

    /**
     * maxLines is capped at 10: a value of 25 becomes 10, 4 stays 4, and null becomes 10.
     */
    private fun setExpandedContent(it: TextData) {
        val textData = it.run {
            ZTextData.create(
                textSize = 12,
                textData = this,
                maxLines = minOf(it.maxLines ?: 10, 10),
            )
        }
        expandedContent.setTextDataWithMarkdown(textData, isMarkdownEnabled = true, markdownVersion = 2)
        // Runs after the markdown is set, so links are found in the rendered text and take the
        // text's own colour.
        expandedContent.linkifyMarkdown(textData.getTextColor(context))
    }

    /**
     * The speed lambda divides the value it receives by screen density, truncates the result and
     * then doubles it. For example, 301 at density 3 gives 100.33, which becomes 100 and then 200.
     */
    fun expandContent() {
        expandedView.expand(calculateSpeed = {
            (it / expandedView.resources.displayMetrics.density).toLong() * 2
        })
    }

    fun bindClickListener() {
        setOnClickListener {
            // The direction comes from whether expandedView is visible now, not from isExpanded,
            // which only records the starting state.
            viewData?.takeIf { data -> data.expandedContent != null }?.let {
                // The event name is chosen before the animation starts, so it reflects the state
                // the banner is leaving.
                ChatUiKit.trackJumboEvent(
                    if (expandedView.isVisible) "EXPANDABLE_BANNER_COLLAPSING" else "EXPANDABLE_BANNER_EXPANDING",
                    getTrackingMetaData(),
                )
                if (expandedView.isVisible) {
                    // The icon glyph is chosen by isExpanded, so its resting rotation is 0 in its
                    // starting state and ±180 after one toggle. These angle pairs move between
                    // those two values, for example 0 to 180 when a banner that started expanded
                    // collapses.
                    if (viewData?.isExpanded == true) {
                        expandIcon.rotateFromCenter(0f, 180f)
                    } else {
                        expandIcon.rotateFromCenter(-180f, 0f)
                    }
                    collapseContent()
                } else {
                    if (viewData?.isExpanded == true) {
                        expandIcon.rotateFromCenter(180f, 0f)
                    } else {
                        expandIcon.rotateFromCenter(0f, -180f)
                    }
                    expandContent()
                }
            }
        }
    }

    /**
     * Reads the text currently set on the views, so the body text is included even while it is
     * collapsed.
     */
    fun getTrackingMetaData(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("title", headerTitle.text.toString())
            put("subtitle", headerSubtitle.text.toString())
            put("content", expandedContent.text.toString())
        }
    }

    fun collapseContent() {
        expandedView.collapse(calculateSpeed = {
            (it / expandedView.resources.displayMetrics.density).toLong() * 2
        })
    }

    companion object
}
