/*
 * Merges the menu rating children into a caller's ViewGroup and binds that group, so getRoot
 * returns the container.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/menu_rating, a merge layout: its root is the view it is inflated into.
 */
public final class MenuRatingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private MenuRatingBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuRatingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Merge content attaches to parent as it is inflated; the result is unused and parent is
    // passed to bind.
    inflater.inflate(R.layout.menu_rating, parent);
    return bind(parent);
  }

  @NonNull
  public static MenuRatingBinding bind(@NonNull View rootView) {
    return new MenuRatingBinding(rootView);
  }
}
