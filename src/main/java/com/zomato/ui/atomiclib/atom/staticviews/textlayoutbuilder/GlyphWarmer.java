package com.zomato.ui.atomiclib.atom.staticviews.textlayoutbuilder;

import android.text.Layout;

/**
 * Draws a built layout ahead of time so its glyphs are cached before the layout is shown.
 */
public interface GlyphWarmer {
    void warmLayout(Layout layout);
}
