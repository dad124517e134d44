/*
 * Wraps the root of the tag view layout, created by inflate or supplied to bind, and returns it
 * from getRoot.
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
 * Binding of layout/tag_view_layout; its root is the layout's root view.
 */
public final class TagViewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TagViewLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TagViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached so bind gets the layout's root; when attachToParent is true,
    // addView below requires parent to be non-null.
    View root = inflater.inflate(R.layout.tag_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagViewLayoutBinding bind(@NonNull View rootView) {
    return new TagViewLayoutBinding(rootView);
  }
}
