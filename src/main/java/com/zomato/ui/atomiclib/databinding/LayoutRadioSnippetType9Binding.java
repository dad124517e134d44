/*
 * Root-only binding for layout_radio_snippet_type9: it wraps the FrameLayout root and looks up no
 * children, so bind has no missing-ID path.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.zomato.ui.atomiclib.R;

public final class LayoutRadioSnippetType9Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutRadioSnippetType9Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRadioSnippetType9Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRadioSnippetType9Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent set layout params; attachToParent true then adds the view and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_radio_snippet_type9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRadioSnippetType9Binding bind(@NonNull View rootView) {
    // The cast fails with ClassCastException if the root is not a FrameLayout.
    return new LayoutRadioSnippetType9Binding((FrameLayout) rootView);
  }
}
