/*
 * Callback for a chosen source string and a sheet dismissal.
 */
package com.zomato.android.zmediakit.mediapicker.view;

public interface MediaSourceSelectionListener {
    void onSelectMediaSource(String source);
    void onMediaSourceSelectionSheetDismissed(boolean dismissedByHandle);
}
