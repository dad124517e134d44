/*
 * Renders a row with an icon and text. init inflates the layout, caches the icon, title, subtitle
 * and dashed underline views, and attaches a scale animator. setData then writes one item's text,
 * icon, minimum height and underline visibility into those cached views.
 */
package com.zomato.ui.lib.organisms.snippets.icontext

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class ZIconTextSnippetType1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DataBindable<ZIconTextSnippetType1Data> {

    val leftIconView: ZIconFontTextView
    val subtitleView: ZTextView
    val titleView: ZTextView
    val dashedUnderlineView: ZRoundedImageView

    init {
        // Inflating into this frame attaches the layout's children here, so the findViewById
        // lookups below resolve against it.
        View.inflate(context, R.layout.layout_icon_text_snippet_type_1, this)

        leftIconView = findViewById(R.id.left_icon)
        subtitleView = findViewById(R.id.subtitle)
        titleView = findViewById(R.id.title)
        dashedUnderlineView = findViewById(R.id.location_dashed_underline)
        val locationContainer = findViewById<ConstraintLayout>(R.id.location_container)
        // The scale animator is set as this view's state list animator, so it plays when the
        // view's state changes.
        stateListAnimator = AnimatorInflater.loadStateListAnimator(
            context,
            R.animator.scale_animator
        )
    }

    override fun setData(data: ZIconTextSnippetType1Data?) {
        // A null item returns without touching the views, so they keep what the previous bind set.
        if (data == null) return

        // The line count uses the title's own maxLines, or 1 when the title or its maxLines is
        // null.
        titleView.setTextData(
            ZTextData.create(
                type = 35,
                textData = data.title,
                colorRes = R.color.sushi_grey_900,
                maxLines = data.title?.maxLines ?: 1
            )
        )
        subtitleView.setTextData(
            ZTextData.create(
                type = 23,
                textData = data.subtitle1,
                colorRes = R.color.sushi_grey_600,
                maxLines = data.subtitle1?.maxLines ?: 1
            )
        )
        leftIconView.setIconData(data.leftIcon)

        // Only an explicit true gets the size_52 minimum; false or null falls back to the femto
        // spacing dimension.
        val minHeight = when (data.shouldHaveMinHeight == true) {
            true -> context.getDimensionPixelOffset(R.dimen.size_52)
            else -> context.getDimensionPixelOffset(R.dimen.sushi_spacing_femto)
        }
        setMinimumHeight(minHeight)
        // As with the minimum height, a null flag counts as false, and GONE removes the underline
        // from layout instead of leaving blank space.
        dashedUnderlineView.visibility = when(data.shouldShowDashedUnderline == true) {
            true -> VISIBLE
            else -> GONE
        }
    }
}
