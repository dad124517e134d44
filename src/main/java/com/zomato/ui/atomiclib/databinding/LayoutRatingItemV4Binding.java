/*
 * Binding for layout_rating_item_v4. Its inflate adds the layout's views into a caller's parent,
 * and its bind finds one StarView under that root; the parent becomes the binding's root.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.StarView;

public final class LayoutRatingItemV4Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final StarView star;

  private LayoutRatingItemV4Binding(@NonNull View rootView, @NonNull StarView star) {
    this.rootView = rootView;
    this.star = star;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRatingItemV4Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A parent with no attach flag attaches the views immediately, so bind searches parent.
    inflater.inflate(R.layout.layout_rating_item_v4, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutRatingItemV4Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.star;
      StarView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      return new LayoutRatingItemV4Binding(rootView, star);
    }
    // Reached only when no star view was found; the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
