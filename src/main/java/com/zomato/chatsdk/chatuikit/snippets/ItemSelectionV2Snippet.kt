/*
 * Renders one selectable item as a card: an optional bordered image, stacked label lines, a tag, a
 * price, a bottom text and a quantity stepper, over a background with separate top and bottom
 * corner radii and an optional stroke. setData stores the incoming data and then runs the image,
 * label, tag and stepper setup helpers before binding the texts and the background. The stepper
 * callbacks pass the bound data object to the optional interaction listener. updateStepperCount
 * changes only the count shown and does not rebind anything. The child views are found once,
 * during construction, in the layout inflated into this view.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTagData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.molecules.ZStepperV2
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

/**
 * When interaction is null, stepper taps still update the stepper itself but nothing outside this
 * view is told.
 */
class ItemSelectionV2Snippet @JvmOverloads constructor(
    context: Context,
    private val interaction: ItemSelectionV2Interaction? = null
) : ConstraintLayout(context), DataBindable<ItemSelectionV2Data> {
    /**
     * This holds the last non-null item passed to setData. setupImage reads shouldHideImageBorder
     * from this field, so setData must assign it before calling the setup helpers.
     */
    private var data: ItemSelectionV2Data? = null
    /**
     * inflate with this as the root attaches the layout to this view. Kotlin runs property
     * initializers in declaration order, so this field must stay first; the findViewById calls
     * below depend on the inflated children already existing.
     */
    private val imageView: ZRoundedImageView? =
        inflate(getContext(), R.layout.item_selection_v2_item, this).findViewById(R.id.isv2_image_view)
    private val imageBorder: View? = findViewById(R.id.isv2_image_border)
    private val tag: ZTag? = findViewById(R.id.isv2_tag)
    private val bottomTextView: ZTextView? = findViewById(R.id.bottom_text)
    private val labelsLayout: LinearLayout? = findViewById(R.id.isv2_labels_layout)
    private val priceTextView: ZTextView? = findViewById(R.id.isv2_price_text_view)
    private val stepper: ZStepperV2? = findViewById(R.id.isv2_stepper)

    private fun setupImage(image: ImageData?) {
        // The border shows only when there is an image and the data does not ask to hide it.
        // Because setData passes image ?: placeHolderImage, a placeholder alone is enough to show
        // the border.
        if (image == null || data?.shouldHideImageBorder == true) {
            imageBorder?.visibility = View.GONE
        } else {
            imageBorder?.visibility = View.VISIBLE
            imageBorder?.setRoundedRectangleBackgroundDrawable(
                context.getResolvedColorToken(ColorToken.COLOR_SURFACE_ELEVATED),
                AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_corner_radius)
            )
        }
        // This runs in both branches, so a null image is handed to the image view as well.
        imageView.setImageDataWithVisibility(image)
    }

    private fun setupLabels(labels: List<TextData>?) {
        // Clearing first keeps a rebound view from piling labels from earlier data on top of new
        // ones. A null or empty list leaves the layout empty.
        labelsLayout?.removeAllViews()
        labels?.forEach { label ->
            ZTextView(context,).apply {
                setTextDataWithMarkdown(
                    ZTextData.create(
                        textSize = 12,
                        textData = label,
                    )
                )
                // Each label gets micro bottom spacing, which separates the stacked lines.
                setPaddingDimens(bottom = R.dimen.sushi_spacing_micro)
            }.also {
                labelsLayout?.addView(it)
            }
        }
    }

    private fun setupStepper(data: ItemSelectionV2Data) {
        stepper?.setStepperDefaultTitle(data.defaultStepperText?.text)
        // Only an explicit isStepperDisabled of true makes the stepper inactive; null counts as
        // enabled.
        stepper?.setActiveState(
            data.isStepperDisabled != true,
            ZTextData.create(
                textSize = 12,
                text = context.resources.getString(R.string.chat_sdk_add),
            textData = null
            )
        )
        // Each colour in this config and the two below uses the colour from the data when
        // getColorFromData resolves one, and otherwise falls back to the token given after the
        // elvis operator.
        stepper?.setDisabledColorConfig(
            ZStepperV2.ColorConfig(
                textColor = context.getColorFromData(data.disabledStepperColorConfig?.textColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_TEXT_QUATERNARY) ,
                increaseButtonColor = context.getColorFromData(data.disabledStepperColorConfig?.positiveActionButtonColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BUTTON_BACKGROUND_DISABLED),
                decreaseButtonColor = context.getColorFromData(data.disabledStepperColorConfig?.negativeActionButtonColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BUTTON_BACKGROUND_DISABLED),
                borderColor = context.getColorFromData(data.disabledStepperColorConfig?.borderColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BUTTON_BACKGROUND_DISABLED),
                bgColor = context.getColorFromData(data.disabledStepperColorConfig?.bgColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BASE_WHITE),
            )
        )
        stepper?.setStepperSize(4)
        stepper?.setEnabledNonZeroColorConfig(
            ZStepperV2.ColorConfig(
                textColor = context.getColorFromData(data.stepperNonZeroColorCountConfig?.textColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BASE_WHITE) ,
                increaseButtonColor = context.getColorFromData(data.stepperNonZeroColorCountConfig?.positiveActionButtonColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BASE_WHITE),
                decreaseButtonColor = context.getColorFromData(data.stepperNonZeroColorCountConfig?.negativeActionButtonColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BASE_WHITE),
                borderColor = context.getColorFromData(data.stepperNonZeroColorCountConfig?.borderColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BORDER_BRAND),
                bgColor = context.getColorFromData(data.stepperNonZeroColorCountConfig?.bgColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_SURFACE_BRAND),
            )
        )

        // With no data colours, the zero-count state uses the theme's themeColor500 for the text,
        // buttons and border, and themeColor050 for the background.
        stepper?.setEnabledZeroColorConfig(
            ZStepperV2.ColorConfig(
                textColor = context.getColorFromData(data.stepperZeroColorCountConfig?.textColor)
                    ?: ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500),
                increaseButtonColor = context.getColorFromData(data.stepperZeroColorCountConfig?.positiveActionButtonColor)
                    ?: ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500),
                decreaseButtonColor = context.getColorFromData(data.stepperZeroColorCountConfig?.negativeActionButtonColor)
                    ?: ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500),
                borderColor = context.getColorFromData(data.stepperZeroColorCountConfig?.borderColor)
                    ?: ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500),
                bgColor = context.getColorFromData(data.stepperZeroColorCountConfig?.bgColor)
                    ?: ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor050),
            )
        )

        stepper?.setCount(data.stepperCount)
        // A null maxCount becomes Int.MAX_VALUE, so the data sets no practical upper limit.
        stepper?.setMaxCount(data.maxCount ?: Int.MAX_VALUE)
        // A new listener is set on every bind. Its callbacks capture this call's data parameter,
        // so they always report the most recently bound item.
        stepper?.setStepperInterface(object  : ZStepperV2.StepperInterface {
            override fun onDecrement() {
                interaction?.onStepperDecrement(data)
            }

            // Taps while the stepper is disabled are ignored.
            override fun onDisabledClick() {
            }

            override fun onIncrement() {
                interaction?.onStepperIncrement(data)

            }

            override fun onIncrementFail() {
                interaction?.onIncrementFail(data)
            }

        })

    }
    /**
     * The tag gets fixed size and type values. After the tag data is set, equal micro padding is
     * applied to all four sides.
     */
    private fun setupTag(data: TagData?) {
        tag?.setTagSize(3)
        tag?.setZTagDataWithVisibility(
            ZTagData.create(
                tagData = data,
                tagType = 2
            )
        )
        val padding = AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
        tag?.setPadding(padding,padding,padding,padding)
    }

    /**
     * Only the stepper changes; the stored data's stepperCount stays as it was. A later setData
     * with the same object shows the old stepperCount again.
     */
    fun updateStepperCount(newCount: Int) {
        stepper?.setCount(newCount)
    }

    override fun setData(t: ItemSelectionV2Data?) {
        // A null argument is ignored, so the view keeps showing whatever it was last bound to.
        t ?: return
        data = t
        // When there is no image, the placeholder image is used instead.
        setupImage(data?.image ?: data?.placeHolderImage)
        setupLabels(data?.labelList)
        setupTag(data?.tag)
        data?.let { setupStepper(it) }
        priceTextView.setTextDataWithMarkdown(
            ZTextData.create(
                textSize = 33,
                textData = data?.price,
                colorAttr = R.attr.color_text_default
            )
        )
        bottomTextView.setTextDataWithMarkdown(
            ZTextData.create(
                textSize = 12,
                textData = data?.bottomText,
                colorAttr = R.attr.color_text_default
            )
        )
        // Missing radii default to 0, which gives square corners. For example, a topRadius of 8f
        // and a bottomRadius of null produce [8,8,8,8,0,0,0,0], so only the top corners are
        // rounded.
        val topRadius = data?.snippetTopRadius ?: 0f
        val bottomRadius = data?.snippetBottomRadius ?: 0f

        // Top corners first, then bottom corners (x/y radius per corner)
        val radii = floatArrayOf(
            topRadius,
            topRadius,
            topRadius,
            topRadius,
            bottomRadius,
            bottomRadius,
            bottomRadius,
            bottomRadius
        )

        this.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            backgroundColor = context.getColorFromData(data?.snippetBgColor) ?: context.getResolvedColorToken(
                ColorToken.COLOR_BASE_TRANSPARENT),
            cornerRadii = radii,
            strokeColor = context.getColorFromData(data?.snippetBorder?.colors?.getSafely(0)) ?: context.getResolvedColorToken(
                ColorToken.COLOR_BASE_TRANSPARENT),
            strokeWidth = data?.snippetBorder?.width?.dpToPXFloat()?.toInt() ?: 0
        )
    }

    /**
     * Every callback receives the whole bound data object. onIncrementFail has an empty default
     * body, so implementers only have to provide the increment and decrement callbacks.
     */
    interface ItemSelectionV2Interaction {
        fun onStepperIncrement(data: ItemSelectionV2Data)
        fun onStepperDecrement(data: ItemSelectionV2Data)
        fun onIncrementFail(data: ItemSelectionV2Data) {}
    }
}
