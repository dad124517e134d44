/*
 * Measures a text Layout in whole pixels from its per-line extents and its reported height, and
 * returns 0 for a null layout; GlyphWarmerImpl uses the width and height to size its recording.
 */
package com.zomato.ui.atomiclib.atom.staticviews.textlayoutbuilder.util;

import android.text.Layout;

public class LayoutMeasureUtil {

    public static int getContentLeft(Layout layout) {
        if (layout == null || layout.getLineCount() == 0) {
            return 0;
        }
        // Starting at MAX_VALUE lets the first line's left edge win, and the zero-line guard above
        // keeps that sentinel from being returned.
        int contentLeft = Integer.MAX_VALUE;
        for (int i = 0; i < layout.getLineCount(); i++) {
            contentLeft = Math.min(contentLeft, (int) layout.getLineLeft(i));
        }
        return contentLeft;
    }

    public static int getWidth(Layout layout) {
        if (layout == null) {
            return 0;
        }
        int textWidth = 0;
        int lineCount = layout.getLineCount();
        // Width is the widest line's right edge, truncated: rights of 120.9 and 80.0 give 120, and
        // a layout with no lines gives 0.
        for(int i=0; i<lineCount; i++){
            textWidth = Math.max(textWidth, (int) layout.getLineRight(i));
        }
        return textWidth;
    }

    public static int getHeight(Layout layout) {
        if (layout == null) {
            return 0;
        }
        return layout.getHeight();
    }

}
