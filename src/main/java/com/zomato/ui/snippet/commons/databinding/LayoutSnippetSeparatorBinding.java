/*
 * Inflates the snippet separator's merged children into a parent ViewGroup and wraps that parent,
 * which getRoot returns.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/layout_snippet_separator, a merge layout: its root is the view it is inflated into.
 */
public final class LayoutSnippetSeparatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutSnippetSeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSnippetSeparatorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // parent is required because merge content has no root to return; the inflate result is
    // discarded and parent is what bind receives.
    inflater.inflate(R.layout.layout_snippet_separator, parent);
    return bind(parent);
  }

  /**
   * Only stores its argument, so it also fits a parent filled earlier.
   */
  @NonNull
  public static LayoutSnippetSeparatorBinding bind(@NonNull View rootView) {
    return new LayoutSnippetSeparatorBinding(rootView);
  }
}
