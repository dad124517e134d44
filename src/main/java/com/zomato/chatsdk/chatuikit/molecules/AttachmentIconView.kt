/*
 * Shows one attachment option as a round icon above a caption in a vertical, centred layout, and
 * reports taps through an optional callback. The constructor calls setupLayout once to set the
 * layout, padding, background and click listener. setData then rebuilds the child views from an
 * AttachmentIconData and stores that data in a field. The click listener reads that field only
 * when a tap happens, so taps before any setData call send nothing, and so do taps on data whose
 * iconType is null.
 */
package com.zomato.chatsdk.chatuikit.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

/**
 * Because interaction is a constructor property, it is fixed once the view is built; constructors
 * that leave it out keep it null, and clicks then reach no one.
 */
class AttachmentIconView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0,
    val interaction: AttachmentIconViewInteraction? = null
) : LinearLayout(ctx, attrs, defStyle, defStyleRes),
    DataBindable<AttachmentIconData> {

    /**
     * Holds the last non-null value passed to setData; the click listener reads its iconType.
     */
    private var data: AttachmentIconData? = null
    /**
     * Rebuilt on each setData call that has a non-null icon; otherwise it keeps the view from an
     * earlier call, even though that view was removed from the layout.
     */
    private var iconView: ZIconFontTextView? = null
    private var titleView: ZTextView? = null

    init {
        setupLayout()
    }

    private fun setupLayout() {
        orientation = VERTICAL
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setPaddingFromLayoutConfigData(
            LayoutConfigData(
                0,
                0,
                0,
                0,
                R.dimen.sushi_spacing_macro,
                R.dimen.sushi_spacing_macro,
                R.dimen.sushi_spacing_macro,
                R.dimen.sushi_spacing_macro
            )
        )
        layoutParams.gravity = Gravity.CENTER
        this.layoutParams = layoutParams
        gravity = Gravity.CENTER
        // The listener is set up once here, but it looks up data at tap time, so it always uses
        // the most recent binding.
        setOnClickListener {
            data?.apply {
                iconType?.let {
                    interaction?.attachmentIconViewClicked(icon = it)
                }
            }
        }
        setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY))
    }

    /**
     * Null input is ignored, so the earlier children and data stay in place. Otherwise
     * removeAllViews clears the old children so that repeated binds do not pile up views.
     */
    override fun setData(attachmentData: AttachmentIconData?) {
        attachmentData?.let {
            data = attachmentData
            removeAllViews()
            // With no icon, only the title is added, so the view shows text alone.
            attachmentData.icon?.let {
                iconView = ZIconFontTextView(context, null).apply {
                    layoutParams = LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.size_48),
                        resources.getDimensionPixelSize(R.dimen.size_48)
                    )
                    gravity = Gravity.CENTER
                    // The glyph text shrinks to fit the 48-size square: its size ranges from 1 up
                    // to the size_8 dimension, in steps of 1.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        this,
                        1,
                        AtomicUiKit.getDimensionPixelOffset(R.dimen.size_8),
                        1,
                        1
                    )
                    setIconData(
                        ZIconData.create(
                            iconData = it,
                            colorRes = R.color.sushi_white
                        )
                    )
                    // The circle's colour comes from the icon's bgColor through ChatUiKit; when
                    // that lookup returns null, the brand text colour token is used instead.
                    setCircularBackgroundDrawableWithStroke(
                        ChatUiKit.getColor(context, it.bgColor) ?: context.getResolvedColorToken(ColorToken.COLOR_TEXT_BRAND),
                        null,
                        null
                    )
                }
                addView(iconView)
            }
            // A new title view is always created, even when the title is null, so every bind adds
            // exactly one title child.
            titleView = ZTextView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                setPaddingFromLayoutConfigData(LayoutConfigData(0, 0, 0, 0, R.dimen.sushi_spacing_extra))
                gravity = Gravity.CENTER
            }
            gravity = Gravity.CENTER
            // data was set to attachmentData above, so this reads the title of the current
            // binding.
            titleView?.setTextData(
                ZTextData.create(
                    type = 13,
                    textData = data?.title,
                    colorAttr = R.attr.color_text_default,
                    colorRes = R.color.sushi_black
                )
            )

            addView(titleView)
        }
    }

    /**
     * Because this is a fun interface, callers can pass a lambda as the interaction.
     */
    fun interface AttachmentIconViewInteraction {
        fun attachmentIconViewClicked(icon: AttachmentIcon)
    }
}
