/*
 * Shows one selectable row with a title, a rounded image with an optional top-left badge over a
 * gradient, an optional rating and three subtitles. `setData` stores the item in `buttonData`,
 * fills every view and then sets up the click and checked listeners and the radio state. A tap on
 * the row is forwarded to the radio button. Every checked change passes the stored `buttonData` to
 * `Interaction`. `updateSnippetSelection` reads `buttonData`, so it only reflects an item once
 * `setData` has stored one.
 */
package com.zomato.ui.lib.organisms.snippets.radiobutton.type8

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZRadioButton
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.snippets.RatingSnippetItem
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setOnClickListenerWithTracking
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setUpLayoutParam
import com.zomato.ui.lib.snippets.ZImageWithTextView
import com.zomato.ui.lib.utils.setBackgroundColorIntWithGradient
import com.zomato.ui.snippet.commons.R

class RadioButtonSnippetType8 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val interaction: Interaction? = null
) : ConstraintLayout(ctx, attrs, defStyleAttr), DataBindable<RadioButtonDataType8> {

    /**
     * Border width for the stroke drawn around the image in `setData`.
     */
    val strokeWidth = AtomicUiKit.getDimensionPixelOffset(R.dimen.border_stroke_width)

    /**
     * Seven stops, two translucent black followed by five transparent, drawn top-left to
     * bottom-right, so the darkening stays near the corner where the top-left image sits.
     */
    private val gradientColors = intArrayOf(
        ResourceThemeResolver.getColor(getContext(), R.color.color_black_alpha_twenty_five),
        ResourceThemeResolver.getColor(getContext(), R.color.color_black_alpha_ten),
        ResourceThemeResolver.getColor(getContext(), R.color.color_transparent),
        ResourceThemeResolver.getColor(getContext(), R.color.color_transparent),
        ResourceThemeResolver.getColor(getContext(), R.color.color_transparent),
        ResourceThemeResolver.getColor(getContext(), R.color.color_transparent),
        ResourceThemeResolver.getColor(getContext(), R.color.color_transparent)
    )

    /**
     * The last non-null item passed to `setData`. The listeners read it when an event fires, so
     * they act on the current item, not on the item that was bound when they were attached.
     */
    private var buttonData: RadioButtonDataType8? = null

    /**
     * Ignores `buttonView` and `isChecked` and reports the whole bound item, so the receiver reads
     * the state it needs from the data.
     */
    private val checkedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            interaction?.onRadioButtonSnippet8SelectedChanged(buttonData)
        }

    private val titleView: StaticTextView
    private val radioButton: ZRadioButton
    private val imageView: ZRoundedImageView
    private val imageGradientView: View
    private val topLeftImageView: ZRoundedImageView
    private val ratingView: RatingSnippetItem
    private val subtitle1View: ZImageWithTextView
    private val subtitle2View: StaticTextView
    private val subtitle3View: StaticTextView
    private val verticalSeparatorView: View

    init {
        inflate(getContext(), R.layout.layout_radio_button_type_8, this)
        titleView = findViewById(R.id.title)
        radioButton = findViewById(R.id.radio_button)
        imageView = findViewById(R.id.image)
        imageGradientView = findViewById(R.id.image_gradient)
        topLeftImageView = findViewById(R.id.top_left_image)
        ratingView = findViewById(R.id.rating_snippet)
        subtitle1View = findViewById(R.id.subtitle_1)
        subtitle2View = findViewById(R.id.subtitle_2)
        subtitle3View = findViewById(R.id.subtitle_3)
        verticalSeparatorView = findViewById(R.id.vertical_separator)
    }

    /**
     * Re-syncs the radio to `isDefaultSelected` without notifying `Interaction`. Null data or a
     * null flag counts as shown because the test is `!= false`; when the flag is explicitly false,
     * nothing changes.
     */
    fun updateSnippetSelection() {
        if (buttonData?.shouldShowRadioButton != false) {
            // Detach the listener so updating the checked state does not notify the interaction
            radioButton?.setOnCheckedChangeListener(null)
            radioButton?.isChecked = (buttonData?.isDefaultSelected == true)
            // Reattaching restores notifications for later user taps.
            radioButton?.setOnCheckedChangeListener(checkedChangeListener)
        }
    }

    override fun setData(t: RadioButtonDataType8?) {
        // A null item leaves every view and `buttonData` as they were.
        t ?: return

        this.buttonData = t
        titleView.setTextData(
            ZTextData.create(
                24,
                textData = t.titleData,
                colorAttr = R.attr.color_text_default,
                maxLines = 1
            )
        )

        // Falls back to the `size_60` dimensions for the image's layout params.
        imageView.setUpLayoutParam(t.imageData, R.dimen.size_60, R.dimen.size_60)
        imageView.setImageDataWithVisibility(t.imageData)

        // A missing image, border or radius gives 0f, meaning square corners. The same value
        // rounds the image, its stroke and the gradient so their edges line up.
        val radius = t.imageData?.border?.radius?.dpToPX()?.toFloat() ?: 0f
        imageView.cornerRadius = radius
        imageView.setRoundedRectangleBackgroundDrawableWithStroke(
            ResourceThemeResolver.getColor(getContext(), R.color.color_transparent),
            radius,
            ResourceThemeResolver.getColor(getContext(), R.color.sushi_grey_100), strokeWidth
        )
        // Without a top-left image, both the badge and the gradient are hidden; with one, the
        // gradient is drawn with the image's corner radius and shown.
        if (buttonData?.topLeftImageData != null) {
            topLeftImageView.setImageDataWithVisibility(buttonData?.topLeftImageData)
            imageGradientView.setBackgroundColorIntWithGradient(
                gradientColors,
                orientation = GradientDrawable.Orientation.TL_BR,
                cornerRadius = radius
            )
            imageGradientView.visibility = View.VISIBLE
        } else {
            topLeftImageView.visibility = View.GONE
            imageGradientView.visibility = View.GONE
        }

        // The rating view is hidden when the item has no rating data.
        val ratingData = t.ratingData
        if (ratingData != null) {
            ratingView.visibility = View.VISIBLE
            ratingView.setRatingSnippetItem(ratingData)
        } else {
            ratingView.visibility = View.GONE
        }

        val subtitleData = ZTextData.create(
            12,
            textData = t.subtitleData,
            colorRes = R.color.sushi_grey_800
        )
        // The prefix image comes from the same `subtitleData` that supplies the text.
        subtitle1View.setData(subtitleData, imageData = t.subtitleData?.prefixImage)
        subtitle2View.setTextData(
            ZTextData.create(
                13,
                textData = t.subtitle2Data,
                colorRes = R.color.sushi_grey_800
            )
        )
        subtitle3View.setTextData(
            ZTextData.create(
                13,
                textData = t.subtitle3Data,
                colorRes = R.color.sushi_grey_800
            )
        )

        // Must run after the rating and subtitle views are bound, because it reads their
        // visibility. The separator shows only when both are visible.
        verticalSeparatorView.visibility =
            if (ratingView.visibility == View.VISIBLE && subtitle1View.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Listeners are attached before the checked state is applied on the next line.
        setupClickListeners()
        radioButton?.isChecked = buttonData?.isDefaultSelected ?: false
        // Only an explicit false hides the radio; null keeps it visible, matching the `!= false`
        // checks elsewhere.
        radioButton?.visibility = if (buttonData?.shouldShowRadioButton == false) View.GONE else View.VISIBLE
    }

    /**
     * The tracking helper is given a supplier rather than a value, so it gets `buttonData` at
     * click time. The checked listener is attached only when the radio is shown.
     */
    private fun setupClickListeners() {
        this.setOnClickListenerWithTracking({ buttonData }, ::onRootClicked)
        radioButton?.setOnCheckedChangeListener(
            if (buttonData?.shouldShowRadioButton != false) {
                checkedChangeListener
            } else {
                null
            }
        )
    }

    /**
     * `performClick` toggles the radio so its own listener reports the change. When the radio is
     * hidden, a row tap does nothing here.
     */
    private fun onRootClicked(view: View) {
        if (buttonData?.shouldShowRadioButton != false) {
            radioButton?.performClick()
        }
    }

    /**
     * The default body does nothing, so implementors override it only if they need selection
     * changes.
     */
    interface Interaction {
        fun onRadioButtonSnippet8SelectedChanged(data: RadioButtonDataType8?) {}
    }

}
