/*
 * Renders a closing banner: a markdown title above a flexbox of buttons, each inflated with a
 * subtitle under it. setData rebuilds the buttons from ClosingBannerType1ViewData, picks row or
 * column flow through setButtonContainerAlignment, and sizes each button by count, subtitle and
 * type. A tap on a button passes its ActionableButton to the interaction, given in the constructor
 * or later through setInteraction. The id of the last bound data is kept so that a repeated
 * non-empty id skips the rebuild.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ActionableButton
import com.zomato.chatsdk.chatuikit.data.ClosingBannerType1ViewData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class ClosingBannerViewType1 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: ClosingBannerViewType1Interaction? = null
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * Receives the ActionableButton of a tapped button; while no interaction is set, taps do
     * nothing.
     */
    interface ClosingBannerViewType1Interaction {
        fun onChatClosingBannerViewButtonClicked(actionableButton: ActionableButton)
    }

    private var interaction: ClosingBannerViewType1Interaction? = interaction
    /**
     * Id of the last bound data, compared in setData to skip rebuilding.
     */
    private var dataId: String? = null
    private val titleView: ZTextView
    private val buttonContainer: FlexboxLayout

    init {
        val view = View.inflate(ctx, R.layout.closing_banner_type_1_layout, this)
        titleView = view.findViewById(R.id.chat_closing_banner_text)
        buttonContainer = view.findViewById(R.id.chat_closing_buttons_container)
    }

    fun setInteraction(interactionProvider: ClosingBannerViewType1Interaction) {
        interaction = interactionProvider
    }

    // Buttons whose subtitles differ are always stacked in a column
    private fun setButtonContainerAlignment(cta: ClosingBannerType1ViewData) {
        // Example: subtitles null, null with alignment "horizontal" give ROW; subtitles null, "x"
        // give COLUMN whatever the alignment. Only ALIGNMENT_HORIZONTAL gives a row; "vertical",
        // null or any other value gives a column.
        var isSameRow = true
        cta.buttons?.forEachIndexed { index, buttonSpecifiedData ->
            if (index > 0 && buttonSpecifiedData.subtitle != cta?.buttons?.getSafely(index - 1)?.subtitle) {
                isSameRow = false
                return@forEachIndexed
            }
        }
        if (!isSameRow) {
            buttonContainer.flexDirection = FlexDirection.COLUMN
        } else if (cta.alignment == ALIGNMENT_HORIZONTAL) {
            buttonContainer.flexDirection = FlexDirection.ROW
        } else {
            buttonContainer.flexDirection = FlexDirection.COLUMN
        }
    }

    fun setData(cta: ClosingBannerType1ViewData?) {
        // Binding id "a" twice keeps the first views; a null or empty id always rebuilds.
        if (cta?.id.isNullOrEmpty().not() && cta?.id == dataId) {
            return
        }
        // Buttons are cleared before the null check, so binding null empties the container and
        // resets the stored id.
        buttonContainer.removeAllViews()
        dataId = cta?.id
        if (cta == null) {
            return
        }
        val len = cta?.buttons?.size ?: 0
        if (len == 0) {
            buttonContainer.visibility = GONE
        } else {
            buttonContainer.visibility = VISIBLE
        }
        cta?.buttons?.forEachIndexed { index, button ->
            val v = View.inflate(context, R.layout.layout_button_with_subtitle, null)
            val subtitleView = v.findViewById<ZTextView>(R.id.subtitle)
            val buttonView = v.findViewById<ZButton>(R.id.button)
            val type = button?.actionButton?.buttonData?.type
            // Gives the same result for every button, and sets flexDirection before the row check
            // below reads it.
            setButtonContainerAlignment(cta)
            // Two subtitle-less buttons in a row are kept on one line with no wrapping, each
            // asking for full width.
            if (len == 2 && button.subtitle == null && buttonContainer.flexDirection == FlexDirection.ROW) {
                buttonContainer.flexWrap = FlexWrap.NOWRAP
                v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                buttonView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else if (type != null && type != "text") {
                v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                buttonView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // With three buttons, the first two get sushi_spacing_macro below them and the
                // last gets none.
                if (index < len -1) {
                    v.setPadding(0, 0, 0, ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_macro))
                } else {
                    v.setPadding(0, 0, 0, 0)
                }
            }
            buttonView.setButtonDataWithVisibility(button?.actionButton?.buttonData)
            subtitleView.setTextDataWithMarkdown(ZTextData.create(13, button?.subtitle))
            buttonView.setOnClickListener {
                if (button?.actionButton != null) {
                    interaction?.onChatClosingBannerViewButtonClicked(button.actionButton)
                }
            }
            buttonContainer.addView(v)
        }
        titleView.setTextDataWithMarkdown(ZTextData.create(13, cta?.title))
        // A missing or empty title text gives the button container a top margin from
        // sushi_spacing_extra.
        if (cta?.title?.text == null || cta?.title?.text.isNullOrEmpty()) {
            buttonContainer.setMargin(
                top = R.dimen.sushi_spacing_extra
            )
        }
    }

    companion object {
        const val ALIGNMENT_HORIZONTAL = "horizontal"
        const val ALIGNMENT_VERTICAL = "vertical"
    }
}
