/*
 * Wraps a plain View as a ToroPlayer so it can go through checks that need only the view, such as
 * the visibility test in Common.allowsToPlay, which takes its own path for this type. Every other
 * player method throws a RuntimeException, so an instance must never reach a Container that would
 * initialize, play or query it.
 */
package com.zomato.ui.atomiclib.utils.video.ztorohelper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zomato.ui.atomiclib.utils.video.toro.ToroPlayer;
import com.zomato.ui.atomiclib.utils.video.toro.media.PlaybackInfo;
import com.zomato.ui.atomiclib.utils.video.toro.widget.Container;

import java.lang.ref.WeakReference;

public class ToroPlayerWithoutContainer implements ToroPlayer {

    /**
     * The wrapped view, returned as-is by getPlayerView; the constructor does not check it for
     * null.
     */
    public final View view;

  public ToroPlayerWithoutContainer(View view) {
    this.view = view;
  }

  @NonNull @Override public View getPlayerView() {
      return view;
  }

  @NonNull @Override public PlaybackInfo getCurrentPlaybackInfo() {
    // Throws on every call, as do all the methods below, since this type keeps no playback state
    // or container link.
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  @Override public void initialize(@NonNull WeakReference<Container> container, @Nullable PlaybackInfo playbackInfo) {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  @Override public void play() {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  @Override public void pause() {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  @Override public boolean isPlaying() {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  @Override public void release() {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  @Override public boolean wantsToPlay() {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  @Override public void onSettled(@NonNull Container container) {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  /**
   * Because this throws, instances of this type cannot be sorted with Common's player order
   * comparator.
   */
  @Override public int getPlayerOrder() {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }

  @Override public boolean shouldContainerManagePlayerOnScroll() {
    throw new RuntimeException("Do not use ToroPlayerWithoutContainer with Toro's Container.java");
  }
}
