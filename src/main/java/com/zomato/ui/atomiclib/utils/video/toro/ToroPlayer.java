package com.zomato.ui.atomiclib.utils.video.toro;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zomato.ui.atomiclib.utils.video.toro.media.PlaybackInfo;
import com.zomato.ui.atomiclib.utils.video.toro.widget.Container;

import java.lang.ref.WeakReference;

/**
 * A video player shown in a list: the Container starts and pauses it as it scrolls in and out.
 */
public interface ToroPlayer {

    @NonNull View getPlayerView();

    @NonNull PlaybackInfo getCurrentPlaybackInfo();

    void initialize(@NonNull WeakReference<Container> container, @Nullable PlaybackInfo playbackInfo);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    boolean wantsToPlay();

    void onSettled(@NonNull Container container);

    int getPlayerOrder();

    boolean shouldContainerManagePlayerOnScroll();

    /** False while the player has nothing to play, so the Container leaves it. */
    default boolean isVideoDataPresent() {
        return true;
    }
}
