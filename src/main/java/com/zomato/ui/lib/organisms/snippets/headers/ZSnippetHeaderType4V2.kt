/*
 * Binds a SnippetHeaderType4DataV2 onto a header cell with a title, a subtitle with optional
 * prefix and suffix images or a tappable suffix button, left and right images, two separators,
 * padding and an optional bordered background. initViews looks up the child views and installs a
 * whole-cell click listener and a clickable span, and both read currentData when they fire.
 * setData stores the data in currentData before running the setup helpers, because the separator
 * and background helpers read currentData rather than their argument. initViews must have run
 * before setData, since every view field is lateinit.
 */
package com.zomato.ui.lib.organisms.snippets.headers

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.interfaces.TextViewSuffixButtonClickListener
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.setAccessibilityViewHeading
import com.zomato.ui.atomiclib.utils.setBackgroundColorWithGradient
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.setTextDataWithSuffixButton
import com.zomato.ui.atomiclib.utils.setUpLayoutParam
import com.zomato.ui.atomiclib.utils.rv.AsyncCell
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.utils.rv.data.SnippetHeaderType4DataV2
import com.zomato.ui.snippet.commons.R

class ZSnippetHeaderType4V2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var interaction: ZSnippetHeaderType4V2Interaction? = null
) : AsyncCell(context, attrs, defStyleAttr), DataBindable<SnippetHeaderType4DataV2> {

    /**
     * Resolved once from dimension resources and used only by setupBackground for the bordered
     * rounded rectangle.
     */
    private val cornerRadius = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_macro).toFloat()
    private val strokeWidth = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)

    override fun getLayoutId(): Int = R.layout.snippet_header_type_4_v2

    private lateinit var title: ZTextView
    private lateinit var leftImage: ZRoundedImageView
    private lateinit var rightImage: ZRoundedImageView
    private lateinit var subtitlePrefixImage: ZRoundedImageView
    private lateinit var subtitleSuffixImage: ZRoundedImageView
    private lateinit var subtitle: ZTextView
    /**
     * Created in initViews and handed to setTextDataWithSuffixButton; it stays null until
     * initViews runs.
     */
    private var suffixButtonSpan: ClickableSpan? = null
    private lateinit var leftSeparator: View
    private lateinit var rightSeparator: View
    /**
     * Assigned at the start of setData; the click listeners read it at tap time, so they report
     * the most recently bound data.
     */
    private lateinit var currentData: SnippetHeaderType4DataV2

    override fun initViews(view: View) {
        super.initViews(view)
        title = findViewById(R.id.title)
        leftImage = findViewById(R.id.left_image)
        rightImage = findViewById(R.id.right_image)
        subtitlePrefixImage = findViewById(R.id.subtitle_prefix_image)
        subtitleSuffixImage = findViewById(R.id.subtitle_suffix_image)
        subtitle = findViewById(R.id.subtitle)
        leftSeparator = findViewById(R.id.left_separator)
        rightSeparator = findViewById(R.id.right_separator)
        setOnClickListener { interaction?.onHeaderType4Clicked(currentData) }
        suffixButtonSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                interaction?.onSuffixButtonClicked(currentData.subtitle)
            }

            // Keeps the paint settings applied by the base span but turns off the underline, so
            // the suffix button is drawn without one.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * A separator is hidden only when shouldShowSeparator is explicitly false or hideSeparator is
     * explicitly true, so null in either counts as show. For example, shouldShowSeparator null
     * with hideSeparator false leaves it visible. A visible separator uses separatorGradient if
     * one is set, otherwise separatorColor, and falls back to sushi_grey_100 when that colour
     * cannot be resolved.
     */
    fun setupSeparatorData(
        separator: View,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
        hideSeparator: Boolean? = null
    ) {
        if (currentData.shouldShowSeparator == false || hideSeparator == true) {
            separator.visibility = View.GONE
        } else {
            separator.visibility = View.VISIBLE
            if (currentData.separatorGradient != null) {
                separator.setBackgroundColorWithGradient(
                    currentData.separatorGradient,
                    orientation = orientation
                )
            } else {
                separator.setBackgroundColor(
                    getColorFromData(context, currentData.separatorColor)
                        ?: ContextCompat.getColor(context, R.color.sushi_grey_100)
                )
            }
        }
    }

    private fun setupTitleAndSubtitle(data: SnippetHeaderType4DataV2) {
        // The title uses text type 13 with the primary text colour, and sushi_grey_800 as the
        // colour resource.
        title.setTextDataWithMarkdown(
            ZTextData.create(
                13,
                data.title,
                colorAttr = R.attr.color_text_primary,
                colorRes = R.color.sushi_grey_800
            )
        )

        // Each subtitle image is sized from its own data, with 14dp dimensions passed as the
        // defaults, and its visibility follows whether image data is present.
        subtitlePrefixImage.setUpLayoutParam(data.subtitle?.prefixImage, R.dimen.dimen_14, R.dimen.dimen_14)
        subtitlePrefixImage.setImageDataWithVisibility(data.subtitle?.prefixImage)
        subtitleSuffixImage.setUpLayoutParam(data.subtitle?.suffixImage, R.dimen.dimen_14, R.dimen.dimen_14)
        subtitleSuffixImage.setImageDataWithVisibility(data.subtitle?.suffixImage)
        // If the suffix button has no text, the subtitle is rendered as plain markdown text in the
        // quaternary colour. Otherwise the branch forces the subtitle visible and renders it with
        // suffixButtonSpan, so tapping the button calls onSuffixButtonClicked.
        if (data.subtitle?.suffixButton?.text.isNullOrEmpty()) {
            subtitle.setTextDataWithMarkdown(
                ZTextData.create(
                    2,
                    data.subtitle,
                    colorAttr = R.attr.color_text_quaternary,
                    colorRes = R.color.sushi_grey_500
                )
            )
        } else {
            subtitle.visibility = View.VISIBLE
            subtitle.setTextDataWithSuffixButton(data.subtitle, suffixButtonSpan)
        }
    }

    private fun setupLeftImage(data: SnippetHeaderType4DataV2) {
        // The left slot falls back to the title's prefix image when no dedicated leftImage is
        // given.
        val image = data.leftImage ?: data.title?.prefixImage
        leftImage.setUpLayoutParam(image, R.dimen.sushi_spacing_extra, R.dimen.sushi_spacing_extra)
        leftImage.setImageDataWithVisibility(image)
    }

    private fun setupRightImage(data: SnippetHeaderType4DataV2) {
        rightImage.setUpLayoutParam(data.rightImage, R.dimen.sushi_spacing_extra, R.dimen.sushi_spacing_extra)
        rightImage.setImageDataWithVisibility(data.rightImage)
    }

    /**
     * Padding comes from layoutConfigData first, then spacingConfigData, and is otherwise reset to
     * zero, so rebinding without either config clears padding left by an earlier bind.
     */
    private fun setupPadding(data: SnippetHeaderType4DataV2) {
        data.layoutConfigData?.apply {
            setPaddingFromLayoutConfigData(this@ZSnippetHeaderType4V2, this)
        } ?: run {
            data.spacingConfigData?.apply {
                setPaddingFromSpacingConfigData(this@ZSnippetHeaderType4V2, this)
            } ?: run {
                setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun setupBackground(data: SnippetHeaderType4DataV2) {
        // The background is drawn only when borderColor has a non-empty type; otherwise any
        // earlier background is cleared. The fill uses snippetBgColor, then bgColor, then white,
        // and the border colour also falls back to white.
        if (data.borderColor?.type.isNullOrEmpty()) {
            background = null
        } else {
            val color = getColorFromDataWithTransparency(context,
                currentData.snippetBgColor ?: currentData.bgColor)
                ?: ContextCompat.getColor(context, R.color.sushi_white)
            val colorBorder = getColorFromDataWithTransparency(context,
                currentData.borderColor)
                ?: ContextCompat.getColor(context, R.color.sushi_white)
            setRoundedRectangleBackgroundDrawableWithStroke(this, color, cornerRadius,
                colorBorder, strokeWidth)
        }
    }

    /**
     * Null data is ignored, so the view keeps whatever it showed before.
     */
    override fun setData(data: SnippetHeaderType4DataV2?) {
        data?.let {
            currentData = it
            setupTitleAndSubtitle(it)
            setupLeftImage(it)
            setupRightImage(it)
            // The left separator's gradient runs right to left and the right separator's runs left
            // to right, which mirrors the two around the title.
            setupSeparatorData(
                leftSeparator,
                GradientDrawable.Orientation.RIGHT_LEFT,
                currentData.shouldHideLeftSeparator
            )
            setupSeparatorData(
                rightSeparator,
                GradientDrawable.Orientation.LEFT_RIGHT,
                currentData.shouldHideRightSeparator
            )
            setupPadding(it)
            setupBackground(it)
            // Marks the cell as an accessibility heading for screen readers.
            setAccessibilityViewHeading(true)
            // Talkback falls back to the title, then the subtitle
            setTalkbackText(
                currentData.contentDescription?.accessibilityTextToRead
                    ?: currentData.title?.text
                    ?: currentData.subtitle?.text
            )
        }
    }

    /**
     * Supplies an empty default for the header click, so implementers override only what they
     * need; the suffix button callback comes from TextViewSuffixButtonClickListener.
     */
    interface ZSnippetHeaderType4V2Interaction : TextViewSuffixButtonClickListener {
        fun onHeaderType4Clicked(currentData: SnippetHeaderType4DataV2) {}
    }
}
