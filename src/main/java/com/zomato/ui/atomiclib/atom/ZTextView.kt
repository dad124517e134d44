/*
 * Extends SushiTextView with a numeric text type that sets size and weight, tap detection on the
 * start and end compound drawables, a switch that blocks scrolling, and an extra drawing pass for
 * non-English locales. Construction applies the textViewType attribute first and then records
 * maxLines and ellipsize as they stand. Touches go through a wrapper installed by
 * setOnTouchListener, which runs the external listener first and runs isDrawableTap only when that
 * listener did not consume the event and drawableClickListener is set. Drawable sizes are taken
 * from currentData.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.zomato.sushilib.atoms.textviews.SushiTextView
import com.zomato.sushilib.molecules.inputfields.SushiTextInputField
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.data.text.ZTextData
import java.util.Locale

@Suppress("DEPRECATION")
@Deprecated("use StaticTextView which is more efficient", ReplaceWith("StaticTextView"))
open class ZTextView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : SushiTextView(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * Holds the caller's listener; the wrapper installed by setOnTouchListener reads this property
     * on every event rather than capturing it once.
     */
    var externalTouchHandler: OnTouchListener? = null
    var drawableClickListener: SushiTextInputField.EdgeDrawableClickListener? = null
        set(value) {
            // Reinstalls the wrapper around the current external listener, so drawable taps are
            // detected even if no listener was ever set. The wrapper reads drawableClickListener
            // at touch time, so assigning the field after this call still takes effect.
            setOnTouchListener(externalTouchHandler)
            field = value
        }
    /**
     * Null when maxLines returns -1; otherwise the line limit in effect after XML and the styled
     * text type were applied.
     */
    val maxLinesFromStyledAttrs: Int?
    val ellipsizeFromStyledAttrs: TextUtils.TruncateAt?

    var currentData: ZTextData? = null
    var isScrollable = true

    init {
        // -1 is the fallback when textViewType is absent, and resolveAndSetType treats it as
        // "leave size and weight alone".
        context?.theme?.obtainStyledAttributes(
            attrs,
            R.styleable.ZTextView,
            defStyleAttr,
            defStyleRes,
        )?.let { a ->
            setTextViewType(a.getInt(R.styleable.ZTextView_textViewType, -1))
            a.recycle()
        }
        // Runs after setTextViewType, so these values reflect the XML attributes plus any changes
        // the text type made.
        maxLinesFromStyledAttrs = if (maxLines != -1) maxLines else null
        ellipsizeFromStyledAttrs = ellipsize
    }

    /**
     * Returns true only for an ACTION_UP inside a drawable's horizontal zone, after calling the
     * matching listener method; vertical position is not checked.
     */
    private fun isDrawableTap(event: MotionEvent): Boolean {
        // Slot 2 is end (or right) and slot 0 is start (or left); the relative drawable is used
        // when present, otherwise the absolute one.
        val drawableEnd: Drawable? = compoundDrawablesRelative[2] ?: compoundDrawables[2]
        val drawableStart: Drawable? = compoundDrawablesRelative[0] ?: compoundDrawables[0]
        if (event.action == MotionEvent.ACTION_UP) {
            // Example in LTR with width 300, paddingLeft 16 and 24px drawables: x <= 40 hits start
            // and x >= 276 hits end. Start is tested first, so it wins where the zones overlap.
            if (drawableStart != null && ((layoutDirection == View.LAYOUT_DIRECTION_LTR &&
                    event.x <= paddingLeft + drawableStart.bounds.width()) ||
                    (layoutDirection == View.LAYOUT_DIRECTION_RTL &&
                    event.x >= width - drawableStart.bounds.width()))
            ) {
                drawableClickListener?.onDrawableStartClicked()
            } else if (drawableEnd != null &&
                ((layoutDirection == View.LAYOUT_DIRECTION_LTR &&
                    event.x >= width - drawableEnd.bounds.width()) ||
                    (layoutDirection == View.LAYOUT_DIRECTION_RTL &&
                    event.x <= paddingLeft + drawableEnd.bounds.width()))
            ) {
                drawableClickListener?.onDrawableEndClicked()
            } else {
                // A release outside both zones is left for the rest of the touch handling.
                return false
            }
            return true
        }
        return false
    }

    // For non-English locales every line is drawn once more in a transparent colour.
    @Suppress("DEPRECATION")
    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only the language code is compared, so every English region skips the extra pass.
        val language = Locale.getDefault().language.lowercase(Locale.getDefault())

        if (language != ENGLISH) {
            // Each line is redrawn at its layout left edge and baseline, shifted by the total left
            // and top padding into view coordinates.
            for (i in 0 until layout.lineCount) {
                val lineStart = layout.getLineStart(i)
                val lineEnd = layout.getLineEnd(i)
                val lineText = text.subSequence(lineStart, lineEnd).toString()
                val lineLeft = layout.getLineLeft(i)
                val lineBaseline = layout.getLineBaseline(i)
                paint.color = Color.TRANSPARENT
                canvas.drawText(
                    lineText,
                    lineLeft + totalPaddingLeft,
                    (lineBaseline + totalPaddingTop).toFloat(),
                    paint,
                )
            }
        }
    }

    /**
     * Null when there is no currentData or no end icon data.
     */
    override fun overrideEndDrawableSize(): Int? {
        return currentData?.getIconEndData()?.size
    }

    override fun overrideStartDrawableSize(): Int? {
        return currentData?.getIconStartData()?.size
    }

    /**
     * While isScrollable is false, every scrollTo request on this view is dropped, including ones
     * the text view makes itself.
     */
    override fun scrollTo(x: Int, y: Int) {
        if (isScrollable) {
            super.scrollTo(x, y)
        }
    }

    /**
     * Empty strings are passed on as null.
     */
    fun setTextDrawableEnd(icon: String?) {
        setDrawableEnd(this, if (TextUtils.isEmpty(icon)) null else icon)
    }

    fun setTextDrawableStart(icon: String?) {
        setDrawableStart(this, if (TextUtils.isEmpty(icon)) null else icon)
    }

    fun setTextViewFontFamily(fontFamily: String?) {
        setFontFamily(this, fontFamily)
    }

    fun setTextViewType(@ZTextViewType type: Int) {
        resolveAndSetType(this, type)
    }

    /**
     * The external listener runs first; if it returns true the drawable check is skipped.
     * Otherwise the event is consumed only when a drawable listener exists and isDrawableTap
     * returns true.
     */
    override fun setOnTouchListener(l: OnTouchListener?) {
        externalTouchHandler = l
        super.setOnTouchListener { view, motionEvent ->
            externalTouchHandler?.onTouch(view, motionEvent) == true ||
                (drawableClickListener != null && motionEvent != null && isDrawableTap(motionEvent))
        }
    }

    companion object {

        const val ENGLISH = "en"

        /**
         * The tens part of the type picks the weight: type 25 gives (3 + 2) * 100 = 500, and type
         * 3 gives 300.
         */
        fun getTextFontWeightFromTextType(type: Int): Int {
            return (3 + (type / 10)) * 100
        }

        /**
         * -1 means no type was given and leaves size and weight unchanged.
         */
        fun resolveAndSetType(textView: ZTextView, @ZTextViewType type: Int) {
            if (type == -1) {
                return
            }
            // Applied in pixels from getDimensionPixelOffset, which truncates the dimension to a
            // whole pixel.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textView.context.resources.getDimensionPixelOffset(resolveZTextType(type))
                    .toFloat(),
            )
            textView.setTextFontWeight(getTextFontWeightFromTextType(type))
        }

        @Suppress("DEPRECATION")
        fun resolveZTextType(@ZTextViewType type: Int): Int {
            // The units digit picks the size: type 25 gives 5, so sushi_textsize_500.
            when (type % 10) {
                0 -> {
                    return R.dimen.sushi_textsize_050
                }
                1 -> {
                    return R.dimen.sushi_textsize_100
                }
                2 -> {
                    return R.dimen.sushi_textsize_200
                }
                3 -> {
                    return R.dimen.sushi_textsize_300
                }
                4 -> {
                    return R.dimen.sushi_textsize_400
                }
                5 -> {
                    return R.dimen.sushi_textsize_500
                }
                6 -> {
                    return R.dimen.sushi_textsize_600
                }
                7 -> {
                    return R.dimen.sushi_textsize_700
                }
                8 -> {
                    return R.dimen.sushi_textsize_800
                }
                9 -> {
                    return R.dimen.sushi_textsize_900
                }
                else -> {
                    // Negative types land here, since their remainder is negative, for example -15
                    // % 10 = -5.
                    return R.dimen.sushi_textsize_500
                }
            }
        }

        fun setFontFamily(textView: ZTextView, fontFamily: String?) {
            textView.setTextFontFamily(fontFamily)
        }
    }
}
