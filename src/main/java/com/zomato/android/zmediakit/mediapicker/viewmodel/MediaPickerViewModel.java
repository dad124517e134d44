/*
 * Empty final class with no fields, methods or state.
 */
package com.zomato.android.zmediakit.mediapicker.viewmodel;

public final class MediaPickerViewModel {
}
