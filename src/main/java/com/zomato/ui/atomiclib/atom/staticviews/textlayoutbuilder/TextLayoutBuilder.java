/*
 * Collects text, paint and layout settings through chained setters, each returning the builder,
 * and turns them into a StaticLayout in build. Size, colour, typeface, shader and letter spacing
 * go straight into the one TextPaint the builder owns, so their getters read back from that paint.
 * The other settings are plain fields that only build reads. Setters may be called in any order
 * before build. Build picks a width from the measure mode and caps it by maxEms, then lays the
 * text out with the chosen ellipsis at that width and hands the result to a GlyphWarmer when
 * asked.
 */
package com.zomato.ui.atomiclib.atom.staticviews.textlayoutbuilder;

import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Holds the text and its paint settings and builds a StaticLayout from them. The width mode
 * values are those getViewMode gives: 0 unspecified, 1 exactly, 2 at most.
 */
public class TextLayoutBuilder {

    public static final int MEASURE_MODE_UNSPECIFIED = 0;
    public static final int MEASURE_MODE_EXACTLY = 1;
    public static final int MEASURE_MODE_AT_MOST = 2;

    /**
     * Anti-aliased and passed to every StaticLayout that build makes; the paint setters below
     * change it in place.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    /**
     * Never negative, as setWidth clamps it; build reads it only in EXACTLY and AT_MOST modes.
     */
    private int width = 0;
    /**
     * One of the MEASURE_MODE constants; any other value falls to build's default branch and acts
     * as UNSPECIFIED.
     */
    private int measureMode = MEASURE_MODE_UNSPECIFIED;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Null means no ellipsis is drawn.
     */
    private TextUtils.TruncateAt ellipsize = null;
    private boolean includeFontPadding = true;
    private float spacingMultiplier = 1f;
    /**
     * Integer.MAX_VALUE means no line limit.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Zero or less, as here, leaves the width uncapped.
     */
    private int maxEms = -1;
    private boolean shouldLayoutZeroLengthText = false;
    private boolean shouldWarmText = false;
    private GlyphWarmer glyphWarmer = null;

    public TextLayoutBuilder setWidth(int width, int measureMode) {
        // A negative width becomes 0, so setWidth(-5, MEASURE_MODE_EXACTLY) lays out at width 0.
        this.width = Math.max(width, 0);
        this.measureMode = measureMode;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public TextLayoutBuilder setText(CharSequence text) {
        // Null is stored as an empty string, so build's isEmpty and length calls never meet null.
        this.text = text == null ? "" : text;
        return this;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /**
     * In pixels, as TextPaint takes it; the int becomes a float.
     */
    public TextLayoutBuilder setTextSize(int size) {
        paint.setTextSize(size);
        return this;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public TextLayoutBuilder setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextLayoutBuilder setTextSpacingMultiplier(float multiplier) {
        spacingMultiplier = multiplier;
        return this;
    }

    /** The font's line height times the spacing multiplier. */
    public float getLineHeight() {
        // getFontMetricsInt(null) gives the font's recommended line spacing in whole pixels, so 20
        // px at a multiplier of 1.5 gives 30.
        return paint.getFontMetricsInt(null) * spacingMultiplier;
    }

    public TextLayoutBuilder setLetterSpacing(float letterSpacing) {
        // TextPaint measures letter spacing in ems.
        paint.setLetterSpacing(letterSpacing);
        return this;
    }

    public TextLayoutBuilder setIncludeFontPadding(boolean includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
        return this;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public TextLayoutBuilder setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextLayoutBuilder setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TextLayoutBuilder setShader(Shader shader) {
        paint.setShader(shader);
        return this;
    }

    public TextLayoutBuilder setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        return this;
    }

    public TextLayoutBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /** An em is the text size, so the width is capped at maxEms times it. Zero or less: no cap. */
    public TextLayoutBuilder setMaxEms(int maxEms) {
        this.maxEms = maxEms;
        return this;
    }

    public TextLayoutBuilder setShouldLayoutZeroLengthText(boolean shouldLayoutZeroLengthText) {
        this.shouldLayoutZeroLengthText = shouldLayoutZeroLengthText;
        return this;
    }

    public TextLayoutBuilder setShouldWarmText(boolean shouldWarmText) {
        this.shouldWarmText = shouldWarmText;
        return this;
    }

    public TextLayoutBuilder setGlyphWarmer(GlyphWarmer glyphWarmer) {
        this.glyphWarmer = glyphWarmer;
        return this;
    }

    /**
     * Returns null for empty text unless zero-length text is to be laid out. EXACTLY uses the
     * given width; AT_MOST wraps the text but never past the given width; UNSPECIFIED wraps it.
     */
    public Layout build() {
        // An empty text gives null so callers can skip drawing;
        // setShouldLayoutZeroLengthText(true) builds an empty layout instead.
        if (TextUtils.isEmpty(text) && !shouldLayoutZeroLengthText) {
            return null;
        }
        // The widest line of the text laid out without wrapping, rounded up so a fraction of a
        // pixel can't force a wrap: 120.3 becomes 121.
        int desiredWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        int layoutWidth;
        switch (measureMode) {
            case MEASURE_MODE_EXACTLY:
                layoutWidth = width;
                break;
            case MEASURE_MODE_AT_MOST:
                // The text takes only the room it needs, up to the limit: desired 121 with width
                // 100 gives 100 and the text wraps, desired 80 gives 80.
                layoutWidth = Math.min(desiredWidth, width);
                break;
            default:
                layoutWidth = desiredWidth;
        }
        if (maxEms > 0) {
            // An em is the text size, so 10 ems at 14 px caps the width at 140; the cast drops any
            // fraction.
            layoutWidth = Math.min(layoutWidth, (int) (maxEms * paint.getTextSize()));
        }
        layoutWidth = Math.max(layoutWidth, 0);
        // The line spacing adds nothing and only multiplies. The ellipsized width matches the
        // layout width, so the ellipsis sits at the layout's edge.
        Layout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, layoutWidth)
                .setAlignment(alignment)
                .setLineSpacing(0f, spacingMultiplier)
                .setIncludePad(includeFontPadding)
                .setMaxLines(maxLines)
                .setEllipsize(ellipsize)
                .setEllipsizedWidth(layoutWidth)
                .build();
        // Warming needs both the flag and a warmer; the warmer gets the finished layout before it
        // is returned.
        if (shouldWarmText && glyphWarmer != null) {
            glyphWarmer.warmLayout(layout);
        }
        return layout;
    }
}
