package com.zomato.android.zmediakit.video.helper.viewhelper;

/**
 * The play/pause control of the video player view.
 */
public interface PlayButtonViewHelper {
    void applyDefaultStyle();

    void attachClickListener();

    void showPlayIcon();

    void showPauseIcon();
}
