/*
 * Configuration type with no fields or methods, accepted by Zoomy.setDefaultConfig.
 */
package com.zomato.android.zmediakit.viewzoom.zoom.zoomy;

public final class ZoomyConfig {
}
