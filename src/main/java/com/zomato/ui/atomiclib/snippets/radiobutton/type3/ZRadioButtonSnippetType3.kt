/*
 * Renders a selectable card with a radio button, texts, a tag, an image and an optional action
 * button, all bound from a ZRadioButton3Data through setData. User checked changes go through
 * checkedChangeListener, which asks the Interaction whether the new value is allowed before
 * writing it into the bound data and reporting it, and otherwise reverts the button. setData and
 * handleSelectedStateUpdated detach that listener while they set isChecked, so their updates do
 * not trigger it. The bound data also drives elevation, margins, background, ripple and a selected
 * border.
 */
package com.zomato.ui.atomiclib.snippets.radiobutton.type3

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.CompoundButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.google.android.material.card.MaterialCardView
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZRadioButton
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.radiobutton.type3.ZRadioButton3Data
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setMarginInInt
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.RadioButtonViewRendererType3
import com.zomato.ui.snippet.commons.R

class ZRadioButtonSnippetType3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val interaction: Interaction? = null
) : MaterialCardView(context, attrs), DataBindable<ZRadioButton3Data> {
    private val button: ZButton
    private val titleText: ZTextView
    private val titleTag: ZTag
    private val subtitleText: ZTextView
    private val image: ZRoundedImageView
    private val rightText: ZTextView
    private val bottomRightText: ZTextView
    private val radioButton: ZRadioButton
    private val innerContainer: ConstraintLayout

    /**
     * Holds the last object passed to setData, even when null. The listener mutates its
     * isSelected, so the caller's instance reflects user selections.
     */
    var radioButtonData: ZRadioButton3Data? = null
        private set

    /**
     * Fallback pixel size for the image's width and height when the image data gives none.
     */
    private val iconSize: Int
    /**
     * When interaction is null, the comparison with true fails, so every user toggle is reverted
     * to the bound state.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (interaction?.isRadioButtonSnippet3NewSelectedValueAllowed(isChecked) == true) {
            // The bound data is written first so the callback below sees the new value.
            radioButtonData?.isSelected = isChecked
            interaction?.onRadioButtonSnippet3SelectedChanged(radioButtonData)
        } else {
            // Change not allowed: restore the checked state from the bound data
            radioButton.isChecked = radioButtonData?.isSelected ?: false
        }
    }

    init {
        // Inflates into this card, so the findViewById lookups below resolve inside the inflated
        // layout.
        inflate(context, R.layout.layout_radio_button_type_3, this)

        button = findViewById(R.id.button)
        titleText = findViewById(R.id.title_text)
        titleTag = findViewById(R.id.title_tag)
        subtitleText = findViewById(R.id.subtitle)
        image = findViewById(R.id.image)
        rightText = findViewById(R.id.right_text)
        bottomRightText = findViewById(R.id.bottom_right_text)
        radioButton = findViewById(R.id.radioButton)
        innerContainer = findViewById(R.id.inner_container)
        radioButton.setOnCheckedChangeListener(checkedChangeListener)
        // A tap anywhere on the card clicks the radio button itself, so tracking and any checked
        // change follow the same path as a direct tap.
        setOnClickListener { radioButton.performClick() }
        radioButton.setOnClickListener {
            AtomicUiKit.uiDataTrackerProvider?.trackSnippetClicked(radioButtonData)
        }
        iconSize = resources.getDimensionPixelSize(R.dimen.size14)

        // The corner radius and a transparent ripple color are fixed here. setData changes only
        // the foreground, background and stroke.
        radius = context.resources.getDimension(R.dimen.sushi_spacing_extra)
        rippleColor = ColorStateList.valueOf(
            ResourceThemeResolver.getColor(
                context,
                R.color.color_transparent
            )
        )
    }

    override fun setData(t: ZRadioButton3Data?) {
        radioButtonData = t
        // Binding null only clears radioButtonData and leaves the views showing the previous item.
        val type3Data = t ?: return

        stateListAnimator = null
        (image.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Width and height fall back separately. Image data with height 24 and no width gives
            // a height of 24.dpToPX() and a width of iconSize.
            height = type3Data.imageData?.height?.dpToPX() ?: iconSize
            width = type3Data.imageData?.width?.dpToPX() ?: iconSize
        }
        image.setImageDataWithVisibility(type3Data.imageData)
        titleText.setTextDataWithMarkdown(type3Data.titleData)
        // The tag is read from radioButtonData, which equals t at this point.
        titleTag.setTagDataWithSizeAndVisibility(radioButtonData?.tagData)
        subtitleText.setTextDataWithMarkdown(type3Data.subtitleData)
        val context = context
        // A tint is applied only when the color resolves; otherwise the previous tint stays. The
        // single empty state set matches every state, so the radio uses one color whether checked
        // or not.
        context.getColorFromData(type3Data.iconColorData)?.let {
            radioButton.buttonTintList = ColorStateList(
                arrayOf(IntArray(0)),
                intArrayOf(it)
            )
        }
        // This sets the view's selected state, which is separate from isChecked. isChecked is set
        // below with the listener detached, so binding neither asks the Interaction nor reports a
        // change.
        radioButton.isSelected = type3Data.isSelected == true
        radioButton.apply {
            setOnCheckedChangeListener(null)
            isChecked = type3Data.isSelected == true
            setOnCheckedChangeListener(checkedChangeListener)
        }
        rightText.setTextDataWithMarkdown(type3Data.rightTitleData)
        bottomRightText.setTextDataWithMarkdown(type3Data.bottomRightTitleData)
        button.setButtonDataWithVisibility(type3Data.button)
        // Without a click action the listener is cleared, so a reused view does not keep the
        // previous item's handler.
        if (type3Data.button?.clickAction != null) {
            button.setOnClickListener { interaction?.onRadioButtonSnippet3ButtonClicked(type3Data) }
        } else {
            button.setOnClickListener(null)
        }

        // A missing elevation means 0. The value is assigned only when it differs from the current
        // one.
        val cardViewElevation = type3Data.elevation?.dpToPX()?.toFloat() ?: 0f
        if (this.cardElevation != cardViewElevation) {
            this.cardElevation = cardViewElevation
        }

        // The end margin depends on bottomRightText visibility, so this call must run after that
        // text is bound above.
        updateContainerMargins(context, type3Data.elevation != null)

        // Decorated cards drop the ripple foreground and take base-spacing vertical padding. Their
        // primary background comes from color data with transparency 1.0, falling back to the
        // resolved token.
        if (type3Data.shouldUseDecoration == true) {
            foreground = null
            setCardBackgroundColor(
                context.getColorFromData(
                    ColorData(
                        bucketData = BucketData(ColorToken.COLOR_BACKGROUND_PRIMARY),
                        transparency = 1.0,
                    )
                ) ?: context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY)
            )
            innerContainer?.setPaddingDimens(
                top = R.dimen.sushi_spacing_base,
                bottom = R.dimen.sushi_spacing_base
            )
        } else {
            // Undecorated cards get a ripple in the theme's highlight color, read from the
            // app-wide context and masked by the current background, plus femto vertical padding.
            foreground = RippleDrawable(
                ColorStateList.valueOf(
                    AtomicUiKit.context.getColorFromAttr(
                        R.attr.colorControlHighlight
                    )
                ), background, null
            )
            setCardBackgroundColor(
                context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY)
            )
            innerContainer?.setPaddingDimens(
                top = R.dimen.sushi_spacing_femto,
                bottom = R.dimen.sushi_spacing_femto,
            )
        }

        // The border shows only when the item is selected and has a selected border color, with a
        // fallback color of red 500. Otherwise width 0 hides it, and strokeColor keeps its old
        // value.
        val borderWidth = if (radioButtonData?.isSelected == true && radioButtonData?.selectedBorderColor != null) {
            strokeColor = context.getColorFromData(radioButtonData?.selectedBorderColor)
                ?: ResourceThemeResolver.getColor(context, R.color.sushi_red_500)
            AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_pico)
        } else {
            0
        }
        if (strokeWidth != borderWidth) {
            strokeWidth = borderWidth
        }
    }

    /**
     * Vertical margins use base spacing only when elevation is set. The end margin uses mini
     * spacing only when the bottom-right text is visible, and the start margin is always 0.
     */
    private fun updateContainerMargins(context: Context, hasElevation: Boolean) {
        val verticalMargin = if (hasElevation) {
            context.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
        } else {
            0
        }
        val endMargin = if (bottomRightText.isVisible) {
            context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)
        } else {
            0
        }

        innerContainer.setMarginInInt(0, verticalMargin, endMargin, verticalMargin)
    }

    /**
     * Applies a pushed selection change without a full rebind. The data and button are updated
     * with the listener detached, so the Interaction is neither asked nor notified.
     */
    fun handleSelectedStateUpdated(payload: RadioButtonViewRendererType3.UpdateSelectedStatePayload) {
        radioButton.apply {
            setOnCheckedChangeListener(null)
            radioButtonData?.isSelected = payload.newSelected
            isChecked = payload.newSelected
            setOnCheckedChangeListener(checkedChangeListener)
        }
    }

    /**
     * isRadioButtonSnippet3NewSelectedValueAllowed is consulted before each user-driven checked
     * change is stored.
     */
    interface Interaction {
        fun isRadioButtonSnippet3NewSelectedValueAllowed(newIsChecked: Boolean): Boolean
        fun onRadioButtonSnippet3ButtonClicked(data: ZRadioButton3Data)
        fun onRadioButtonSnippet3SelectedChanged(data: ZRadioButton3Data?)
    }
}
