/*
 * Builds a full-width tappable option row that shows up to three markdown labels from the child
 * data and reports taps through an optional callback. The init block inflates the layout into this
 * view, binds labels 0, 1 and 2 to the title, subtitle and info text views, and then installs the
 * click listener. A tap goes to onOptionClick, which hands back the same child data given at
 * construction, so the receiver learns which option was picked. With no interaction supplied, a
 * tap does nothing.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

/**
 * The interaction parameter has a default and the child data does not, so the child data must be
 * passed by name when earlier arguments are skipped.
 */
class ZiaSingleSelectOptionSnippet @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private val interaction: ZiaSingleSelectOptionSnippetInteraction? = null,
    private val ziaInteractiveChildData: ZiaInteractiveChildData
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    private fun onOptionClick(view: View) {
        interaction?.ziaSingleSelectOptionSelected(ziaInteractiveChildData)
    }

    init {
        // Passing this as the root attaches the inflated layout directly under this LinearLayout,
        // so the returned view is this view and the lookups below search its children.
        val root = View.inflate(context, R.layout.zia_single_select_option_snippet, this)
        val titleTextView = root.findViewById<ZTextView>(R.id.titleTextView)
        val subtitleTextView = root.findViewById<ZTextView>(R.id.subtitleTextView)
        val infoTextView = root.findViewById<ZTextView>(R.id.infoTextView)
        root.setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY))
        // These params make the row fill its parent's width and wrap its height, unless the parent
        // replaces them when adding it.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Labels are read by index, and the safe call means a label that is absent adds no crash
        // here, so null text data is passed on.
        titleTextView.setTextDataWithMarkdown(ZTextData.create(12, ziaInteractiveChildData.content.labels.getSafely(0)?.textData))
        // Only the subtitle is given an explicit text color attribute; the title and info views
        // use whatever ZTextData.create applies by default.
        subtitleTextView.setTextDataWithMarkdown(ZTextData.create(12, ziaInteractiveChildData.content.labels.getSafely(1)?.textData, colorAttr = R.attr.color_text_default))
        infoTextView.setTextDataWithMarkdown(ZTextData.create(12, ziaInteractiveChildData.content.labels.getSafely(2)?.textData))
        // The whole row is the click target, not the individual text views.
        setOnClickListener { onOptionClick(it) }
        setImportanceForAccessibility(934890)
    }

    interface ZiaSingleSelectOptionSnippetInteraction {
        fun ziaSingleSelectOptionSelected(data: ZiaInteractiveChildData)
    }
}
