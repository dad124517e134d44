/*
 * Draws one type-45 snippet as a LinearLayout inflated from a layout that holds an image, a title,
 * two subtitles and a right icon. Kotlin runs property initializers and init blocks in declaration
 * order. The layout is inflated first, then the child views are looked up, then a press-scale
 * animator, a click listener, full-width params and centered gravity are set. setData keeps the
 * item for the click callback, then sizes and styles the image, binds the three texts and styles
 * the icon's background and padding.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.type45

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setScaleMode
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.lib.utils.setContainerViewData
import com.zomato.ui.snippet.commons.R

class ZImageTextSnippetType45 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var interaction: ImageTextSnippetType45Interaction? = null
) : LinearLayout(ctx, attrs, defStyleAttr), DataBindable<ImageTextSnippetDataType45> {

    /**
     * This block must stay above the findViewById properties, or the lookups would run before the
     * children exist.
     */
    init {
        inflate(ctx, R.layout.layout_image_text_snippet_type_45, this)
    }

    /**
     * The item that the click listener reports. It is null until setData runs, and again after
     * setData(null).
     */
    private var snippetData: ImageTextSnippetDataType45? = null
    private val imageView: ZRoundedImageView = findViewById(R.id.image)
    private val rightIconView: ZIconFontTextView = findViewById(R.id.right_icon)
    private val subtitle1View: ZTextView = findViewById(R.id.subtitle1)
    private val subtitle2View: ZTextView = findViewById(R.id.subtitle2)
    private val titleView: ZTextView = findViewById(R.id.title)

    /**
     * The method has an empty default body, so implementers can leave clicks unhandled.
     */
    interface ImageTextSnippetType45Interaction {
        fun onType45ItemClicked(item: ImageTextSnippetDataType45?) {}
    }

    private val defaultImageHeight = context.getDimensionPixelOffset(R.dimen.size50)
    private val microSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)

    private fun setupImageParams(imageData: ImageData?) {
        // Height comes from the data in dp converted to pixels, or the size50 dimension when there
        // is none. At density 2, a 40dp height becomes 80px.
        val height = imageData?.height?.dpToPX() ?: defaultImageHeight
        imageView.layoutParams.height = height

        // Width falls back to the aspect ratio, then to wrap content
        imageView.layoutParams.width = (imageData?.width?.dpToPX()
            ?: imageData?.aspectRatio?.let { (it * height).toInt() }
            ?: WRAP_CONTENT).apply {
            // With no known width, the image keeps its proportions and is shown whole. With a
            // fixed width, the data's scale type applies, with CENTER_CROP as the default. For
            // example, no width, aspectRatio 1.5 and an 80px height give a 120px width.
            if (this == WRAP_CONTENT) {
                imageView.adjustViewBounds = true
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            } else {
                imageView.adjustViewBounds = false
                imageView.setScaleMode(imageData?.scaleType, ImageView.ScaleType.CENTER_CROP)
            }
        }
    }

    init {
        stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.scale_animator)
        // interaction is read when the click happens, so assigning a new interaction later still
        // takes effect.
        setOnClickListener {
            interaction?.onType45ItemClicked(snippetData)
        }
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
    }

    override fun setData(item: ImageTextSnippetDataType45?) {
        // The item is stored before the null return, so a null item makes clicks report null. The
        // child views keep whatever they showed before.
        snippetData = item
        (item ?: return).let {
            // Views are reused, so an animator removed for an earlier item is restored here unless
            // this item asks for removal.
            if (it.shouldRemoveStateListAnimator == true) stateListAnimator = null
            else if (stateListAnimator == null) stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.scale_animator)
            setContainerViewData(it)

            setupImageParams(it.imageData)
            imageView.setImageDataWithVisibility(it.imageData)
            // The border radius in dp becomes pixels, or 0 when any part is missing. The same
            // value rounds both the image and its background.
            val cornerRadius = it.imageData?.border?.radius?.dpToPX()?.toFloat() ?: 0F
            imageView.cornerRadius = cornerRadius

            // With no image background color, the rounded background is transparent.
            val backgroundColor = context.getColorFromData(it.imageData?.bgColor)
            imageView.setRoundedRectangleBackgroundDrawable(
                backgroundColor
                    ?: ResourceThemeResolver.getColor(context, R.color.color_transparent),
                cornerRadius
            )

            titleView.setTextData(
                ZTextData.create(
                    textData = it.titleData,
                    type = 24,
                    colorAttr = R.attr.color_text_default
                )
            )

            // Both subtitles use the same type and grey color, while the title uses its own type
            // and the default text color attribute.
            subtitle1View.setTextData(
                ZTextData.create(
                    textData = it.subtitleData,
                    type = 22,
                    colorRes = R.color.sushi_grey_500
                )
            )

            subtitle2View.setTextData(
                ZTextData.create(
                    textData = it.secondarySubtitleData,
                    type = 22,
                    colorRes = R.color.sushi_grey_500
                )
            )

            rightIconView.setIconData(it.iconData)
            // The stroke is transparent with width 0, so only the fill shows. The fill is the
            // icon's bgColor, or transparent when that is missing.
            rightIconView.setCircularBackgroundDrawableWithStroke(
                context.getColorFromData(it.iconData?.bgColor)
                    ?: context.getColor(R.color.color_transparent),
                context.getColor(R.color.color_transparent),
                0
            )

            // Padding is added only when the icon has a background color, which keeps the glyph
            // inside the circle. Without one, the padding is 0.
            val padding = if (it.iconData?.bgColor != null) microSpacing else 0
            rightIconView.setPadding(padding, padding, padding, padding)
        }
    }
}
