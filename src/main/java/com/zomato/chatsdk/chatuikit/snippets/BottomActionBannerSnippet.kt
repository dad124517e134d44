/*
 * Renders a BottomActionBannerData as a banner of markdown labels, an optional action button and a
 * tinted background, and passes button taps to a registered listener. setData stores the data and
 * rebuilds the child views. The click handler reads the stored data and interaction at tap time,
 * so setInteraction can be called before or after setData.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.setHapticFeedback
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class BottomActionBannerSnippet @JvmOverloads constructor(
    private val ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {
    private var data: BottomActionBannerData? = null
    private var interaction: BottomActionBannerSnippetInteraction? = null
    private val actionButton: ZButton
    private val textLayout: LinearLayout

    init {
        inflate(ctx, R.layout.bottom_action_banner, this)
        actionButton = findViewById(R.id.actionButton)
        textLayout = findViewById(R.id.textLayout)
    }

    private fun refreshContent() {
        // Cleared first so repeated setData calls replace the labels rather than append to them.
        textLayout.removeAllViews()
        data?.labels?.forEach {
            val textView = ZTextView(ctx)
            textView.setTextDataWithMarkdown(
                ZTextData.create(23, it, colorRes = R.color.sushi_yellow_900)
            )
            textLayout.addView(textView)
        }
        // Missing button type and size fall back to a small outline button
        data?.actionableButton?.buttonData?.apply {
            // Writes into the passed-in button data object, so these defaults stay on the caller's
            // data.
            type = type ?: "outline"
            size = size ?: "small"
        }
        actionButton.setButtonDataWithVisibility(data?.actionableButton?.buttonData)
        actionButton.setOnClickListener({
            handleButtonClick(this, it)
        })
        // With no colour given this falls back to yellow 100, and if the colour cannot be resolved
        // the previous background stays.
        val bgCol = data?.backgroundColor ?: ColorData("yellow", "100")
        getColorFromData(context, bgCol)?.let {
            setBackgroundColor(it)
        }

    }

    fun setData(data: BottomActionBannerData?) {
        // A null argument returns early, leaving the earlier data and views unchanged.
        this.data = data ?: return
        refreshContent()
    }

    fun setInteraction(interaction: BottomActionBannerSnippetInteraction) {
        this.interaction = interaction
    }

    interface BottomActionBannerSnippetInteraction {
        fun onButtonClicked(action: Any?)
    }

    companion object {
        /**
         * Reads the action from the current data when tapped, so a later setData changes what is
         * sent, and with no interaction set only the haptic feedback occurs.
         */
        private fun handleButtonClick(snippet: BottomActionBannerSnippet, view: View?) {
            view?.setHapticFeedback()
            snippet.interaction?.onButtonClicked(snippet.data?.actionableButton?.action)
        }
    }
}
