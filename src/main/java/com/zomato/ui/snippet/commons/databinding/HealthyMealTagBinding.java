/*
 * Creates the healthy meal tag view from its layout and wraps it; callers either inflate a new
 * view, optionally attaching it, or bind one inflated elsewhere.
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
 * Binding of layout/healthy_meal_tag; its root is the layout's root view.
 */
public final class HealthyMealTagBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private HealthyMealTagBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthyMealTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout's root; the layout params still come
    // from parent when it is non-null.
    View root = inflater.inflate(R.layout.healthy_meal_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthyMealTagBinding bind(@NonNull View rootView) {
    return new HealthyMealTagBinding(rootView);
  }
}
