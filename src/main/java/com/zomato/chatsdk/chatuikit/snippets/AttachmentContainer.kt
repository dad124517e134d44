/*
 * Shows a grid of attachment-type icons inside a rounded, bordered white card and forwards icon
 * taps to a listener. A ZTouchInterceptRecyclerView with a three-column GridLayoutManager is fed
 * by a UniversalAdapter whose one renderer, AttachmentIconVR, gets this view as its click
 * interaction. Taps come back through attachmentIconViewClicked and go to the listener set by
 * setInteraction; taps before that are dropped. Icons are only ever appended, so each attachIcons
 * call adds to what is already shown.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.molecules.AttachmentIconView
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.rv.renderers.AttachmentIconVR
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZTouchInterceptRecyclerView
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter

class AttachmentContainer
    @JvmOverloads
    constructor(
        ctx: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : FrameLayout(ctx, attributeSet, defStyleAttr, defStyleRes), AttachmentIconView.AttachmentIconViewInteraction {
        private val adapter: UniversalAdapter
        private var interactionListener: AttachmentContainerInteraction? = null

        init {
            val recyclerView =
                ZTouchInterceptRecyclerView(
                    ctx = ctx
                )
            // The renderer receives this container as its AttachmentIconViewInteraction, which is
            // how icon clicks reach attachmentIconViewClicked.
            adapter = UniversalAdapter(mutableListOf(AttachmentIconVR(this)))
            setRoundedRectangleBackgroundDrawableWithStroke(
                ResourceThemeResolver.getColor(context, R.color.sushi_white),
                context.resources.getDimension(R.dimen.corner_radius),
                ResourceThemeResolver.getColor(context, R.color.sushi_grey_200),
                context.resources.getDimensionPixelOffset(R.dimen.border_stroke_width)
            )
            // Full width and wrap height, so the card grows with the number of icon rows.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setPaddingFromLayoutConfigData(
                LayoutConfigData(
                    0,
                    0,
                    0,
                    0,
                    R.dimen.sushi_spacing_extra,
                    R.dimen.sushi_spacing_extra,
                    R.dimen.sushi_spacing_extra,
                    R.dimen.sushi_spacing_extra
                )
            )
            recyclerView.layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // The grid receives the same LayoutConfigData as the container, so that spacing is
            // applied both around the card border and again around the list.
            recyclerView.setPaddingFromLayoutConfigData(
                LayoutConfigData(
                    0,
                    0,
                    0,
                    0,
                    R.dimen.sushi_spacing_extra,
                    R.dimen.sushi_spacing_extra,
                    R.dimen.sushi_spacing_extra,
                    R.dimen.sushi_spacing_extra
                )
            )
            // Three columns; e.g. five icons lay out as one full row of three and a second row of
            // two.
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.adapter = adapter
            // Animates the icons as the grid lays out its children.
            recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(
                context,
                R.anim.icon_layout_animation
            )
            addView(recyclerView)
        }

        // Appends the whole list in one adapter call and keeps any icons already present.
        fun attachIcons(icons: List<AttachmentIconData>) {
            adapter.addItems(icons)
        }

        override fun attachmentIconViewClicked(icon: AttachmentIcon) {
            interactionListener?.attachmentIconClicked(icon)
        }

        interface AttachmentContainerInteraction {
            fun attachmentIconClicked(icon: AttachmentIcon)
        }

        // The vararg form adds icons one at a time, in argument order, after any already present.
        fun attachIcons(vararg icons: AttachmentIconData) {
            icons.forEach {
                adapter.addItem(it)
            }
        }

        // Replaces any earlier listener, so only one receives clicks.
        fun setInteraction(interaction: AttachmentContainerInteraction) {
            interactionListener = interaction
        }
    }
