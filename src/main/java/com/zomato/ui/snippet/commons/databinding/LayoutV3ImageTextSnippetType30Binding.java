/*
 * Inflates the v3 type 30 image text snippet children into a supplied ViewGroup and binds that
 * ViewGroup as the root.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/layout_v3_image_text_snippet_type_30, a merge layout: its root is the view it is inflated into.
 */
public final class LayoutV3ImageTextSnippetType30Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutV3ImageTextSnippetType30Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutV3ImageTextSnippetType30Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Because the layout is merged, inflation attaches to parent immediately; the binding wraps
    // parent, since there is no single inflated root to hold.
    inflater.inflate(R.layout.layout_v3_image_text_snippet_type_30, parent);
    return bind(parent);
  }

  /**
   * Also usable on a parent filled earlier.
   */
  @NonNull
  public static LayoutV3ImageTextSnippetType30Binding bind(@NonNull View rootView) {
    return new LayoutV3ImageTextSnippetType30Binding(rootView);
  }
}
