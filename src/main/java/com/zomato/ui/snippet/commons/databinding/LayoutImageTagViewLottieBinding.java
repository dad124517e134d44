/*
 * Wraps the root view of the lottie image tag view layout, produced by inflate or handed to bind,
 * and exposes it through getRoot.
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
 * Binding of layout/layout_image_tag_view_lottie; its root is the layout's root view.
 */
public final class LayoutImageTagViewLottieBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutImageTagViewLottieBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageTagViewLottieBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the new view takes layout params from parent but stays detached
    // until the flag below adds it; that flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_image_tag_view_lottie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageTagViewLottieBinding bind(@NonNull View rootView) {
    return new LayoutImageTagViewLottieBinding(rootView);
  }
}
