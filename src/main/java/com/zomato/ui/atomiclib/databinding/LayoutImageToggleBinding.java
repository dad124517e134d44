/*
 * Binding for layout_image_toggle. Its inflate puts the layout's views straight into a caller's
 * parent, and its bind resolves a track view and a thumb ImageView under that parent, which
 * becomes the binding's root.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;

public final class LayoutImageToggleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View track;

  @NonNull
  public final ImageView thumb;

  private LayoutImageToggleBinding(@NonNull View rootView, @NonNull View track, @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.track = track;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageToggleBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A parent with no attach flag attaches the views immediately, so bind searches parent itself.
    inflater.inflate(R.layout.layout_image_toggle, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutImageToggleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.track;
      // track is a plain View, so any view class with this ID is accepted.
      View track = ViewBindings.findChildViewById(rootView, id);
      if (track == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root is kept as a plain View with no cast.
      return new LayoutImageToggleBinding(rootView, track, thumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
