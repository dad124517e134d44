/*
 * Merges the type 1 icon text snippet children into a supplied parent; the binding keeps only that
 * parent, reachable through getRoot.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/layout_icon_text_snippet_type_1, a merge layout: its root is the view it is inflated into.
 */
public final class LayoutIconTextSnippetType1Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutIconTextSnippetType1Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIconTextSnippetType1Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Two-argument inflate attaches to parent as merge content requires; parent is then handed to
    // bind because merged children have no single root of their own.
    inflater.inflate(R.layout.layout_icon_text_snippet_type_1, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutIconTextSnippetType1Binding bind(@NonNull View rootView) {
    return new LayoutIconTextSnippetType1Binding(rootView);
  }
}
