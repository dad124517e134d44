/*
 * Contract for receiving playback position with its duration, plus a ready signal.
 */
package com.zomato.android.zmediakit.video.helper.viewhelper;

public interface SeekTimeViewHelper {
    void onProgressChanged(long position, long duration);

    void onReady();
}
