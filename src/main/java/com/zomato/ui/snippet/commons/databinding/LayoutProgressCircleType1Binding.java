/*
 * Wraps the root view of the type 1 progress circle layout: inflate builds the view, attaches it
 * to parent only when asked, and bind stores it for getRoot.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/layout_progress_circle_type_1; its root is the layout's root view.
 */
public final class LayoutProgressCircleType1Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutProgressCircleType1Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressCircleType1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached lets parent provide layout params while the binding still gets the
    // layout's own root; attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_progress_circle_type_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressCircleType1Binding bind(@NonNull View rootView) {
    return new LayoutProgressCircleType1Binding(rootView);
  }
}
