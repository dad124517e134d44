/*
 * Binding for solo_star_rating_view. Its inflate adds the layout's views into a caller's parent,
 * and its bind finds two ZTextViews beneath it, rating info and rating count; the parent becomes
 * the root.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class SoloStarRatingViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZTextView ratingInfo;

  @NonNull
  public final ZTextView ratingCount;

  private SoloStarRatingViewBinding(@NonNull View rootView, @NonNull ZTextView ratingInfo, @NonNull ZTextView ratingCount) {
    this.rootView = rootView;
    this.ratingInfo = ratingInfo;
    this.ratingCount = ratingCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SoloStarRatingViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A parent with no attach flag attaches the views immediately, so bind searches parent.
    inflater.inflate(R.layout.solo_star_rating_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SoloStarRatingViewBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks here, and id then names that view in the message below.
    missingId: {
      id = R.id.rating_info;
      ZTextView ratingInfo = ViewBindings.findChildViewById(rootView, id);
      if (ratingInfo == null) {
        break missingId;
      }

      id = R.id.rating_count;
      ZTextView ratingCount = ViewBindings.findChildViewById(rootView, id);
      if (ratingCount == null) {
        break missingId;
      }

      // The root is kept uncast, so any View can be passed.
      return new SoloStarRatingViewBinding(rootView, ratingInfo, ratingCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
