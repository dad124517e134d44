/*
 * Merges the rating text switcher children into a given ViewGroup and returns a binding whose root
 * is that ViewGroup.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/rating_text_switcher, a merge layout: its root is the view it is inflated into.
 */
public final class RatingTextSwitcherBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private RatingTextSwitcherBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingTextSwitcherBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Inflation attaches to parent at once, which merge content needs; parent, not an inflated
    // child, is then passed to bind.
    inflater.inflate(R.layout.rating_text_switcher, parent);
    return bind(parent);
  }

  @NonNull
  public static RatingTextSwitcherBinding bind(@NonNull View rootView) {
    return new RatingTextSwitcherBinding(rootView);
  }
}
