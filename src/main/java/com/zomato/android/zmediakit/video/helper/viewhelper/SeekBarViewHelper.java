/*
 * Declares the playback controls a seek bar drives: three seek forms, pause, play, mute and
 * release.
 */
package com.zomato.android.zmediakit.video.helper.viewhelper;

public interface SeekBarViewHelper {
    void seekToPosition(Long position);
    void seekTo(int time);
    void seekToMillis(long millis);
    void pause();

    void setMuted(boolean muted);

    void release();

    void play();
}
