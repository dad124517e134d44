/*
 * Holds a mute flag and a volume level as one mutable value that can be sent between Android
 * components in a Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, and CREATOR sends both unmarshalling paths to that constructor.
 */
package com.zomato.ui.atomiclib.utils.video.toro.media;

import android.os.Parcel;
import android.os.Parcelable;

public final class VolumeInfo implements Parcelable {

  public boolean mute;

  public float volume;

  public VolumeInfo(boolean mute, float volume) {
    this.mute = mute;
    this.volume = volume;
  }

  public VolumeInfo(Parcel in) {
    // Mute travels as one byte, 1 for true and 0 for false, matching writeToParcel; any nonzero
    // byte reads back as muted.
    mute = in.readByte() != 0;
    volume = in.readFloat();
  }

  public static final Creator<VolumeInfo> CREATOR = new ClassLoaderCreator<VolumeInfo>() {
    @Override public VolumeInfo createFromParcel(Parcel in, ClassLoader loader) {
      return new VolumeInfo(in);
    }

    @Override public VolumeInfo createFromParcel(Parcel in) {
      return new VolumeInfo(in);
    }

    @Override public VolumeInfo[] newArray(int size) {
      return new VolumeInfo[size];
    }
  };

  public boolean isMute() {
    return mute;
  }

  public float getVolume() {
    return volume;
  }

  public void setTo(boolean mute, float volume) {
    this.mute = mute;
    this.volume = volume;
  }

  public void setMute(boolean mute) {
    this.mute = mute;
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (mute ? 1 : 0));
    dest.writeFloat(volume);
  }

  @Override public String toString() {
    return "Vol{" + "mute=" + mute + ", volume=" + volume + '}';
  }

  @Override public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || VolumeInfo.class != other.getClass()) return false;

    VolumeInfo that = (VolumeInfo) other;

    if (mute != that.mute) return false;
    return Float.compare(that.volume, volume) == 0;
  }

  @Override public int hashCode() {
    int result = (mute ? 1 : 0);
    // Positive zero hashes to 0 while negative zero keeps its raw bits, in step with equals, where
    // Float.compare tells the two zeros apart.
    result = 31 * result + (volume != +0.0f ? Float.floatToIntBits(volume) : 0);
    return result;
  }
}
