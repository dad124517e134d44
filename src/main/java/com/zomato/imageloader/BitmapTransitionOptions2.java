/*
 * Bitmap transition options type whose equals matches only other instances of this class, then
 * falls back to the base TransitionOptions comparison.
 */
package com.zomato.imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.TransitionOptions;

public final class BitmapTransitionOptions2 extends TransitionOptions<BitmapTransitionOptions2, Bitmap> {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof BitmapTransitionOptions2) {
            return super.equals(obj);
        } else {
            return false;
        }
    }
}
