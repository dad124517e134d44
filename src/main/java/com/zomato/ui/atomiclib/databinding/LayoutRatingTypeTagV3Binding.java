/*
 * Binding for layout_rating_type_tag_v3, shaped like the v2 binding: inflate adds the layout's
 * views into a caller's parent, and bind resolves a StaticTextView and a StaticIconView beneath
 * it, with the parent as the root.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView;
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView;

public final class LayoutRatingTypeTagV3Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final StaticTextView ratingText;

  @NonNull
  public final StaticIconView ratingIcon;

  private LayoutRatingTypeTagV3Binding(@NonNull View rootView, @NonNull StaticTextView ratingText, @NonNull StaticIconView ratingIcon) {
    this.rootView = rootView;
    this.ratingText = ratingText;
    this.ratingIcon = ratingIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRatingTypeTagV3Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A parent with no attach flag attaches the views at once, which is why bind then searches
    // parent.
    inflater.inflate(R.layout.layout_rating_type_tag_v3, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutRatingTypeTagV3Binding bind(@NonNull View rootView) {
    int id;
    // If either lookup returns null, control breaks here, and id names that view in the exception
    // below.
    missingId: {
      id = R.id.ratingText;
      StaticTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.ratingIcon;
      StaticIconView ratingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingIcon == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast.
      return new LayoutRatingTypeTagV3Binding(rootView, ratingText, ratingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
