/*
 * Binding for cyclic3d_carousel that holds only its FrameLayout root; no children are looked up,
 * so bind cannot fail on a missing ID, only on a root of another class.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.zomato.ui.atomiclib.R;

public final class Cyclic3dCarouselBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private Cyclic3dCarouselBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Cyclic3dCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Cyclic3dCarouselBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only supplies layout params; attachToParent true needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.cyclic3d_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Cyclic3dCarouselBinding bind(@NonNull View rootView) {
    return new Cyclic3dCarouselBinding((FrameLayout) rootView);
  }
}
