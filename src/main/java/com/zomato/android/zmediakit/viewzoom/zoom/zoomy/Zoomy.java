/*
 * Static zoom entry points: setting a default config does nothing, and unregistering clears the
 * view's touch listener.
 */
package com.zomato.android.zmediakit.viewzoom.zoom.zoomy;

import android.view.View;

public class Zoomy {

    public static void setDefaultConfig(ZoomyConfig config) {
    }

    public static void unregister(View view) {
        view.setOnTouchListener(null);
    }
}
