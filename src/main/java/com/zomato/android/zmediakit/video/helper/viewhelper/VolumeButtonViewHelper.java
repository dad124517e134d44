package com.zomato.android.zmediakit.video.helper.viewhelper;

/**
 * The mute control of the video player view.
 */
public interface VolumeButtonViewHelper {
    void setupView();

    void attachClickListener();

    void showMutedIcon();

    void showUnmutedIcon();
}
