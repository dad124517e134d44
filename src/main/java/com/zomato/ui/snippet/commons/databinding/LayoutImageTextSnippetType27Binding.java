/*
 * Inflates the type 27 image text snippet children into the given parent and binds that parent, so
 * callers reach the container through getRoot.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/layout_image_text_snippet_type_27, a merge layout: its root is the view it is inflated into.
 */
public final class LayoutImageTextSnippetType27Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutImageTextSnippetType27Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageTextSnippetType27Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Merge layouts must attach on inflation, which is why parent is non-null here and why the
    // call's returned view is ignored in favour of parent.
    inflater.inflate(R.layout.layout_image_text_snippet_type_27, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutImageTextSnippetType27Binding bind(@NonNull View rootView) {
    return new LayoutImageTextSnippetType27Binding(rootView);
  }
}
