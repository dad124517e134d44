/*
 * Shows one selectable option as a card: it inflates a fixed layout and binds a ZRadioButton5Data
 * to its texts, tags, image, stepper, optional button, radio button and card stroke. A tap
 * anywhere on the card is passed to the radio button, whose checked-change listener writes the new
 * state into the bound data object and tells the Interaction, but only when the option becomes
 * selected. setData rebinds everything, while handleSelectedStateUpdated changes only the
 * selection. Both detach the listener while setting isChecked, so updates made in code never reach
 * the Interaction, and both finish by recomputing the stroke.
 */
package com.zomato.ui.atomiclib.snippets.radiobutton.type5

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZRadioButton
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.radiobutton.type5.ZRadioButton5Data
import com.zomato.ui.atomiclib.data.stepper.ZStepperData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.molecules.ZStepper
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setMarginInInt
import com.zomato.ui.atomiclib.utils.setOnClickListenerWithTracking
import com.zomato.ui.atomiclib.utils.setStepperData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.RadioButtonViewRendererType5
import com.zomato.ui.snippet.commons.R

class ZRadioButtonSnippetType5 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val interaction: Interaction? = null
) : MaterialCardView(context, attrs), DataBindable<ZRadioButton5Data> {

    /**
     * The object last passed to setData. The listener and handleSelectedStateUpdated write
     * isSelected into it, so the caller's model instance is changed in place.
     */
    private var data: ZRadioButton5Data? = null

    private val button: ZButton
    private val titleText: ZTextView
    private val titleTag: ZTag
    private val stepper: ZStepper
    private val subtitleText: ZTextView
    private val subtitle2Text: ZTextView
    private val image: ZRoundedImageView
    private val rightText: ZTextView
    private val bottomRightText: ZTextView
    private val radioButton: ZRadioButton
    private val innerContainer: ConstraintLayout
    private val tagsLayout: LinearLayout

    /**
     * Fallback pixel size for the image's width and height when the data gives none; it is read
     * once in init.
     */
    private val defaultImageSize: Int

    /**
     * Both callbacks have empty default bodies, so an implementer may override just one. With a
     * null interaction, nothing is reported.
     */
    interface Interaction {
        fun onRadioButtonSnippet5SelectedChanged(data: ZRadioButton5Data?) {}
        fun onRadioButtonSnippet5ButtonClicked(data: ZRadioButton5Data?) {}
    }

    /**
     * Stores the new state in data, then sets isChecked from data. With no data bound, this
     * assignment forces the button back to unchecked.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        data?.isSelected = isChecked
        radioButton.isChecked = data?.isSelected == true

        if (data?.isSelected == true) {
            interaction?.onRadioButtonSnippet5SelectedChanged(data)
        }
    }

    init {
        inflate(context, R.layout.layout_radio_button_type_5, this)
        button = findViewById(R.id.button)
        titleText = findViewById(R.id.title_text)
        titleTag = findViewById(R.id.title_tag)
        stepper = findViewById(R.id.stepper)
        subtitleText = findViewById(R.id.subtitle)
        subtitle2Text = findViewById(R.id.subtitle_2)
        image = findViewById(R.id.image)
        rightText = findViewById(R.id.right_text)
        bottomRightText = findViewById(R.id.bottom_right_text)
        radioButton = findViewById(R.id.radioButton)
        innerContainer = findViewById(R.id.inner_container)
        tagsLayout = findViewById(R.id.tags_layout)

        radioButton.setOnCheckedChangeListener(checkedChangeListener)

        // Card taps call performClick on the radio button, so they toggle through the same
        // checked-change path as a direct tap.
        setOnClickListenerWithTracking(this, data) {
            radioButton.performClick()
        }

        // The body is empty because the checked-change listener does the toggling work; this call
        // only attaches tracking to the radio button.
        setOnClickListenerWithTracking(radioButton, data) {}

        defaultImageSize = resources.getDimensionPixelSize(R.dimen.size_48)
        radius = context.resources.getDimension(R.dimen.sushi_spacing_extra)
        // A transparent ripple means a press gives no visible ripple on the card.
        rippleColor =
            ColorStateList.valueOf(ResourceThemeResolver.getColor(context, R.color.color_transparent))
    }

    /**
     * Applies a selection change without a full rebind. A null or false newSelected leaves the
     * button unchecked.
     */
    fun handleSelectedStateUpdated(payload: RadioButtonViewRendererType5.UpdateSelectedStatePayload) {
        radioButton.setOnCheckedChangeListener(null)
        data?.isSelected = payload.newSelected
        radioButton.isChecked = payload.newSelected == true
        radioButton.setOnCheckedChangeListener(checkedChangeListener)
        updateStrokeStyle()
    }

    override fun setData(data: ZRadioButton5Data?) {
        this.data = data
        // A null value is stored, but the views keep whatever was bound before.
        data ?: return

        // Removing the state list animator stops press-state animations from overriding the
        // cardElevation set below.
        stateListAnimator = null

        (image.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // Sizes in the data are dp and are converted to px; each missing dimension falls back
            // to defaultImageSize on its own.
            it.height = data.imageData?.height?.dpToPX() ?: defaultImageSize
            it.width = data.imageData?.width?.dpToPX() ?: defaultImageSize
        }

        // Existing tag views are reused by index, and missing ones are created. For example, with
        // 3 children and 2 tags, two are rebound and one is removed. An empty list keeps the
        // layout visible but removes every child; a null list only hides it.
        val topTagsData = data.topTagsData
        if (topTagsData != null) {
            tagsLayout.visibility = View.VISIBLE
            topTagsData.forEachIndexed { index, tagData ->
                val zTag = tagsLayout.getChildAt(index) as? ZTag
                if (zTag != null) {
                    zTag.setTagDataWithSizeAndVisibility(tagData)
                } else {
                    val zTagNew = ZTag(context)
                    zTagNew.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Only the first tag gets no start gap. Reused children keep the margin they
                    // were created with.
                    zTagNew.setMargin(
                        if (index == 0) R.dimen.dimen_0 else R.dimen.size_6,
                        R.dimen.dimen_0,
                        R.dimen.dimen_0,
                        R.dimen.dimen_0
                    )
                    zTagNew.setTagDataWithSizeAndVisibility(tagData)
                    tagsLayout.addView(zTagNew)
                }
            }
            if (tagsLayout.childCount > topTagsData.size) {
                var repeatCount = tagsLayout.childCount - topTagsData.size
                // The childCount check also ends the loop if the layout empties first.
                while (repeatCount !=  0 && tagsLayout.childCount > 0) {
                    tagsLayout.removeViewAt(tagsLayout.childCount - 1)
                    repeatCount--
                }
            }
        } else {
            tagsLayout.visibility = View.GONE
        }

        image.setImageDataWithVisibility(data.imageData)
        titleText.setTextDataWithMarkdown(data.titleData)
        titleTag.setTagDataWithSizeAndVisibility(this.data?.tagData)
        subtitleText.setTextDataWithMarkdown(data.subtitleData)
        subtitle2Text.setTextDataWithMarkdown(data.subtitle2Data)
        stepper.setStepperData(ZStepperData.getFromNetworkData(data.stepper))

        // A state list with one empty state set matches every state, so the tint applies whether
        // checked or not. An unresolved colour keeps the previous tint.
        getColorFromData(context, data.iconColorData)?.let {
            radioButton.buttonTintList = ColorStateList(
                arrayOf(IntArray(0)),
                intArrayOf(
                    it
                )
            )
        }

        // The listener is detached while isChecked is set, so binding data never sends a selection
        // callback.
        radioButton.isSelected = data.isSelected == true
        radioButton.setOnCheckedChangeListener(null)
        radioButton.isChecked = data.isSelected == true
        radioButton.setOnCheckedChangeListener(checkedChangeListener)

        rightText.setTextDataWithMarkdown(data.rightTitleData)
        bottomRightText.setTextDataWithMarkdown(data.bottomRightTitleData)

        button.setButtonDataWithVisibility(data.button)
        // The listener is cleared when there is no click action, so a reused view cannot keep a
        // callback bound to old data.
        if (data.button?.clickAction != null) {
            button.setOnClickListener { interaction?.onRadioButtonSnippet5ButtonClicked(data) }
        } else {
            button.setOnClickListener(null)
        }

        val updatedElevation = data.elevation?.dpToPX()?.toFloat() ?: 0f
        if (cardElevation != updatedElevation) {
            cardElevation = updatedElevation
        }

        // Any elevation value, even 0, gives base spacing; a null elevation gives none.
        val startPadding =
            data.elevation?.let { context.getDimensionPixelOffset(R.dimen.sushi_spacing_base) } ?: 0

        // This must run after bottomRightText is bound above, since it reads the visibility that
        // binding set.
        val endPadding =
            if (bottomRightText.isVisible) context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini) else 0

        innerContainer.setMarginInInt(
            0,
            startPadding,
            endPadding,
            startPadding
        )

        updateStrokeStyle()
    }

    /**
     * Selected with a border colour uses that colour, or red 500 if it cannot be resolved.
     * Selected without a border colour, and unselected, both use grey 300.
     */
    private fun updateStrokeStyle() {
        this.strokeColor = if (this.data?.isSelected == true) {
            this.data?.selectedBorderColor
                ?.let {
                    getColorFromData(context, it)
                        ?: ResourceThemeResolver.getColor(context, R.color.sushi_red_500)
                }
                ?: ResourceThemeResolver.getColor(context, R.color.sushi_grey_300)
        } else {
            ResourceThemeResolver.getColor(context, R.color.sushi_grey_300)
        }

        // The width is fixed and is only assigned when it differs from the current value.
        val strokeWidth = AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_pico)
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth
        }
    }
}
