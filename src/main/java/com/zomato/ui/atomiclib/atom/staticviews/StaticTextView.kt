/*
 * A lightweight text view that keeps all text state in a TextLayoutBuilder, rebuilds a Layout from
 * it in onMeasure and paints that Layout, plus optional start and end drawables, in onDraw. Most
 * setters forward to the builder and then request layout and redraw, because the Layout is rebuilt
 * only during measurement. onDraw records where the text landed after gravity, and onTouchEvent
 * uses that offset to map taps onto ClickableSpans. The *FromAttr accessors only keep copies of
 * values read from XML.
 */
package com.zomato.ui.atomiclib.atom.staticviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Layout.Alignment
import android.text.Selection
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextUtils.TruncateAt
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.textlayoutbuilder.TextLayoutBuilder
import com.zomato.ui.atomiclib.utils.getPrimaryTextColor
import java.util.Locale

/**
 * <p/>
 * A view which displays text.
 * <p/>
 * Text is drawn using the <code>Canvas</code> object.
 * <p/>
 * It does not bring the overhead of extending <code>TextView</code>.
 * <p/>
 * Features :
 * <p/>
 * 1. Clickable span support
 * <p/>
 * 2. Set Text alignment
 * <p/>
 * 3. Specify number of lines before ellipsizing
 * <p/>
 * 4. <code>minLines</code>
 * <p/>
 */

