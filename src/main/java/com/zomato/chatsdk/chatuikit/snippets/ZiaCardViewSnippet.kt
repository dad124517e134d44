/*
 * Builds a vertical card from one ZiaInteractiveChildData, entirely in the init block. The child's
 * type is cast to ZiaCardNonInteractiveType, and its cardType picks the layout. "pair" inflates
 * one key/value row per item, with spacer views between rows. "label" adds a single markdown text
 * view. Any other cardType, or a type that is not a ZiaCardNonInteractiveType, leaves the card
 * with only its background and margins.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ZiaCardNonInteractiveType
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.helpers.setTextDataMarkDownWthLinkify
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken

class ZiaCardViewSnippet @JvmOverloads constructor(ctx: Context,
                                                   set: AttributeSet? = null,
                                                   i: Int = 0,
                                                   res: Int = 0,
                                                   ziaInteractiveChildData: ZiaInteractiveChildData
 ) : LinearLayout(ctx, set, i, res) {

    private val context = ctx

    init {
        setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY))

        // The card fills its parent's width and wraps its height, inset by sushi_spacing_base on
        // both the start and end sides.
        val layoutParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParam.marginStart = AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
        layoutParam.marginEnd = AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
        this.layoutParams = layoutParam
        orientation = VERTICAL
        val cardNoneInteractiveType = ziaInteractiveChildData.type as? ZiaCardNonInteractiveType
        // A failed cast yields null here, so no branch matches and no child views are added.
        when (cardNoneInteractiveType?.cardType) {
            "pair" -> {
                // This holds a dimen resource id, not pixels; it is resolved to the spacer height
                // when each spacer is created. Only "small" and unknown values give size_2, while
                // null and "medium" both give size_6.
                val marginInDp = when (cardNoneInteractiveType.cardContent.margin) {
                    null -> R.dimen.size_6
                    "small" -> R.dimen.size_2
                    "medium" -> R.dimen.size_6
                    else -> R.dimen.size_2
                }
                // Used only to spot the last row; with null items the loop below never runs.
                // Example: 3 items add row, spacer, row, spacer, row, which is five children, with
                // no spacer after the last row.
                val itemSize = cardNoneInteractiveType.cardContent.items?.size ?: 0
                cardNoneInteractiveType.cardContent.items?.forEachIndexed { index, item ->
                    val inflatedLayout =
                        View.inflate(context, R.layout.zia_card_view_type_pair, null)
                    inflatedLayout.findViewById<ZTextView>(R.id.keyTextView).setTextDataMarkDownWthLinkify(
                        item.key, 12
                    )
                    inflatedLayout.findViewById<ZTextView>(R.id.valueTextView).setTextDataMarkDownWthLinkify(
                        item.value, 12
                    )
                    addView(inflatedLayout)
                    if (index != itemSize - 1) {
                        val view = View(context)
                        view.layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            context.getDimensionPixelOffset(marginInDp)
                        )
                        addView(view)
                    }
                }
            }

            "label" -> setCardLabelType(cardNoneInteractiveType)
        }
    }

    /**
     * Adds one ZTextView built in code rather than inflated, rendered with the same markdown
     * helper and argument as the pair rows.
     */
    private fun setCardLabelType(cardLabelType: ZiaCardNonInteractiveType) {
        val contentTextView = ZTextView(context)
        contentTextView.setTextDataMarkDownWthLinkify(cardLabelType.cardContent.content, 12)
        addView(contentTextView)
    }
}
