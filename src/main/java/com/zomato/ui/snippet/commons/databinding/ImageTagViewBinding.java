/*
 * Merges the image tag children into a caller's ViewGroup and binds that ViewGroup, so getRoot
 * yields the container.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/image_tag_view, a merge layout: its root is the view it is inflated into.
 */
public final class ImageTagViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ImageTagViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTagViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Merge content cannot stand alone, so it is inflated with parent as root and attached at
    // once; repeated calls add more children.
    inflater.inflate(R.layout.image_tag_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ImageTagViewBinding bind(@NonNull View rootView) {
    return new ImageTagViewBinding(rootView);
  }
}
