/*
 * Horizontal row with an optional rounded image followed by a static text view, both built in code
 * rather than inflated. The constructor gives the image a default square size and adds the image
 * first, then the text. setData shows or hides the image depending on its URL, sizes the image,
 * sets the text padding and binds the text. setImageSize can also be called on its own to resize
 * the image from dp values in ImageData.
 */
package com.zomato.ui.lib.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.setImageData
import com.zomato.ui.snippet.commons.R

class ZImageWithTextView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )
        orientation = HORIZONTAL
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The default square of dimen_14 stays in place until setImageSize finds both a width and
        // a height in the data.
        layoutParams.height = defaultImageSize
        layoutParams.width = defaultImageSize
        imageView.layoutParams = layoutParams
        addView(imageView)
        addView(textView)
    }

    /**
     * These initializers run after super() and before the constructor body, so the views and sizes
     * already exist when the constructor adds them.
     */
    private val textView = StaticTextView(context)
    private val imageView = ZRoundedImageView(context)
    private val textLeftPadding = resources.getDimensionPixelOffset(R.dimen.size_3)
    private val defaultDrawablePadding = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_femto)
    private val defaultImageSize = resources.getDimensionPixelOffset(R.dimen.dimen_14)

    /**
     * Sets data to imageview and text view
     * textData -> Text to show in textview
     * ImageData? -> Image data to show in ImageView (null to hide ImageView)
     */
    fun setData(
        textData: ZTextData,
        imageData: ImageData?,
        drawablePadding: Int? = null,
        minLines: Int = Int.MIN_VALUE,
    ) {
        // The image shows only when its URL is non-empty; otherwise the text loses its left inset
        // and starts flush with the row.
        if (imageData?.url.isNullOrEmpty()) {
            imageView.visibility = GONE
            textView.setPadding(0, 0, 0, 0)
        } else {
            imageView.visibility = VISIBLE
            textView.setPadding(textLeftPadding, 0, 0, 0)
            // Corners are reset to square on every bind that shows an image.
            imageView.cornerRadius = 0f
            setImageSize(imageData)
            imageView.setImageData(imageData, 1f)
        }
        // A null drawablePadding falls back to the femto spacing.
        textView.compoundDrawablePadding = drawablePadding ?: defaultDrawablePadding
        textView.setTextData(textData, minLines)
        // The row hides itself only when both children are gone; the text's visibility is whatever
        // setTextData left it at.
        visibility = if (imageView.visibility == VISIBLE || textView.visibility == VISIBLE) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun setImageSize(imageData: ImageData?) {
        // Returns unless both dimensions are present. For example, width 20 with a null height
        // leaves the current size unchanged.
        if (imageData?.height == null || imageData.width == null) {
            return
        }
        val layoutParams = imageView.layoutParams as? LayoutParams
        layoutParams?.let {
            val height = imageData.height?.dpToPX() ?: defaultImageSize
            val width = imageData.width?.dpToPX() ?: defaultImageSize
            // The params are changed in place, and only when the size differs. For example, 24 by
            // 24 dp is turned into pixels by dpToPX and replaces the default.
            if (height != it.height || width != it.width) {
                it.height = height
                it.width = width
            }
        }
    }
}
