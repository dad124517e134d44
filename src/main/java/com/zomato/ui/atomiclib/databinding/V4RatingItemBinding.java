/*
 * View binding for v4_rating_item. Its inflate adds the layout's views into a caller's parent, and
 * its bind resolves four children: a top LinearLayout, a StaticTextView title, a StarView and a
 * bottom FrameLayout. The parent becomes the root, and bind returns only when all four are found.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.StarView;
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView;

public final class V4RatingItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final StaticTextView title;

  @NonNull
  public final StarView starView;

  @NonNull
  public final FrameLayout bottomContainer;

  private V4RatingItemBinding(@NonNull View rootView, @NonNull LinearLayout topContainer, @NonNull StaticTextView title, @NonNull StarView starView, @NonNull FrameLayout bottomContainer) {
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.title = title;
    this.starView = starView;
    this.bottomContainer = bottomContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static V4RatingItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A parent with no attach flag attaches the views at once, which is why bind then searches
    // parent.
    inflater.inflate(R.layout.v4_rating_item, parent);
    return bind(parent);
  }

  @NonNull
  public static V4RatingItemBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks here and skips the rest; id names the missing view, such as
    // bottomContainer when the other three exist.
    missingId: {
      id = R.id.topContainer;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.title;
      StaticTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.star_view;
      // A view of another class under star_view throws ClassCastException at this assignment and
      // never reaches the null check.
      StarView starView = ViewBindings.findChildViewById(rootView, id);
      if (starView == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      // The root is passed uncast, so any View can be the root.
      return new V4RatingItemBinding(rootView, topContainer, title, starView, bottomContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
