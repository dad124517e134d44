/*
 * A ConstraintLayout snippet that inflates a fixed layout and binds V2ImageTextSnippetDataType37
 * into a left circular image, a title, a subtitle that can be truncated, a second subtitle, a
 * right button and a background image. setData also picks one of three backgrounds and matches the
 * inner container margins to it. The stroke width and corner radius worked out in setData are kept
 * in fields. dispatchDraw reuses those fields to paint an optional gradient border over the
 * children. Clicks on the whole view and on the right button go to the interaction listener.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2type37

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZCircularImageView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.ZTruncatedTextView
import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.drawGradientBorder
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.getTextAlignment
import com.zomato.ui.atomiclib.utils.nonNull
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setMarginInInt
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.setUpLayoutParam
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.init.SnippetCoreUiKit
import com.zomato.ui.snippet.commons.R

class ZV2ImageTextSnippetType37 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    var interaction: V2ImageTextSnippetType37Interaction? = null
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), DataBindable<V2ImageTextSnippetDataType37> {

    /**
     * Fixed at 1, so the left image is always forced square.
     */
    private val aspectRatio: Float = 1f
    private var data: V2ImageTextSnippetDataType37? = null

    private var leftImage: ZCircularImageView
    private var rightButton: ZButton
    private var titleView: ZTextView
    private var subtitleView: ZTruncatedTextView
    private var subtitle2View: ZTextView
    private var bgImageView: ZRoundedImageView
    private var dummyContainer: View

    /**
     * Path, bounds, cached gradient, paint and corners are drawing state shared with
     * drawGradientBorder on every dispatchDraw.
     */
    val path = Path()
    val bounds = Rect()
    /**
     * The value drawGradientBorder returns is stored and passed back on the next draw, and setData
     * resets it to null whenever new data is bound.
     */
    var borderGradient: LinearGradient? = null
    val paint = Paint().apply {
        style = Paint.Style.STROKE
    }
    /**
     * Eight values, one x/y radius pair per corner, all overwritten in setData with the resolved
     * corner radius.
     */
    val corners = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    val dimen6 = context.resources.getDimensionPixelOffset(R.dimen.size_6)
    val dimen12 = context.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
    val dimen1 = context.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
    /**
     * Resolved in setData and shared by the right button stroke, the background stroke and the
     * drawn border.
     */
    private var strokeWidthPx: Int = 0

    /**
     * Aspect ratio used only for the background image.
     */
    val DEFAULT_ASPECT_RATIO = 5.75f

    init {
        inflate(context, R.layout.layout_v2_image_text_snippet_type_37, this)
        leftImage = findViewById(R.id.leftImage)
        rightButton = findViewById(R.id.rightButton)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        subtitle2View = findViewById(R.id.subtitle2)
        bgImageView = findViewById(R.id.bg_image)
        dummyContainer = findViewById(R.id.dummy_container)

        // Force ratio on the ImageView
        leftImage.aspectRatio = aspectRatio

        clipChildren = false

        // Before any data is bound, data is null, so the listener receives a null click action.
        setOnClickListener {
            interaction?.onV2ImageTextSnippetType37SnippetClicked(data?.clickAction)
        }
    }

    /**
     * The border is drawn after the children so it sits on top of them, and only when the bound
     * data has a border.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        data?.border?.let {
            borderGradient =
                drawGradientBorder(canvas, it, paint, path, bounds, borderGradient, strokeWidthPx, corners)
        }
    }

    override fun setData(data: V2ImageTextSnippetDataType37?) {
        // A null call is ignored, so the previous binding stays on screen.
        if (data == null) return
        this.data = data

        // Precedence is strokeWidth, then border width, then the pico spacing. For example, with
        // strokeWidth null and border width 2, the stroke is 2dp converted to pixels.
        strokeWidthPx = data.strokeWidth?.dpToPX() ?: this.data?.border?.width?.dpToPX() ?: dimen1

        borderGradient = null

        // Set the left image data.
        leftImage.apply {
            // This runs before the subtitle is bound because getPaddingForSubtitleView reads the
            // layout width this call sets.
            setUpLayoutParam(data.imageData, R.dimen.dimen_18, R.dimen.dimen_18)
            setImageDataWithVisibility(data.imageData, aspectRatio)
        }

        titleView.apply {
            setTextDataWithMarkdown(
                ZTextData.create(
                    22,
                    data.titleData,
                    colorAttr = R.attr.color_text_default,
                    maxLines = 2
                )
            )
            // Without an alignment in titleData, the title falls back to START gravity.
            gravity = data.titleData?.alignment?.let { getTextAlignment(it) } ?: Gravity.START
        }

        data.subtitleData?.let { subtitleData ->
            subtitleView.apply {
                // The truncating "read more" path runs only when a line limit is given; otherwise
                // the subtitle is bound as plain markdown text.
                subtitleData.maxTruncationLineLimit?.let { maxLines ->
                    showFullTextOnClick = true
                    tailText = context.getString(R.string.read_more_all_small)
                    setTailColor(
                        context.getColorFromData(data.subtitleTailTextColor)
                            ?: ContextCompat.getColor(context, R.color.sushi_grey_900))
                    // The last argument is the horizontal space not available to the subtitle: the
                    // left image width, its end margin and base spacing, plus
                    // additionalTruncatePadding. It is then cut to an Int.
                    setTruncationBasedOnLines(subtitleData.text.nonNull(), maxLines, (getPaddingForSubtitleView() + data.additionalTruncatePadding).toInt())
                    visibility = View.VISIBLE
                } ?: run {
                    setTextDataWithMarkdown(
                        ZTextData.create(13, subtitleData)
                    )
                }
            } ?: kotlin.run {
                subtitleView.visibility = View.GONE
            }
        } ?: kotlin.run {
            // With no subtitle data, the subtitle view is hidden.
            subtitleView.visibility = View.GONE
        }


        subtitle2View.apply {
            setTextDataWithMarkdown(ZTextData.create(13, data.subtitle2Data))
        }

        rightButton.apply {
            // The button outline uses the same stroke width as the snippet border.
            strokeWidth = strokeWidthPx
            setButtonDataWithVisibility(data.rightButton)
            this.setPadding(dimen6, 0, dimen6, 0)
            // The tracking call is skipped when disableClickTracking() is true, but the
            // interaction callback still fires with the whole bound data.
            setOnClickListener {
                data.rightButton?.apply {
                    if (!disableClickTracking()) {
                        SnippetCoreUiKit.uiKitBridgeProvider
                            ?.getUIDataTrackerProvider()
                            ?.trackSnippetClicked(this)
                    }
                    interaction?.onV2ImageTextSnippetType37RightButtonClicked(
                        this@ZV2ImageTextSnippetType37.data,
                        clickAction
                    )
                }
            }
        }

        // Precedence is cornerRadius in dp, then border radius, then the mini spacing resource.
        // This one value feeds the border corners, the backgrounds and the background image.
        val cornerRadius = this.data?.cornerRadius?.dpToPXFloat()
            ?: (this.data?.border?.radius?.dpToPX()
                ?: context.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)).toFloat()

        corners.indices.forEach {
            corners[it] = cornerRadius
        }

        // Gradient branch. It writes radius, stroke colour and width into the data's own
        // gradientColorData object, then uses that object as the background. It also gives the
        // container 12 on all sides, instead of the 12/6 used in the other branches.
        if (this.data?.gradientColorData != null) {
            this.data?.gradientColorData?.cornerRadius = cornerRadius
            this.data?.gradientColorData?.strokeColor = ZColorData.create(this.data?.borderColor,
                colorRes = R.color.color_transparent)
            this.data?.gradientColorData?.strokeWidth = strokeWidthPx
            background =
                this.data?.gradientColorData?.getLinearGradientColorDrawable(context)
            dummyContainer.setMarginInInt(dimen12, dimen12, dimen12, dimen12)
        } else if (this.data?.snippetBg != null) {
            val backgroundColor =
                context?.getColorFromData(this.data?.snippetBg)
                    ?: ContextCompat.getColor(context, R.color.color_transparent)
            // Stroke colour falls back from borderColor to the first border colour, then to
            // transparent.
            val strokeColor = context?.getColorFromData(this.data?.borderColor) ?: context?.getColorFromData(
                this.data?.border?.colors?.getSafely(
                    0
                )
            ) ?: ContextCompat.getColor(context, R.color.color_transparent)
            // Corners go top-left, top-right, bottom-right, bottom-left, each repeated for x and
            // y. Any corner missing from snippetCornerRadiusData uses the shared cornerRadius.
            val radiusArray = floatArrayOf(
                this.data?.snippetCornerRadiusData?.topLeftRadius?.dpToPXFloat() ?: cornerRadius,
                this.data?.snippetCornerRadiusData?.topLeftRadius?.dpToPXFloat() ?: cornerRadius,
                this.data?.snippetCornerRadiusData?.topRightRadius?.dpToPXFloat() ?: cornerRadius,
                this.data?.snippetCornerRadiusData?.topRightRadius?.dpToPXFloat() ?: cornerRadius,
                this.data?.snippetCornerRadiusData?.bottomRightRadius?.dpToPXFloat() ?: cornerRadius,
                this.data?.snippetCornerRadiusData?.bottomRightRadius?.dpToPXFloat() ?: cornerRadius,
                this.data?.snippetCornerRadiusData?.bottomLeftRadius?.dpToPXFloat() ?: cornerRadius,
                this.data?.snippetCornerRadiusData?.bottomLeftRadius?.dpToPXFloat() ?: cornerRadius
            )
            setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
                backgroundColor,
                radiusArray,
                strokeColor,
                strokeWidthPx
            )
            dummyContainer.setMarginInInt(dimen12, dimen6, dimen12, dimen6)
        } else {
            // Clears any background left over from a previous binding of this view.
            background = null
            dummyContainer.setMarginInInt(dimen12, dimen6, dimen12, dimen6)
        }

        bgImageView.apply {
            setImageDataWithVisibility(
                this@ZV2ImageTextSnippetType37.data?.bgImage,
                DEFAULT_ASPECT_RATIO
            )
            // The background image is rounded with the same radius as the snippet.
            this.cornerRadius = cornerRadius
        }

        // Padding from spacingConfigData replaces everything below it; without that data, padding
        // is reset to zero so an earlier binding's padding does not remain.
        this.data?.spacingConfigData?.let {
            setPaddingFromSpacingConfigData(it)
            return
        }
        setPadding(0, 0, 0, 0)
    }

    /**
     * Adds the left image layout width, its end margin (0 if the params carry no margins) and base
     * spacing. For example, 54px width, 12px margin and 36px spacing give 102f.
     */
    private fun getPaddingForSubtitleView() = leftImage.layoutParams.width + 0f +
            ((leftImage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0) +
            getDimensionPixelOffset(context,R.dimen.sushi_spacing_base)
}
