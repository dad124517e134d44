/*
 * Empty marker interface; implementing it adds a type, no behavior.
 */
package com.zomato.android.zmediakit.mediapicker.view;

public interface MediaPickerMarker {
}
