/*
 * Wraps the root view of the type 4 v2 snippet header layout; inflate creates it, may add it to
 * parent, and bind stores it for getRoot.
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
 * Binding of layout/snippet_header_type_4_v2; its root is the layout's root view.
 */
public final class SnippetHeaderType4V2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SnippetHeaderType4V2Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SnippetHeaderType4V2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the new header view as the returned root while parent, if non-null,
    // supplies its layout params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.snippet_header_type_4_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnippetHeaderType4V2Binding bind(@NonNull View rootView) {
    return new SnippetHeaderType4V2Binding(rootView);
  }
}
