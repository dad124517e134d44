/*
 * Renders one row with a title, a subtitle, a checkbox and a right icon, inflated once from a
 * layout and filled by setData. setData binds each child from ZCheckboxSnippetData, then applies
 * padding and a background with per-corner radii and an optional border stroke. The bound data is
 * kept in snippetData. When the box is toggled, the new state is written back into the checkbox
 * model and the whole snippet data goes to the optional interaction. Views are looked up as
 * nullable, so a missing child id just skips that part of the binding.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.zomato.ui.atomiclib.atom.ZCheckBox
import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setIconData
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.checkbox.CheckBoxData
import com.zomato.ui.atomiclib.data.checkbox.ZCheckboxData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class ZCheckboxSnippet @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyleAttributes: Int = 0,
    var interaction: ZCheckboxSnippet.ZChecboxSnippetInteraction? = null
) : LinearLayout(context, attributeSet, defaultStyleAttributes), DataBindable<ZCheckboxSnippetData> {

    /**
     * Last non-null data passed to setData. onCheckChanged reports it to the interaction, so it
     * stays null until the first real bind.
     */
    private var snippetData: ZCheckboxSnippetData? = null

    private val titleView: StaticTextView?
    private val subtitleView: StaticTextView?
    private val checkBox: ZCheckBox?
    private val rightIconView: StaticIconView?

    init {
        // Inflating with this as the root adds the layout's views as children of this
        // LinearLayout, and the lookups below search that tree.
        val container = View.inflate(context, R.layout.chat_checkbox_snippet, this)
        val leftContainer = container.findViewById<LinearLayout>(R.id.left_container)
        titleView = container.findViewById(R.id.title)
        subtitleView = container.findViewById(R.id.subtitle)
        val rightContainer = container.findViewById<LinearLayout>(R.id.right_container)
        checkBox = container.findViewById(R.id.checkbox)
        rightIconView = container.findViewById(R.id.right_icon)
    }

    /**
     * One empty state array matches every view state, so the checkbox gets a single tint whether
     * checked or not. When colorData is null, or resolves to no color, the theme's themeColor500
     * attribute is used.
     */
    private fun setCheckBoxButtonTint(colorData: ColorData?) {
        val color = colorData?.let {
            getColorFromData(context, it)
        } ?: getColorFromAttr(context, R.attr.themeColor500)

        val states = arrayOf(intArrayOf())
        val colors = intArrayOf(color)

        checkBox?.buttonTintList = ColorStateList(states, colors)
    }

    private fun setCheckboxData(checkboxData: CheckBoxData?) {
        // The listener is removed before new checkbox data is applied, so setting the bound
        // checked state does not call onCheckChanged and notify the interaction. It is attached
        // again afterwards with the new CheckBoxData captured.
        checkBox?.setOnCheckedChangeListener(null)
        checkBox?.setCheckBoxData(ZCheckboxData.create(checkboxData))
        checkBox?.setOnCheckedChangeListener { compoundButton, isChecked ->
            onCheckChanged(checkboxData, compoundButton, isChecked)
        }
    }

    private fun setRightIconData(rightIconData: IconData?) {
        rightIconView?.let {
            it.setIconData(ZIconData.create(iconData = rightIconData))
        }
    }

    private fun setSubtitleData(subtitleData: TextData?) {
        subtitleView?.setTextData(
            ZTextData.create(
                textData = subtitleData,
                type = 12,
                colorAttr = R.attr.color_text_default,
                colorRes = R.color.sushi_grey_400
            )
        )
    }

    private fun setTitleData(titleData: TextData?) {
        titleView?.setTextData(
            ZTextData.create(
                textData = titleData,
                type = 33,
                colorAttr = R.attr.color_text_default,
                colorRes = R.color.sushi_black
            )
        )
    }

    override fun setData(t: ZCheckboxSnippetData?) {
        // Null input is ignored, and the views keep whatever was bound before.
        if (t == null) return
        snippetData = t

        setTitleData(snippetData?.titleData)
        setSubtitleData(snippetData?.subtitleData)
        setCheckboxData(snippetData?.checkbox)
        setCheckBoxButtonTint(snippetData?.checkbox?.color)
        setRightIconData(snippetData?.rightIcon)

        // Layout config padding wins, and spacing config is used only when layoutConfigData is
        // null.
        snippetData?.layoutConfigData?.let {
            setPaddingFromLayoutConfigData(this, it)
        } ?: setPaddingFromSpacingConfigData(this, snippetData?.spacingConfigData)

        val backgroundColor = getColorFromData(context, snippetData?.snippetBGColor)
            ?: getColorFromAttr(context, R.attr.color_surface_primary)

        // Each corner takes its own radius, else the shared cornerRadius, else 0, converted from
        // dp to pixels. For example, topLeftRadius 8 with cornerRadius 4 and no other per-corner
        // values gives 8dp at top-left and 4dp at the other three corners.
        val tl = snippetData?.snippetCornerRadiusData?.topLeftRadius ?: snippetData?.cornerRadius
        val topLeftRadius = tl?.let { it.dpToPXFloat() } ?: 0f

        val tr = snippetData?.snippetCornerRadiusData?.topRightRadius ?: snippetData?.cornerRadius
        val topRightRadius = tr?.let { it.dpToPXFloat() } ?: 0f

        val bl = snippetData?.snippetCornerRadiusData?.bottomLeftRadius ?: snippetData?.cornerRadius
        val bottomLeftRadius = bl?.let { it.dpToPXFloat() } ?: 0f

        val br = snippetData?.snippetCornerRadiusData?.bottomRightRadius ?: snippetData?.cornerRadius
        val bottomRightRadius = br?.let { it.dpToPXFloat() } ?: 0f

        // Each corner takes an x and a y radius
        val cornerRadius = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius,
        )
        // Only the first border color is used, falling back to the grey 050 theme attribute. The
        // stroke width is 0 when no border width is given.
        val stroke = snippetData?.border?.colors?.getSafely(0)
        val colorStroke = getColorFromData(context, stroke)
            ?: getColorFromAttr(context, R.attr.color_base_grey_050)
        val strokeWidth = snippetData?.border?.width?.dpToPX() ?: 0

        setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            this,
            backgroundColor,
            cornerRadius,
            colorStroke,
            strokeWidth
        )
    }

    /**
     * The new state goes into the CheckBoxData captured at bind time, which is the same object
     * held in snippetData. The model therefore keeps the user's choice when it is bound again, and
     * the whole snippet data is then reported.
     */
    private fun onCheckChanged(
        data: CheckBoxData?,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        checkBox?.isChecked = isChecked
        data?.isChecked = isChecked
        interaction?.onZCheckboxSnippetClicked(snippetData)
    }

    /**
     * The callback has an empty default body and interaction is nullable, so a toggle with no
     * interaction set, or no override, only updates state.
     */
    interface ZChecboxSnippetInteraction {
        fun onZCheckboxSnippetClicked(
            data: ZCheckboxSnippetData?
        ) {}
    }
}
