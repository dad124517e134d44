/*
 * Binds one text row of a RecyclerView list: a title, an optional subtitle, a right icon and an
 * optional triangle arrow, all placed under a root LinearLayout. setData stores the item as
 * currentData and then styles each child. Title and subtitle either go through their decoration
 * methods or, when a suffix button has text, through setTextDataWithSuffixButton with a clickable
 * span. The listeners set in init and the two spans read currentData and interaction at click
 * time, so they report the item bound last. updateTitle depends on setData having run first,
 * because it edits the stored item and redraws only the title.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer.viewholder

import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.ZTriangle
import com.zomato.ui.atomiclib.data.interfaces.TextViewSuffixButtonClickListener
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.TextIconSupportUtils
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.nonNull
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setMarginPixelOffset
import com.zomato.ui.atomiclib.utils.setOnClickListenerWithTracking
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.setTextDataWithSuffixButton
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.data.ztextview.ZTextViewItemRendererData
import com.zomato.ui.lib.utils.rv.data.ZTriangleAlignment
import com.zomato.ui.lib.utils.rv.viewrenderer.ZTextViewItemPayload
import com.zomato.ui.lib.utils.setContainerViewData
import com.zomato.ui.snippet.commons.R

/**
 * interaction is a var, so a listener can be attached or replaced after construction; every
 * callback reads it at click time and is skipped while it is null.
 */
