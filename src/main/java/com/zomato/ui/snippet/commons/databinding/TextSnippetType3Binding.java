/*
 * Wraps the root view of the type 3 text snippet layout: inflate builds it, optionally attaches it
 * to parent, and hands it to bind.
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
 * Binding of layout/text_snippet_type_3; its root is the layout's root view.
 */
public final class TextSnippetType3Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TextSnippetType3Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextSnippetType3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching lets parent supply layout params yet returns the layout's own
    // root; the manual addView step needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.text_snippet_type_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextSnippetType3Binding bind(@NonNull View rootView) {
    return new TextSnippetType3Binding(rootView);
  }
}
