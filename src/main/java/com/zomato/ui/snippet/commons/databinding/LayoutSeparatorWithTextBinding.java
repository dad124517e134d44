/*
 * Merges the separator-with-text children into a given parent and binds the parent, so the binding
 * holds the container only.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/layout_separator_with_text, a merge layout: its root is the view it is inflated into.
 */
public final class LayoutSeparatorWithTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutSeparatorWithTextBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSeparatorWithTextBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Inflation attaches straight to parent, so no attach flag exists; calling this twice on one
    // parent stacks two sets of children.
    inflater.inflate(R.layout.layout_separator_with_text, parent);
    return bind(parent);
  }

  /**
   * Wraps any view it is given without checking it.
   */
  @NonNull
  public static LayoutSeparatorWithTextBinding bind(@NonNull View rootView) {
    return new LayoutSeparatorWithTextBinding(rootView);
  }
}
