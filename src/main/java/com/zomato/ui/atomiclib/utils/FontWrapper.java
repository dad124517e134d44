/*
 * Loads the library's font resources by enum value and keeps one Typeface per value in a shared
 * cache. The cache lock is held during both lookup and load, so concurrent callers wait and then
 * share one loaded Typeface. A failure is logged and returns Typeface.DEFAULT without caching
 * anything, so the next call tries again.
 */
package com.zomato.ui.atomiclib.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.init.AtomicUiKit;

import java.util.Hashtable;

public class FontWrapper {
    /**
     * Hashtable rejects null values, so a null result from getFont throws inside the try and ends
     * as DEFAULT.
     */
    public static final Hashtable<Fonts, Typeface> typefaceCache = new Hashtable<>();

    public enum Fonts {
        Bold, Semibold, Regular, Thin, IconFont, WasabiIcon
    }

    @Deprecated
    public static Typeface getTypeface(Context context, Fonts font) {
        // The context argument is ignored; fonts always load through AtomicUiKit.context.
        return getTypeface(font);
    }

    public static Typeface getTypeface(Fonts font) {
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(font)) {
                try {
                    int resId;
                    switch (font) {
                        case Bold:
                            resId = R.font.okra_bold;
                            break;
                        case Semibold:
                            resId = R.font.okra_medium;
                            break;
                        case IconFont:
                            resId = R.font.zombats_android;
                            break;
                        case WasabiIcon:
                            resId = R.font.wasabicons;
                            break;
                        // Regular and Thin both land here and share the regular font resource,
                        // though they are cached under separate keys.
                        default:
                            resId = R.font.okra_regular;
                            break;
                    }
                    if (resId == -1) {
                        return Typeface.DEFAULT;
                    }
                    // Populated only on success, so a thrown load leaves the key absent.
                    typefaceCache.put(font, ResourcesCompat.getFont(AtomicUiKit.context, resId));
                } catch (Throwable throwable) {
                    AtomicUiKit.logException(throwable);
                    return Typeface.DEFAULT;
                }
            }
            return typefaceCache.get(font);
        }
    }
}
