package com.zomato.ui.atomiclib.utils.video.toro.media;

/**
 * Where a player stood when it last stopped: its window, its position in ms and its volume.
 */
public final class PlaybackInfo {

    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public int resumeWindow;
    public long resumePosition;
    public VolumeInfo volumeInfo;

    public PlaybackInfo(int resumeWindow, long resumePosition, VolumeInfo volumeInfo) {
        this.resumeWindow = resumeWindow;
        this.resumePosition = resumePosition;
        this.volumeInfo = volumeInfo;
    }

    public PlaybackInfo() {
        this(INDEX_UNSET, TIME_UNSET, new VolumeInfo(false, 1f));
    }
}