class ZTextViewItemViewHolder(itemView: View, var interaction: TextViewItemClickListener? = null) :
    RecyclerView.ViewHolder(itemView), DataBindable<ZTextViewItemRendererData> {


    /**
     * Holds the item from the latest non-null setData call. Until then it is null, so clicks pass
     * null data and updateTitle does nothing.
     */
    private var currentData: ZTextViewItemRendererData? = null

    val root = itemView.findViewById<LinearLayout>(R.id.root)
    val zTitleTextView: ZTextView = itemView.findViewById(R.id.title)
    val zSubtitle1TextView: ZTextView = itemView.findViewById(R.id.subtitle)
    val zRightIcon: ZIconFontTextView = itemView.findViewById(R.id.right_icon)
    val zTriangleArrow = itemView.findViewById<ZTriangle>(R.id.arrow_triangle)
    /**
     * Half of stepper_width, used as the triangle's start or end margin when zTriangleData gives
     * no margin of its own.
     */
    private val defaultMargin = AtomicUiKit.getDimensionPixelSize( R.dimen.stepper_width)/2
    /**
     * Fallback triangle size when dimensionInterface is absent; the width also feeds the
     * half-width offset computed in setZtriangle.
     */
    private val defaultWidth = AtomicUiKit.getDimensionPixelSize( R.dimen.dimen_18)
    private val defaultHeight = AtomicUiKit.getDimensionPixelSize( R.dimen.dimen_14)
    /**
     * These ids are reset on each bind. -1 is the ConstraintLayout value for an unset constraint,
     * and each alignment branch sets only the sides it anchors.
     */
    private var endToEndId = ConstraintLayout.LayoutParams.UNSET
    private var startToStartId = ConstraintLayout.LayoutParams.UNSET

    init {
        root.setOnClickListener {
            interaction?.onTextParentClicked(root, currentData)
        }
        // The tracking variant receives currentData through a lambda, so tracking reads the item
        // bound at click time rather than one captured at construction.
        zTitleTextView.setOnClickListenerWithTracking({ currentData }, {
            interaction?.onTextClicked(zTitleTextView, currentData)
        })
        zSubtitle1TextView.setOnClickListener {
            interaction?.onTextClicked(zSubtitle1TextView, currentData)
        }

        zRightIcon.setOnClickListener {
            interaction?.onRightIconClicked(zRightIcon, currentData)
        }
    }


    /**
     * Attached after the subtitle's suffix button text; onClick hands the subtitle's text data,
     * not the title's, to onSuffixButtonClicked.
     */
    private var subtitleTailClickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            interaction?.onSuffixButtonClicked(currentData?.subtitleTextViewItemData?.text)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // A ClickableSpan underlines its text by default, and this line turns that off so the
            // suffix is drawn without an underline.
            ds.isUnderlineText = false
        }
    }

    /**
     * Title counterpart of the subtitle span. It reports textViewItemData's text, so each suffix
     * reports the line it belongs to.
     */
    private var titleTailClickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            interaction?.onSuffixButtonClicked(currentData?.textViewItemData?.text)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    interface TextViewItemClickListener : TextViewSuffixButtonClickListener {
        fun onTextClicked(view: View, data: ZTextViewItemRendererData?)
        fun onTextParentClicked(view: View, data: ZTextViewItemRendererData?)
        /**
         * The empty default body means implementers must supply only the two text callbacks and
         * the inherited suffix callback.
         */
        fun onRightIconClicked(view: View, data: ZTextViewItemRendererData?) {}
    }

    /**
     * Hides the subtitle when the row's visiblity is GONE or when there is no subtitle data.
     * Otherwise it builds a ZTextData from text and textColorAttr if textData is absent, then
     * applies colour, padding, margins and gravity.
     */
    private fun setSubtitleViewDecoration(textRendererData: ZTextViewItemRendererData) {

        if(textRendererData.visiblity != View.GONE) {
            textRendererData.subtitleTextViewItemData?.let {
                zSubtitle1TextView.visibility = View.VISIBLE

                val textData = it.textData ?: ZTextData.create(
                        type = 13,
                        textData = it.text,
                        colorAttr = it.textColorAttr)
                zSubtitle1TextView.setTextDataWithMarkdown(textData)
                // Int.MIN_VALUE serves as the "no colour" marker. If the text data yields no
                // colour, resolvedColor is used, unless it is also the marker, in which case the
                // view keeps its current colour.
                if (textData.getTextColor(zSubtitle1TextView.context, Int.MIN_VALUE) == Int.MIN_VALUE) {
                    if (it.resolvedColor != Int.MIN_VALUE) {
                        zSubtitle1TextView.setTextColor(it.resolvedColor)
                    }
                }
                zSubtitle1TextView.compoundDrawablePadding = zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)

                // setData calls this method only when the suffix button text is blank. A non-null
                // suffixButton with blank text therefore lands in the else branch, which zeroes
                // all padding and margins instead of reading layoutConfigData.
                if (it.text?.suffixButton == null) {
                    zSubtitle1TextView.setPaddingRelative(
                            zSubtitle1TextView.context.getDimensionPixelOffset(it.layoutConfigData.paddingStart),
                            zSubtitle1TextView.context.getDimensionPixelOffset(it.layoutConfigData.paddingTop),
                            zSubtitle1TextView.context.getDimensionPixelOffset(it.layoutConfigData.paddingEnd),
                            zSubtitle1TextView.context.getDimensionPixelOffset(it.layoutConfigData.paddingBottom)
                    )

                    // Assigning a fresh LayoutParams on every bind stops margins left from a
                    // recycled row from carrying over. Width and height fall back to WRAP_CONTENT
                    // when widthType or heightType is null.
                    zSubtitle1TextView.layoutParams = (LinearLayout.LayoutParams(
                            it.widthType ?: LinearLayout.LayoutParams.WRAP_CONTENT,
                            it.heightType ?: LinearLayout.LayoutParams.WRAP_CONTENT
                    )).apply {
                        bottomMargin = zSubtitle1TextView.context.getDimensionPixelOffset(it.layoutConfigData.marginBottom)
                        topMargin = zSubtitle1TextView.context.getDimensionPixelOffset(it.layoutConfigData.marginTop)
                        marginStart = zSubtitle1TextView.context.getDimensionPixelOffset(it.layoutConfigData.marginStart)
                        marginEnd = zSubtitle1TextView.context.getDimensionPixelOffset(it.layoutConfigData.marginEnd)
                        gravity = it.layoutConfigData.layoutGravity
                    }
                } else {

                    zSubtitle1TextView.setPaddingRelative(
                            zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.dimen_0),
                            zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.dimen_0),
                            zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.dimen_0),
                            zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.dimen_0)
                    )

                    zSubtitle1TextView.layoutParams = (LinearLayout.LayoutParams(
                            it.widthType ?: LinearLayout.LayoutParams.WRAP_CONTENT,
                            it.heightType ?: LinearLayout.LayoutParams.WRAP_CONTENT
                    )).apply {
                        bottomMargin = zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.dimen_0)
                        topMargin = zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.dimen_0)
                        marginStart = zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.dimen_0)
                        marginEnd = zSubtitle1TextView.context.getDimensionPixelOffset(R.dimen.dimen_0)
                        gravity = it.layoutConfigData.layoutGravity
                    }
                }

                // gravity places the text inside the view, while the layoutGravity above places
                // the view within root. The letter spacing set next divides the data value by 10,
                // so 2 becomes 0.2, and it is 0 when textData is null.
                zSubtitle1TextView.gravity = it.layoutConfigData.gravity
                // set letter spacing
                zSubtitle1TextView.letterSpacing = it.textData?.getLetterSpacing()?.div(10) ?: 0f
            } ?: run {
                zSubtitle1TextView.visibility = View.GONE
            }
        }else{
            zSubtitle1TextView.visibility = View.GONE
        }
    }

    /**
     * The title is shown only when the plain text or the textData text is non-blank. maxLines, the
     * background and the container styling below still run whenever the row is not GONE, even if
     * the title itself is hidden.
     */
    private fun setTitleViewDecoration(textRendererData: ZTextViewItemRendererData) {
        if(textRendererData.visiblity != View.GONE) {
            if (!textRendererData.textViewItemData.text?.text.isNullOrBlank() || !textRendererData.textViewItemData.textData?.text.isNullOrBlank()) {
                textRendererData.textViewItemData.let {
                    zTitleTextView.visibility = View.VISIBLE

                    val textData = it.textData ?: ZTextData.create(
                            type = 13,
                            textData = it.text,
                            colorAttr = it.textColorAttr,
                            markdownVersion = it.textData?.getMarkdownVersion(),
                            isClickable = it.textData?.isClickable()
                    )
                    // The markdown path is used when there are no start or end icons, or when
                    // isTitleMarkdownClickable forces it despite icons. For example, iconStart set
                    // with isTitleMarkdownClickable null takes the icon path.
                    if
                            ((textData.iconStart.isEmpty() && textData.iconEnd.isEmpty()) || it.isTitleMarkdownClickable == true) {
                        zTitleTextView.setTextDataWithMarkdown(textData,View.VISIBLE,textData.isClickable(), textData.getMarkdownVersion())
                        if (textData.getTextColor(zTitleTextView.context, Int.MIN_VALUE) == Int.MIN_VALUE) {
                            if (it.resolvedColor != Int.MIN_VALUE) {
                                zTitleTextView.setTextColor(it.resolvedColor)
                            }
                        }
                    }
                    else{
                        setUpContinuousIconView(
                                textMarkdown = textData.text?.toString() ?: "",
                                iconStartColor = if(textData.iconStart.isNotEmpty()) {
                                    // The icon colour comes from the start icon when one exists.
                                    // Otherwise it comes from the end icon's data, with the text
                                    // colour as that lookup's fallback.
                                    textData.getIconColor(zTitleTextView.context)
                                } else {
                                    textData.getIconEndData().getColor(zTitleTextView.context, textData.getTextColor(zTitleTextView.context))
                                },
                                iconRightCode = textData.iconEnd,
                                iconLeftCode = textData.iconStart,
                                zTextView = zTitleTextView
                        )
                        // The icon path assigns text directly, so type (13 when null) and text
                        // colour are applied here explicitly. There is no sentinel check as in the
                        // markdown path.
                        zTitleTextView.setTextViewType(textData.type ?: 13)
                        zTitleTextView.setTextColor(textData.getTextColor(zTitleTextView.context))
                    }

                   zTitleTextView.compoundDrawablePadding =
                            zTitleTextView.context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)

                    zTitleTextView.setPaddingRelative(
                            zTitleTextView.context.getDimensionPixelOffset(it.layoutConfigData.paddingStart),
                            zTitleTextView.context.getDimensionPixelOffset(it.layoutConfigData.paddingTop),
                            zTitleTextView.context.getDimensionPixelOffset(it.layoutConfigData.paddingEnd),
                            zTitleTextView.context.getDimensionPixelOffset(it.layoutConfigData.paddingBottom)
                    )

                    zTitleTextView.layoutParams = (LinearLayout.LayoutParams(
                            it.widthType ?: LinearLayout.LayoutParams.WRAP_CONTENT,
                            it.heightType ?: LinearLayout.LayoutParams.WRAP_CONTENT
                    )).apply {
                        bottomMargin = zTitleTextView.context.getDimensionPixelOffset(it.layoutConfigData.marginBottom)
                        topMargin = zTitleTextView.context.getDimensionPixelOffset(it.layoutConfigData.marginTop)
                        marginStart = zTitleTextView.context.getDimensionPixelOffset(it.layoutConfigData.marginStart)
                        marginEnd = zTitleTextView.context.getDimensionPixelOffset(it.layoutConfigData.marginEnd)
                        gravity = it.layoutConfigData.layoutGravity
                    }

                    zTitleTextView.gravity = it.layoutConfigData.gravity
                    // set letter spacing
                    zTitleTextView.letterSpacing = it.textData?.getLetterSpacing()?.div(10) ?: 0f
                }
            }else{
                zTitleTextView.visibility = View.GONE
            }
            // Int.MIN_VALUE is treated as "not set". Any other value caps the lines and ellipsizes
            // at the end.
            val maxLines: Number? = textRendererData.maxLines?.takeIf { it != Int.MIN_VALUE }
            if (maxLines != null) {
                zTitleTextView.maxLines = maxLines.toInt()
                zTitleTextView.ellipsize = TextUtils.TruncateAt.END
            }
            // Reads cornerRadiusData from currentData, converts it from dp to px, and falls back
            // to the dimen_0 size.
            val cornerRadius: Float = currentData?.cornerRadiusData?.dpToPX()?.toFloat() ?: zTitleTextView.context.resources
                    .getDimensionPixelOffset(R.dimen.dimen_0)
                    .toFloat()
            // A background colour draws a rounded, stroked rectangle whose stroke width is
            // dimen_point_five. With no borderColor, the stroke uses the fill colour.
            textRendererData.snippetBgColour?.let {
                val bgColor = it.getColor(zTitleTextView.context)

                root.setRoundedRectangleBackgroundDrawableWithStroke(
                        bgColor,
                        cornerRadius,
                        zTitleTextView.context.getColorFromData(textRendererData.borderColor) ?: bgColor,
                        zTitleTextView.context.getDimensionPixelOffset(R.dimen.dimen_point_five),
                        null
                )

            } ?: run {
                // Without snippetBgColour, the container styling is applied instead. Both branches
                // call setContainerViewData, one with the item's data and one with null.
                if (textRendererData.containerViewData != null) {
                    root.setContainerViewData(data = textRendererData.containerViewData)

                } else {
                    root.setContainerViewData(data = null)
                }
            }
        }else{
            zTitleTextView.visibility = View.GONE
        }

    }

    /**
     * Each icon adds a "$" marker, separated from the text by two spaces, and adds its code to
     * listFiles in the same order, left before right. For example, left "a", right "b" and text
     * "Hi" give "$  Hi  $" with the list [a, b].
     */
    private fun setUpContinuousIconView(textMarkdown: String, iconStartColor: Int, iconRightCode: String?, iconLeftCode: String?, zTextView: ZTextView) {
        val builder = StringBuilder()
        val listFiles = ArrayList<String>()

        if (iconLeftCode.isNullOrEmpty().not()) {
                builder.append("$  ")
                listFiles.add(iconLeftCode ?: "")
        }

        builder.append(textMarkdown)

        if (iconRightCode.isNullOrEmpty().not()) {
            builder.append("  $")
            listFiles.add(iconRightCode ?: "")
        }

            // The assembled string and the codes go to getTextForTV together with
            // sushi_textsize_300 as a size and iconStartColor. The result replaces the view's
            // text.
            zTextView.text = TextIconSupportUtils.getTextForTV(
                zTextView.context,
                builder,
                listFiles.toTypedArray(),
                null,
                null,
                false,
                zTextView.context.getDimensionPixelOffset(R.dimen.sushi_textsize_300).toFloat(),
                iconStartColor
            )

    }

    /**
     * Positions the arrow relative to root. viewX starts as the title's paddingStart plus half the
     * triangle width; with 16 px padding and width 18 that gives 16 + 9 = 25. An odd width rounds
     * down by integer division, so 19 gives 9.
     */
    private fun setZtriangle(zTriangleArrow: ZTriangle, t: ZTextViewItemRendererData) {
        val paddingRelative = itemView.context.getDimensionPixelOffset(t.textViewItemData.layoutConfigData.paddingStart)
        // viewX ends up as the end margin, startMargin as the start margin
        var viewX = paddingRelative + (t.zTriangleData?.dimensionInterface?.viewportWidth
                ?: defaultWidth) / 2
        var startMargin = 0
        zTriangleArrow.visibility = View.VISIBLE
        // The colour comes from zTriangleData, falling back to the theme's themeColor100
        // attribute.
        zTriangleArrow.color = zTriangleArrow.context.getColorFromData(t.zTriangleData?.color)
                ?: ResourceThemeResolver.getThemedColorFromAttr(zTriangleArrow.context, R.attr.themeColor100)

        endToEndId = ConstraintLayout.LayoutParams.UNSET
        startToStartId = ConstraintLayout.LayoutParams.UNSET
        // With viewX 25 and margin m: CENTRE constrains both sides, start = 25 + m, end = 0. RIGHT
        // constrains only the end, start = 0, end = 25 + m. LEFT constrains only the start, start
        // = 25 + m, end = 0. A null alignment sets no constraint and uses 25 for both margins.
        when (t.zTriangleData?.alignment) {
            ZTriangleAlignment.CENTRE -> {
                endToEndId = R.id.root
                startToStartId = R.id.root
                startMargin = viewX + (t.zTriangleData?.layoutConfigData?.marginStart ?: defaultMargin)
                viewX = 0
            }
            ZTriangleAlignment.RIGHT -> {
                endToEndId = R.id.root
                viewX += t.zTriangleData?.layoutConfigData?.marginEnd ?: defaultMargin
            }
            ZTriangleAlignment.LEFT -> {
                startToStartId = R.id.root
                startMargin = viewX + (t.zTriangleData?.layoutConfigData?.marginStart ?: defaultMargin)
                viewX = 0
            }
            else -> {
                startMargin = viewX
            }
        }
        // Margins are written first. The cast on the next line requires the arrow's parent to be a
        // ConstraintLayout, and reassigning the edited params makes the size and constraints take
        // effect.
        zTriangleArrow.setMarginPixelOffset( start = startMargin, end = viewX, )
        (zTriangleArrow.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = t.zTriangleData?.dimensionInterface?.viewportWidth ?: defaultWidth
            height = t.zTriangleData?.dimensionInterface?.viewportHeight ?: defaultHeight
            endToEnd = endToEndId
            startToStart = startToStartId

        }.also { zTriangleArrow.layoutParams = it }
    }

    /**
     * Overwrites the title text inside the stored item, which changes that shared data object, and
     * reruns only the title decoration. It skips the suffix-button path that setData would pick.
     */
    fun updateTitle(payload: ZTextViewItemPayload.UpdateTitle) {
        currentData?.apply {
            textViewItemData.text?.text = payload.titleText
            setTitleViewDecoration(this)
        }
    }

    /**
     * A null item is ignored, so the previous bind and currentData stay in place.
     */
    override fun setData(t: ZTextViewItemRendererData?) {
        if (t == null) return
        currentData = t

        // Blank or missing suffix button text selects the full decoration. Otherwise the text is
        // set together with the tail span, without the padding, colour or background steps.
        if (t.textViewItemData?.text?.suffixButton?.text.isNullOrBlank()) {
            setTitleViewDecoration(t)
        } else {
            zTitleTextView.setTextDataWithSuffixButton(currentData?.textViewItemData?.text,
                    titleTailClickableSpan)
        }

        if (t.subtitleTextViewItemData?.text?.suffixButton?.text.isNullOrBlank()) {
            // The subtitle is decorated only when its plain text or its textData text is
            // non-blank; otherwise it is hidden.
            if (!t.subtitleTextViewItemData?.text?.text.isNullOrBlank() || !t.subtitleTextViewItemData?.textData?.text.isNullOrBlank()) {
                setSubtitleViewDecoration(t)
            } else {
                zSubtitle1TextView.visibility = View.GONE
            }
        } else {
            zSubtitle1TextView.visibility = View.VISIBLE
            zSubtitle1TextView.setTextDataWithSuffixButton(currentData?.subtitleTextViewItemData?.text,
                    subtitleTailClickableSpan)
        }

        // The arrow is shown only when zTriangleData exists; a recycled row without it gets GONE.
        t.zTriangleData?.let {
            setZtriangle(zTriangleArrow, t)
        } ?: zTriangleArrow.setVisibility(View.GONE)

        zRightIcon.setIconData(t.rightIconData)
        // the last fallback resets the padding to zero, unless the container's margin padded it
        currentData?.snippetPaddingConfig?.let {
            // Any side missing from the config keeps root's current padding. For example,
            // leftPadding 8 with the rest null changes only the left side, to 8 dp in px.
            root.setPadding(
                    it.leftPadding?.dpToPX() ?: root.paddingStart,
                    it.topPadding?.dpToPX() ?: root.paddingTop,
                    it.rightPadding?.dpToPX() ?: root.paddingEnd,
                    it.bottomPadding?.dpToPX() ?: root.paddingBottom
            )
        } ?: currentData?.itemSpacing?.let {
            root.setPadding(
                    it.start?.dpToPX() ?: root.paddingStart,
                    it.top?.dpToPX() ?: root.paddingTop,
                    it.end?.dpToPX() ?: root.paddingEnd,
                    it.bottom?.dpToPX() ?: root.paddingBottom
            )
        } ?: run {
            // A null containerViewData and a null shouldShowMargin both count as not true, so
            // either one leads to the zero reset.
            if (t.containerViewData?.shouldShowMargin != true) root.setPadding(0, 0, 0, 0)
        }
    }
}
