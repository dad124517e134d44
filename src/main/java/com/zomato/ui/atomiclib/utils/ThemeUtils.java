/*
 * Reads one color or float from the context's current theme by attribute id, returning 0 when the
 * theme doesn't define it.
 */
package com.zomato.ui.atomiclib.utils;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;

public class ThemeUtils {
    public static int getAttrColor(Context context, @AttrRes int attrResId) {
        TypedArray ta = context.obtainStyledAttributes(null, new int[]{attrResId});
        try {
            return ta.getColor(0, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even when reading it throws.
            ta.recycle();
        }
    }

    public static float getAttrFloat(Context context, @AttrRes int attrResId) {
        TypedArray ta = context.obtainStyledAttributes(null, new int[]{attrResId});
        try {
            return ta.getFloat(0, 0);
        } finally {
            ta.recycle();
        }
    }
}
