/*
 * Span that draws its text range with a fixed typeface, color and size by setting them on the
 * paint used for both drawing and measuring.
 */
package com.zomato.ui.atomiclib.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A {@link MetricAffectingSpan} that applies a typeface, color and text size.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Plain string constants that this span never reads.
     */
    public static String BOLD_FONT_FILENAME = "BOLD_FONT_FILENAME";
    public static String REGULAR_FONT_FILENAME = "REGULAR_FONT_FILENAME";
    public final Typeface typeface;
    public final int color;

    public final float textSize;

    public TypefaceSpan(Typeface tf, int color, float textSize) {
        this.typeface = tf;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
        ds.setColor(this.color);
        ds.setTextSize(this.textSize);
        // The OR keeps the paint's existing flags while adding subpixel text positioning.
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(this.textSize);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
