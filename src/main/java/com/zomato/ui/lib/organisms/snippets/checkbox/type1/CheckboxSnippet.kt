/*
 * Binds a CheckBoxModel to a form row that shows an optional markdown title, an optional subtitle
 * and one checkbox, placed either before or after the text. setData fills the views, shows one of
 * the two inflated boxes, tints both and restores the checked state. It then attaches a listener
 * only to the visible box. That listener writes the new state back into the model and either
 * dispatches the checked or unchecked action or reports the field to formFieldInteraction. Taps on
 * the row and on the title flip the boxes, so every interaction runs through that one listener.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.type1

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayoutManager
import com.zomato.ui.atomiclib.atom.ZCheckBox
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.parseMarkedDownText
import com.zomato.ui.atomiclib.utils.setMarginFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setMaxLinesAndEllipsize
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.data.textfield.FormFieldInteraction
import com.zomato.ui.snippet.commons.R

/**
 * formFieldInteraction is a public var, so it can be set after construction, and the listener
 * reads it at each toggle.
 */
class CheckboxSnippet @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyleAttr: Int = 0,
    var formFieldInteraction: FormFieldInteraction? = null
) : LinearLayout(context, attributeSet, defaultStyleAttr), DataBindable<CheckBoxModel> {
    /**
     * Only read at the end of setData for margins; the change listener captures the local model of
     * its own setData call instead.
     */
    private var model: CheckBoxModel? = null
    private val titleView: ZTextView
    private val subtitleView: ZTextView
    private val checkBox: ZCheckBox
    private val trailingCheckBox: ZCheckBox

    init {
        // Inflating into this layout must come before the findViewById lookups below, which search
        // its children.
        inflate(context, R.layout.form_field_checkbox, this)
        // Match-parent width in Flexbox params makes the row take a full line of its flex
        // container.
        layoutParams = FlexboxLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        checkBox = findViewById(R.id.checkbox)
        trailingCheckBox = findViewById(R.id.checkbox_trailing)
        subtitleView = findViewById(R.id.subtitle)
        titleView = findViewById(R.id.title)
        // The view has no parent during construction, so rootView resolves to this snippet and the
        // whole row takes the tap.
        rootView.setOnClickListener {
            onRootClick()
        }
        // The title needs its own listener because LinkMovementMethod makes it consume touches; a
        // title tap flips the boxes just as a row tap does.
        titleView.setOnClickListener {
            onTitleClick()
        }
    }

    /**
     * The model's color wins; otherwise the theme attribute is used. A single empty state set
     * matches every state, so checked and unchecked share one tint. Both boxes are tinted because
     * either may be shown.
     */
    private fun setCheckBoxButtonTint(color: ColorData?) {
        val tintColor = color?.let { getColorFromData(context, it) }
            ?: context.getColorFromAttr(R.attr.themeColor500)
        val states = arrayOf(
            intArrayOf()
        )
        val colors = intArrayOf(tintColor)
        val colorStateList = ColorStateList(states, colors)
        checkBox.buttonTintList = colorStateList
        trailingCheckBox.buttonTintList = colorStateList
    }

    override fun setData(data: CheckBoxModel?) {
        // A null model returns early and leaves the previous binding, listeners included, in
        // place.
        val model = data ?: return
        this.model = model

        // The lambda parameter shadows the field, so this.titleView is the view and titleView is
        // the data.
        model.title?.let { titleView ->
            this.titleView.visibility = VISIBLE
            this.titleView.movementMethod = LinkMovementMethod.getInstance()
            this.titleView.text = parseMarkedDownText(
                this.titleView.context,
                titleView.text,
                true,
                titleView.markDownVersion
            )
            this.titleView.setMaxLinesAndEllipsize(titleView.maxLines, TextUtils.TruncateAt.END)
            this.titleView.isScrollable = false
            // The grey fallback applies when getColorFromData yields null, for example when the
            // title data has no color.
            val titleColor: Int = this.titleView.context?.let {
                getColorFromData(it, titleView.color)
            } ?: ContextCompat.getColor(
                this.titleView.context,
                R.color.sushi_grey_900
            )
            this.titleView.setTextColor(titleColor)
        } ?: run {
            this.titleView.visibility = GONE
        }

        model.subtitle?.let {
            this.subtitleView.visibility = VISIBLE
            // The 12 is passed to ZTextData.create as its first argument, and grey 600 is passed
            // as colorRes.
            this.subtitleView.setTextDataWithMarkdown(
                ZTextData.create(
                    12,
                    it,
                    colorRes = R.color.sushi_grey_600
                )
            )
        } ?: run {
            this.subtitleView.visibility = GONE
        }

        // A null or false isTrailing shows the leading box.
        if (model.isTrailing == true) {
            this.checkBox.visibility = GONE
            this.trailingCheckBox.visibility = VISIBLE
        } else {
            this.checkBox.visibility = VISIBLE
            this.trailingCheckBox.visibility = GONE
        }
        setCheckBoxButtonTint(model.color)
            // The old listeners are cleared before isChecked is restored, so rebinding a recycled
            // view does not run the previous model's callback, mark it as user-interacted or
            // dispatch its actions.
            this.checkBox.setOnCheckedChangeListener(null)
            this.trailingCheckBox.setOnCheckedChangeListener(null)
            this.checkBox.isChecked = model.isChecked == true
            this.trailingCheckBox.isChecked = model.isChecked == true
        // Only the visible box gets a listener, so the hidden box, which onRootClick also flips,
        // dispatches nothing.
        val activeCheckBox = if (model.isTrailing == true) this.trailingCheckBox else this.checkBox
        activeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            model.isChecked = isChecked
            model.userInteracted = true
            // Ticking the box with checkedClickAction set sends that action and tracks a snippet
            // click. Without an action, handleFormField receives the model, whose isChecked is
            // already true.
            val actionData = if (isChecked) model.checkedClickAction else model.uncheckedClickAction
            if (actionData != null) {
                formFieldInteraction?.handleClickAction(actionData)
                AtomicUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(
                    model
                )
            } else {
                formFieldInteraction?.handleFormField(model)
            }
        }

        // With a border, each padding side comes from layoutConfigData or falls back to its own
        // dimen. The stroke takes the first colour in insideborder, or grey 300 when that is
        // missing.
        model.insideborder?.let {
            val startPadding: Int = model?.layoutConfigData?.paddingStart ?:R.dimen.sushi_spacing_macro
            val topPadding: Int = model?.layoutConfigData?.paddingTop ?:R.dimen.sushi_spacing_page_side
            val endPadding: Int = model?.layoutConfigData?.paddingEnd ?:R.dimen.sushi_spacing_femto
            val bottomPadding: Int = model?.layoutConfigData?.paddingBottom ?:R.dimen.sushi_spacing_page_side
            setPaddingDimens(this, startPadding, topPadding, endPadding, bottomPadding)

            val bgColor = getResolvedColorToken(context,ColorToken. COLOR_SURFACE_PRIMARY)
            val cornerRadius = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_extra).toFloat()
            val strokeColorData = it.colors?.getSafely(0)
            val strokeColor = getColorFromData(context, strokeColorData)?:resources.getColor(R.color.sushi_grey_300)
            // A width of 1.5 truncates to 1 before the dp conversion; a missing width uses the
            // pico spacing.
            val strokeWidth = it.width?.toInt()?.dpToPX() ?: resources.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
            setRoundedRectangleBackgroundDrawableWithStroke(
                this, bgColor, cornerRadius, strokeColor, strokeWidth
            )

        } ?: run {
            // Without a border, the same surface background is drawn with a transparent stroke of
            // zero width. This removes a border left on a recycled view by an earlier bordered
            // model.
            val startPadding: Int = model?.layoutConfigData?.paddingStart ?: R.dimen.sushi_spacing_mini
            val topPadding: Int = model?.layoutConfigData?.paddingTop ?: R.dimen.sushi_spacing_femto
            val endPadding: Int = model?.layoutConfigData?.paddingEnd ?: R.dimen.sushi_spacing_mini
            val bottomPadding: Int = model?.layoutConfigData?.paddingBottom ?: R.dimen.sushi_spacing_femto
            setPaddingDimens(this, startPadding, topPadding, endPadding, bottomPadding)
            setRoundedRectangleBackgroundDrawableWithStroke(
                this, getResolvedColorToken(context, ColorToken. COLOR_SURFACE_PRIMARY), resources.getDimensionPixelOffset(R.dimen.sushi_spacing_extra).toFloat(), resources.getColor(R.color.color_transparent), 0)
        }

        // This runs after both branches have set a background, so it drops the fill and the stroke
        // alike.
        if (model.shouldRemoveBGColorAndStroke == true) {
            background = null
        }
        // Margins are applied last, from the same layoutConfigData that gave the padding.
        this.setMarginFromLayoutConfigData(this.model?.layoutConfigData)
    }

    private fun onRootClick() {
        // Flipping the visible box fires its change listener, so a row tap runs the same path as
        // tapping the box itself. Both boxes flip whatever isTrailing says.
        checkBox.isChecked = checkBox.isChecked.not()
        trailingCheckBox.isChecked = trailingCheckBox.isChecked.not()
    }

    /**
     * Flips the boxes exactly as onRootClick does.
     */
    private fun onTitleClick() {
        checkBox.isChecked = checkBox.isChecked.not()
        trailingCheckBox.isChecked = trailingCheckBox.isChecked.not()
    }
}
