/*
 * Holds the views of the media-grid tile layout: the image, the tick icon, the video info
 * container and the video duration text. inflate adds the layout's views into the given parent and
 * binds against that parent. bind finds each view by id under the root, in a fixed order, and
 * throws naming the first one absent. A binding that is returned therefore has all four fields
 * set.
 */
package com.zomato.android.zmediakit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.android.zmediakit.R;
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZRoundedImageView;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class ItemSelectMediaBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZRoundedImageView imageView;

  @NonNull
  public final ZIconFontTextView tickIcon;

  @NonNull
  public final LinearLayout videoInfo;

  @NonNull
  public final ZTextView videoDuration;

  /**
   * Private, so the only way in is bind, after all four lookups have succeeded.
   */
  private ItemSelectMediaBinding(@NonNull View rootView, @NonNull ZRoundedImageView imageView, @NonNull ZIconFontTextView tickIcon, @NonNull LinearLayout videoInfo, @NonNull ZTextView videoDuration) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tickIcon = tickIcon;
    this.videoInfo = videoInfo;
    this.videoDuration = videoDuration;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectMediaBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // With a parent, the two-argument inflate attaches the views to it, so bind searches parent
    // and getRoot returns parent rather than a new view.
    inflater.inflate(R.layout.item_select_media, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemSelectMediaBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out of this block with id still naming that view. The
    // views are checked in this order, so when several are missing, only the first one in the
    // order is reported.
    missingId: {
      id = R.id.image_view;
      ZRoundedImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tick_icon;
      ZIconFontTextView tickIcon = ViewBindings.findChildViewById(rootView, id);
      if (tickIcon == null) {
        break missingId;
      }

      id = R.id.video_info;
      LinearLayout videoInfo = ViewBindings.findChildViewById(rootView, id);
      if (videoInfo == null) {
        break missingId;
      }

      id = R.id.video_duration;
      ZTextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      return new ItemSelectMediaBinding(rootView, imageView, tickIcon, videoInfo, videoDuration);
    }
    // The id is turned into its resource name for the exception, so the message tells which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
