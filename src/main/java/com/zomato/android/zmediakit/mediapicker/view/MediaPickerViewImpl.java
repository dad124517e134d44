/*
 * Final class implementing MediaPickerMarker, with no state or methods.
 */
package com.zomato.android.zmediakit.mediapicker.view;

public final class MediaPickerViewImpl implements MediaPickerMarker {
}
