/*
 * Renders one quick-reply pill as a ZButton inside a FrameLayout and reports taps on it. The
 * button is created and wired once in init. setData stores the bound item and restyles that same
 * button from its buttonData, filling unset values such as type, corner radius, colours and text
 * size with defaults. The click and long-click listeners pass the item that setData stored most
 * recently to the QuickPillsInteraction given at construction, so a tap before any setData call
 * reports nothing.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.QuickPillsItemData
import com.zomato.chatsdk.chatuikit.helpers.QUICK_PILL_SIDE_MARGIN_RES
import com.zomato.chatsdk.chatuikit.helpers.buttonDrawablePadding
import com.zomato.chatsdk.chatuikit.helpers.resolveAndSetType
import com.zomato.chatsdk.chatuikit.helpers.singleLinePillMaxWidth
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

/**
 * interaction has no default value, so Kotlin callers that leave the earlier parameters at their
 * defaults must pass it by name.
 */
class QuickPill @JvmOverloads constructor(ctx: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0,
                                          defStyleRes: Int = 0,
                                          private val interaction: QuickPillsInteraction) :
    FrameLayout(ctx, attrs, defStyleAttr, defStyleRes), DataBindable<QuickPillsItemData> {

    val button: ZButton

    init {
        button = ZButton(ctx)
        addView(button)
        button.setMargin(QUICK_PILL_SIDE_MARGIN_RES, R.dimen.sushi_spacing_base,
                         QUICK_PILL_SIDE_MARGIN_RES, R.dimen.sushi_spacing_base)
        button.setPaddingDimens(null, R.dimen.sushi_spacing_macro,
                                null, R.dimen.sushi_spacing_macro)
        button.setOnClickListener {
            currentData?.let { item -> interaction.onPillSelected(item) }
        }
        // Returning true marks the long press as handled, so Android does not also deliver a click
        // for the same gesture.
        button.setOnLongClickListener {
            currentData?.let { item -> interaction.onPillLongClicked(item) }
            true
        }
    }

    /**
     * This initializer runs after the init block and leaves the value null, which is safe because
     * the listeners read it only when tapped.
     */
    private var currentData: QuickPillsItemData? = null

    override fun setData(t: QuickPillsItemData?) {
        // A null item changes nothing, so the button keeps whatever it was last bound to.
        t?: return
        currentData = t
        // The default is written back into the shared item, so anything that reads this buttonData
        // later also sees "outline".
        t.buttonData.type = t.buttonData.type ?: "outline"
        button.setButtonData(t.buttonData)
        // A border radius from the data is in dp and is converted to pixels; without one, the
        // kit's corner_radius dimension is used.
        button.setCornerRadiusInternal(
            t.buttonData.border?.radius?.dpToPX()
                ?: ChatUiKit.getDimensionPixelOffset(R.dimen.corner_radius)
        )
        button.setBackgroundColor(
            ChatUiKit.getColor(
                context,
                t.buttonData.bgColor
            ) ?: ChatUiKit.getColor(
                context,
                R.color.sushi_white
            )
        )
        // Elevation is raised only when shouldShowElevation is exactly true; both null and false
        // get the smaller femto spacing.
        button.elevation = if (t.buttonData.shouldShowElevation == true)
            context.getDimensionPixelOffset(R.dimen.sushi_spacing_pico).toFloat()
        else
            context.getDimensionPixelOffset(R.dimen.sushi_spacing_femto).toFloat()
        // Text colour falls back to the kit accent colour; if neither one resolves, the button
        // keeps its previous colour.
        ChatUiKit.getColor(
            context,
            t.buttonData.color ?: ChatUiKit.getAccentColorData()
        )?.let {
            button.buttonColor = it
        }
        button.compoundDrawablePadding = buttonDrawablePadding
        ChatUiKit.getColor(
            context,
            t.buttonData.borderColor ?: ChatUiKit.getAccentColorData()
        )?.let {
            button.strokeColor = ColorStateList.valueOf(it)
        }
        button.ellipsize = TextUtils.TruncateAt.END
        // The cap comes from singleLinePillMaxWidth, and any explicit width that
        // QuickPillsSnippet.setPillsData stored in t.width is applied after it.
        button.maxWidth = context.singleLinePillMaxWidth().toInt()
        t.width?.let {
            button.width = it
        }

        // Text size defaults to 13 when the font data gives none.
        button.resolveAndSetType(t.buttonData.font?.getTextSizeFromData() ?: 13)
        // lines holds the shared count computed in QuickPillsSnippet.setPillsData, so all pills in
        // one row show the same number of lines.
        t.lines?.let {
            button.setLines(it)
        }

    }


    interface QuickPillsInteraction {
        fun onPillSelected(data: QuickPillsItemData)
        fun onPillLongClicked(data: QuickPillsItemData)
    }


}
