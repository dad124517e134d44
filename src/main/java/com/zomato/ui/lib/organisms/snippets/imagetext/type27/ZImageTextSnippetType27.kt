/*
 * Draws one ImageTextSnippetDataType27 as a card. init inflates the layout, finds the child views
 * and attaches click listeners. setData then stores the item and copies each field into its view,
 * hiding views whose data is missing. The stored data field is shared by setData and the click
 * lambdas, and taps on the card or its button go to the optional interaction, which ignores them
 * when null.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.type27

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.snippets.RatingSnippetItem
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setOnClickListenerWithTracking
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.setUpLayoutParam
import com.zomato.ui.atomiclib.utils.setUpLayoutParams
import com.zomato.ui.lib.utils.setBackgroundColorIntWithGradient
import com.zomato.ui.snippet.commons.R

class ZImageTextSnippetType27 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val interaction: ImageTextSnippetType27Interaction? = null
) : ConstraintLayout(ctx, attrs, defStyleAttr), DataBindable<ImageTextSnippetDataType27> {

    interface ImageTextSnippetType27Interaction {
        fun onType27ItemClicked(item: ImageTextSnippetDataType27?)
        /**
         * The empty default means implementers only have to handle the card click.
         */
        fun onType27ButtonClicked(item: ImageTextSnippetDataType27?) {}
    }

    /**
     * An aspect ratio of 1f makes the image square whenever setData falls back to
     * setUpLayoutParams.
     */
    private val aspectRatio = 1f
    /**
     * This is a dimension resource id, not a pixel value, and it is handed to both layout helpers.
     */
    private val imageSize = R.dimen.size_60
    private val borderStrokeWidth = AtomicUiKit.getDimensionPixelOffset(R.dimen.border_stroke_width)
    /**
     * Seven evenly spaced stops put the two tinted colors at 0 and 1/6 of the diagonal, with
     * transparent from 2/6 on. Under TL_BR this shades only the top-left corner. The colors are
     * resolved once, from the construction context.
     */
    private val gradientColors = intArrayOf(
        ResourceThemeResolver.getColor(context, R.color.color_black_alpha_twenty_five),
        ResourceThemeResolver.getColor(context, R.color.color_black_alpha_ten),
        ResourceThemeResolver.getColor(context, R.color.color_transparent),
        ResourceThemeResolver.getColor(context, R.color.color_transparent),
        ResourceThemeResolver.getColor(context, R.color.color_transparent),
        ResourceThemeResolver.getColor(context, R.color.color_transparent),
        ResourceThemeResolver.getColor(context, R.color.color_transparent)
    )

    private val subtitleView: ZTextView
    private val imageView: ZRoundedImageView
    private val titleView: ZTextView
    private val buttonView: ZButton
    private val ratingView: RatingSnippetItem
    private val gradientView: View
    private val topLeftImageView: ZRoundedImageView

    /**
     * data stays null until the first non-null setData, so a tap before that reports null.
     */
    private var data: ImageTextSnippetDataType27? = null

    init {
        // Inflating with this as the root adds the layout's children directly to this view. The
        // lookups below must finish before setupClickListeners reads buttonView.
        inflate(context, R.layout.layout_image_text_snippet_type_27, this)

        subtitleView = findViewById(R.id.subtitle1)
        imageView = findViewById(R.id.image)
        titleView = findViewById(R.id.title)
        buttonView = findViewById(R.id.button)
        ratingView = findViewById(R.id.rating_snippet)
        gradientView = findViewById(R.id.imageGradient)
        topLeftImageView = findViewById(R.id.top_left_image)
        // Listeners are bound here and bound again in setData, so tracking carries the stored item.
        // The lambdas read data when tapped, so they pass on whichever item setData stored last.
        setupClickListeners()
        // This gives the card a scale animation driven by its view state.
        stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.scale_animator)
    }

    private fun setupClickListeners() = with(this) {
        setOnClickListenerWithTracking(this, data) {
            interaction?.onType27ItemClicked(data)
        }

        setOnClickListenerWithTracking(buttonView, data?.buttonData) {
            interaction?.onType27ButtonClicked(data)
        }
    }

    override fun setData(t: ImageTextSnippetDataType27?) {
        // A null item leaves the previous data and views untouched.
        if (t == null) return
        data = t
        setupClickListeners()

        // When the image has both height and width, both sides are sized from imageSize. Otherwise
        // the square ratio is applied.
        if (t.imageData?.height != null && t.imageData?.width != null) {
            setUpLayoutParam(imageView, t.imageData, imageSize, imageSize)
        } else {
            setUpLayoutParams(imageView, t.imageData, aspectRatio, imageSize)
        }
        imageView.setImageDataWithVisibility(t.imageData)
        // The border radius is converted from dp to px, falling back to 0 if any link in the chain
        // is null. The gradient below reuses the same radius so that it follows the image's
        // corners.
        val radius = t.imageData?.border?.radius?.dpToPX()?.toFloat() ?: 0f
        imageView.cornerRadius = radius

        // Gradient overlay is shown only when a top-left image is present
        if (data?.topLeftImageData != null) {
            // Besides the colors, the overlay gets a grey stroke as wide as borderStrokeWidth.
            gradientView.setBackgroundColorIntWithGradient(
                colorArr = gradientColors,
                orientation = GradientDrawable.Orientation.TL_BR,
                cornerRadius = radius,
                strokeColor = ResourceThemeResolver.getColor(
                    context,
                    R.color.sushi_grey_100
                ),
                strokeWidth = borderStrokeWidth
            )
            gradientView.visibility = View.VISIBLE
        } else {
            gradientView.visibility = View.GONE
        }
        // The helper shows or hides the top-left image based on its data.
        topLeftImageView.setImageDataWithVisibility(data?.topLeftImageData)

        // The title takes its color from a theme attribute, while the subtitle below uses a fixed
        // color resource.
        titleView.setTextDataWithMarkdown(
            ZTextData.create(
                type = 37,
                textData = t.titleData,
                colorAttr = R.attr.color_text_default
            )
        )

        // Without a rating, the view is set to GONE so it takes no space.
        t.ratingData?.let {
            ratingView.visibility = View.VISIBLE
            ratingView.setRatingSnippetItem(it)
        } ?: run { ratingView.visibility = View.GONE }

        subtitleView.setTextDataWithMarkdown(
            ZTextData.create(
                type = 22,
                textData = t.subtitleData,
                colorRes = R.color.sushi_grey_700
            )
        )

        // Showing or hiding the button is left to this call, which also receives the micro spacing
        // resource.
        buttonView.setButtonDataWithVisibility(t.buttonData, R.dimen.sushi_spacing_micro)
    }
}