open class StaticTextView
    @JvmOverloads
    constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : View(ctx, attrs, defStyleAttr, defStyleRes),
    DrawableSetters {
    // Getters such as getText, getTextColor, getTextSize and getLineHeight read straight from this
    // builder.
    val textLayoutBuilder: TextLayoutBuilder = TextLayoutBuilder()
    // Setting either drawable triggers a new measure, because its intrinsic width is reserved
    // beside the text.
    private var mStartDrawable: Drawable? = null
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }
    private var mEndDrawable: Drawable? = null
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }
    // Built only in onMeasure and read by onDraw, getLineCount and onTouchEvent. It is null until
    // the first measure; until then no text is drawn and touches fall through to super.
    private var layout: Layout? = null
    // Top of the text as last drawn, after gravity, so touches map to the same lines.
    private var textTop = 0f
    // maxLines through textViewType hold the XML values for the *FromAttr getters. Changing them
    // later does not affect the rendered text.
    private var maxLines = 0
    private var minLines = 0
    private var textColor: Int = 0
    private var ellipsize: TextUtils.TruncateAt? = null
    private var textViewType: Int = 0

    // Changing gravity only redraws. It feeds alignment in onMeasure only while the builder's
    // alignment is still ALIGN_NORMAL.
    var gravity = Gravity.START or Gravity.TOP
        set(value) {
            field = value
            invalidate()
        }
    // Values of zero or below turn off the minimum-height floor in onMeasure. A positive value
    // also tells the builder to lay out empty text.
    var minimumLines = Integer.MIN_VALUE
        set(value) {
            field = value
            textLayoutBuilder.setShouldLayoutZeroLengthText(value > 0)
            requestLayout()
            invalidate()
        }
    // The gap between the text and each drawable, counted only on a side where a drawable is set.
    var compoundDrawablePadding = 0
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    init {
        // Attributes are read with no default style attribute or resource, so only explicit
        // attributes and theme values apply.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ZStaticTextView, 0, 0)
        try {
            gravity =
                a.getInteger(
                    R.styleable.ZStaticTextView_android_gravity,
                    Gravity.TOP,
                )
            setText(a.getString(R.styleable.ZStaticTextView_android_text))
            maxLines = a.getInteger(R.styleable.ZStaticTextView_android_maxLines, Int.MAX_VALUE)
            // Defaults to Integer.MIN_VALUE, so an absent minLines leaves the height floor off.
            minLines = a.getInteger(R.styleable.ZStaticTextView_android_minLines, Integer.MIN_VALUE)
            textColor =
                a.getColor(
                    R.styleable.ZStaticTextView_android_textColor,
                    context.getPrimaryTextColor(),
                )
            textViewType =
                a.getInt(
                    R.styleable.ZStaticTextView_textViewType,
                    14,
                )
            setTextColor(textColor)

            // Android's ellipsize enum uses 1 to 4 for start, middle, end and marquee, which map
            // onto TruncateAt in declaration order. For example, 3 becomes values()[2], END, while
            // 0 or any other value means no ellipsizing.
            val ellipsizeInt =
                a.getInteger(R.styleable.ZStaticTextView_android_ellipsize, 0)
            ellipsize =
                if (ellipsizeInt in 1..4) {
                    TruncateAt.values()[ellipsizeInt - 1]
                } else null

            // The values read above reach the builder only through these calls; the private fields
            // themselves never feed it.
            setMaxLines(maxLines)
            setEllipsize(ellipsize)
            minimumLines = minLines
            setTextViewType(textViewType)
        } finally {
            a.recycle()
        }
        textLayoutBuilder.setGlyphWarmer(textWarmer)
        textLayoutBuilder.setShouldWarmText(true)
    }

    // Non-empty text makes the view visible and replaces the text and content description. Null or
    // empty text only applies defaultVisibility and leaves the previous text in the builder.
    fun setTextWithVisibility(
        text: CharSequence?,
        defaultVisibility: Int = GONE,
    ) {
        if (!TextUtils.isEmpty(text)) {
            visibility = VISIBLE
            textLayoutBuilder.setText(text ?: "")
            contentDescription = text
            requestLayout()
            invalidate()
        } else {
            visibility = defaultVisibility
            requestLayout()
            invalidate()
        }
    }

    // Reflects the layout from the last measure pass, so it is 0 before the first pass and stays
    // stale after a text change until the next measure.
    fun getLineCount(): Int = layout?.lineCount ?: 0

    fun getLineHeight(): Float = textLayoutBuilder.getLineHeight()

    fun getText(): CharSequence? = textLayoutBuilder.getText()

    fun getTextColor(): Int = textLayoutBuilder?.getTextColor() ?: context.getPrimaryTextColor()

    fun getTextSize(): Float =
        textLayoutBuilder?.getTextSize()
            ?: context.resources.getDimensionPixelOffset(ZTextView.resolveZTextType(12)).toFloat()

    // Draws in three passes (start drawable, clipped text, end drawable), each inside its own
    // save/restore so translations do not leak into the next pass.
    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mStartDrawable?.let { d ->
            canvas.save()
            // Centers the drawable vertically in the padded area. With height 100, top and bottom
            // padding of 10 and a 24px drawable, its top is 10 + (80 - 24) / 2 = 38.
            canvas.translate(
                paddingStart.toFloat(),
                paddingTop.toFloat() +
                    (
                        height -
                            paddingTop -
                            paddingBottom -
                            d.intrinsicHeight
                    ) / 2,
            )
            d.draw(canvas)
            canvas.restore()
        }
        layout?.let {
            canvas.save()
            // Clipping to the padded area keeps text from painting into the padding.
            canvas.clipRect(
                paddingStart,
                paddingTop,
                width - paddingEnd,
                height - paddingBottom,
            )

            var y = paddingTop.toFloat()
            // Only the exact combinations listed move the text; any other gravity, including TOP
            // or horizontal-only values, draws from paddingTop. For a centered case, height 100,
            // padding 10 and 10 and layout height 40 give y = 10 + (80 - 40) / 2 = 30. For a
            // bottom case, the same numbers give 100 - 40 - 10 = 50.
            when (gravity) {
                Gravity.CENTER,
                Gravity.CENTER_VERTICAL,
                Gravity.CENTER_VERTICAL or Gravity.START,
                Gravity.CENTER_VERTICAL or Gravity.END,
                -> y = paddingTop.toFloat() + (height - paddingTop - paddingBottom - (layout?.height ?: 0)) / 2
                Gravity.BOTTOM,
                Gravity.CENTER or Gravity.BOTTOM,
                Gravity.BOTTOM or Gravity.START,
                Gravity.BOTTOM or Gravity.END,
                -> y = (height - (layout?.height ?: 0) - paddingBottom).toFloat()
            }

            // Text taller than the space would get an offset above the padding. Clamping keeps its
            // first line at the top padding and lets the clip cut the overflow.
            if (y < paddingTop) {
                y = paddingTop.toFloat()
            }
            textTop = y

            // Shifts past the start padding, the start drawable and its gap, the same amounts
            // onMeasure subtracted from the layout width.
            canvas.translate(
                paddingStart +
                    (mStartDrawable?.intrinsicWidth?.toFloat() ?: 0f) +
                    startDrawablePadding,
                y,
            )
            it.draw(canvas)
            canvas.restore()
        }
        mEndDrawable?.let { d ->
            canvas.save()
            // The end drawable sits flush against the end padding; its gap to the text comes only
            // from the width reserved in onMeasure.
            canvas.translate(
                width.toFloat() - paddingEnd - d.intrinsicWidth,
                paddingTop.toFloat() +
                    (
                        height -
                            paddingTop -
                            paddingBottom -
                            d.intrinsicHeight
                    ) / 2,
            )
            d.draw(canvas)
            canvas.restore()
        }
    }

    // Builds the layout for the width left after padding, drawables and gaps, then sizes the view.
    // The measured width is the layout's own width plus those extras, not the parent's width. For
    // example, layout width 100, padding 8 and 8, a 24px start drawable and a gap of 4 give 144.
    final override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        var parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        val horizontalPadding = paddingStart + paddingEnd
        val widthExtras =
            horizontalPadding +
                (mStartDrawable?.intrinsicWidth ?: 0) +
                (mEndDrawable?.intrinsicWidth ?: 0) +
                startDrawablePadding +
                endDrawablePadding

        val horizontalExtras = widthExtras
        val verticalExtras = paddingTop + paddingBottom
        textLayoutBuilder.setWidth(
            parentWidth - horizontalExtras,
            getViewMode(mode = MeasureSpec.getMode(widthMeasureSpec)),
        )

        // Gravity is turned into an alignment only while the alignment is ALIGN_NORMAL, so any
        // other alignment set earlier wins. Once this block changes the alignment, later gravity
        // changes no longer alter it.
        if (textLayoutBuilder.getAlignment() === Alignment.ALIGN_NORMAL) {
            when (gravity) {
                Gravity.CENTER_HORIZONTAL,
                Gravity.CENTER,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                -> {
                    textLayoutBuilder.setAlignment(Alignment.ALIGN_CENTER)
                }
                Gravity.END,
                Gravity.BOTTOM or Gravity.END,
                Gravity.CENTER or Gravity.END,
                Gravity.TOP or Gravity.END,
                -> {
                    textLayoutBuilder.setAlignment(Alignment.ALIGN_OPPOSITE)
                }
            }
        }
        layout = textLayoutBuilder.build()
        val measuredWidth = (layout?.width ?: 0) + horizontalExtras
        val measuredHeight = (layout?.height ?: 0) + verticalExtras
        // AT_MOST caps the height at the text height plus padding, EXACTLY keeps the parent's size
        // and UNSPECIFIED uses the text height plus padding.
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> {
                parentHeight = Math.min(parentHeight, measuredHeight)
            }
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.UNSPECIFIED -> parentHeight = measuredHeight
        }
        // The floor uses the average line height of the built layout, treating a lineCount of 0 as
        // 1 so the division is defined. For example, layout height 60 over 3 lines, minimumLines 5
        // and vertical padding 16 give 20 * 5 + 16 = 116. This can raise the height past an
        // EXACTLY spec.
        if (minimumLines > 0) {
            val height =
                ((layout?.height?.toFloat() ?: 0f) / (layout?.lineCount?.takeIf { it > 0 } ?: 1)) *
                    minimumLines +
                    verticalExtras

            if (parentHeight < height) {
                parentHeight = height.toInt()
            }
        }
        setMeasuredDimension(measuredWidth, parentHeight)
    }

    // On ACTION_DOWN or ACTION_UP, maps the touch to a character offset and looks for a
    // ClickableSpan there. A found span consumes the event: DOWN selects its range and UP calls
    // onClick. With no span, the selection is cleared and super's result is returned; other
    // actions are left to super.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val superResult = super.onTouchEvent(event)

        event?.let {
            layout?.let { currentLayout ->
                val buffer = currentLayout.text
                val text = SpannableString.valueOf(buffer)
                val action = event.action

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    var relativeX = event.x
                    val relativeY = event.y.toInt()

                    // Converts touch coordinates into layout space by removing padding, the start
                    // drawable and the gravity offset, and adding scroll.
                    relativeX -= paddingStart + (mStartDrawable?.intrinsicWidth ?: 0) + startDrawablePadding
                    val y = relativeY - textTop.toInt()
                    // For example, paddingStart 8, a 24px start drawable and a gap of 4 turn x =
                    // 50 into 14 before scrollX is added.
                    relativeX += scrollX

                    val line = currentLayout.getLineForVertical(y + scrollY)
                    val offset = currentLayout.getOffsetForHorizontal(line, relativeX)
                    val link = text.getSpans(offset, offset, ClickableSpan::class.java)

                    if (link.isNotEmpty()) {
                        if (action == MotionEvent.ACTION_UP) {
                            // Only the first span at the offset is used when several overlap
                            // there.
                            link[0].onClick(this)
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            Selection.setSelection(
                                text,
                                text.getSpanStart(link[0]),
                                text.getSpanEnd(link[0]),
                            )
                        }
                        return true
                    } else {
                        Selection.removeSelection(text)
                    }
                }
            }
        }
        return superResult
    }

    fun setAlignment(alignment: Alignment) {
        textLayoutBuilder.setAlignment(alignment)
        requestLayout()
        invalidate()
    }

    // Uppercases the current text once, using the default locale. Passing false does not restore
    // earlier casing; it only re-sets the current text as a plain String, and both paths drop
    // spans.
    fun setAllCaps(isAllCaps: Boolean) {
        val text = getText()
        if (isAllCaps) {
            setText(text?.toString()?.uppercase(Locale.getDefault()))
        } else {
            setText(text?.toString())
        }
        requestLayout()
        invalidate()
    }

    // Shrinks the text size until the current text fits on one line within the view's current
    // width, or until the size is no longer above the minimum. Each value is converted to pixels
    // with the given TypedValue unit; for example, max 20, min 12 and step 2 try 20, 18, 16 and
    // stop at the first that fits. Before layout the width is 0, so nonempty text shrinks until
    // the loop's minimum check ends it.
    fun setAutoSizeTextTypeUniformWithConfiguration(
        minTextSize: Int,
        maxTextSize: Int,
        granularity: Int,
        unit: Int,
    ) {
        val minTextSizePx =
            TypedValue.applyDimension(
                unit,
                minTextSize.toFloat(),
                this.resources.displayMetrics,
            )
        var maxTextSizePx =
            TypedValue.applyDimension(
                unit,
                maxTextSize.toFloat(),
                this.resources.displayMetrics,
            )
        val granularityPx =
            TypedValue.applyDimension(
                unit,
                granularity.toFloat(),
                this.resources.displayMetrics,
            )
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = maxTextSizePx
        while (maxTextSizePx > minTextSizePx && paint.measureText(getText()?.toString() ?: "") > width) {
            maxTextSizePx -= granularityPx
            paint.textSize = maxTextSizePx
        }
        // The chosen pixel size is truncated to Int for the builder.
        textLayoutBuilder.setTextSize(maxTextSizePx.toInt())
        requestLayout()
        invalidate()
    }

    fun setEllipsize(ellipsize: TextUtils.TruncateAt?) {
        textLayoutBuilder.setEllipsize(ellipsize)
        requestLayout()
        invalidate()
    }

    fun setIncludeFontPadding(includeFontPadding: Boolean) {
        textLayoutBuilder.setIncludeFontPadding(includeFontPadding)
        requestLayout()
        invalidate()
    }

    fun setLetterSpacing(letterSpacing: Float) {
        textLayoutBuilder.setLetterSpacing(letterSpacing)
        requestLayout()
        invalidate()
    }

    fun setMaxEms(maxEms: Int) {
        textLayoutBuilder.setMaxEms(maxEms)
        requestLayout()
        invalidate()
    }

    fun setMaxLines(maxLines: Int) {
        textLayoutBuilder.setMaxLines(maxLines)
        requestLayout()
        invalidate()
    }

    fun setShader(shader: Shader?) {
        textLayoutBuilder.setShader(shader)
        requestLayout()
        invalidate()
    }

    // Null is stored as empty text and an empty content description.
    open fun setText(text: CharSequence?) {
        textLayoutBuilder.setText(text ?: "")
        contentDescription = text ?: ""
        requestLayout()
        invalidate()
    }

    fun setTextColor(textColor: Int) {
        textLayoutBuilder.setTextColor(textColor)
        requestLayout()
        invalidate()
    }

    // Assigns through the property setters, which also remeasure and redraw.
    fun setTextDrawableEnd(drawable: Drawable?) {
        mEndDrawable = drawable
    }

    fun setTextDrawableStart(drawable: Drawable?) {
        mStartDrawable = drawable
    }

    fun setTextSize(textSize: Int) {
        textLayoutBuilder.setTextSize(textSize)
        requestLayout()
        invalidate()
    }

    fun setTextSpacingMultiplier(textSpacingMultiplier: Float) {
        textLayoutBuilder.setTextSpacingMultiplier(textSpacingMultiplier)
        requestLayout()
        invalidate()
    }

    fun setTypeFace(typeFace: Typeface?) {
        textLayoutBuilder.setTypeface(typeFace)
        requestLayout()
        invalidate()
    }

    // Unlike setAlignment, this only redraws, so the layout keeps its old alignment until
    // something triggers the next measure.
    fun updateTextAlignment(alignment: Alignment) {
        textLayoutBuilder.setAlignment(alignment)
        invalidate()
    }

    // Gaps are counted only for drawables that are set, so compoundDrawablePadding on its own adds
    // no width.
    private val endDrawablePadding: Int
        get() = if (mEndDrawable != null) compoundDrawablePadding else 0

    private val startDrawablePadding: Int
        get() = if (mStartDrawable != null) compoundDrawablePadding else 0

    // These getters return the values captured from XML in init or stored by the matching setters,
    // not the builder's current state.
    fun getEllipsizeFromAttr(): TextUtils.TruncateAt? = ellipsize

    fun getMaxLinesFromAttr(): Int = maxLines

    fun getMinLinesFromAttr(): Int = minLines

    fun getTextColorFromAttr(): Int = textColor

    fun getTextViewTypeFromAttr(): Int = textViewType

    // These setters only update the stored copies; they neither change the builder nor trigger a
    // relayout.
    fun setEllipsizeFromAttr(ellipsize: TextUtils.TruncateAt?) {
        this.ellipsize = ellipsize
    }

    fun setMaxLinesFromAttr(maxLines: Int) {
        this.maxLines = maxLines
    }

    fun setMinLinesFromAttr(minLines: Int) {
        this.minLines = minLines
    }

    fun setTextColorFromAttr(textColor: Int) {
        this.textColor = textColor
    }

    fun setTextViewTypeFromAttr(textViewType: Int) {
        this.textViewType = textViewType
    }
}
