/*
 * Binding for floating_toast_snippet_type3 that holds only the FrameLayout root; bind does no ID
 * lookups and just casts the root it is given.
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

public final class FloatingToastSnippetType3Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FloatingToastSnippetType3Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingToastSnippetType3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingToastSnippetType3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so a non-null parent contributes layout params; it is attached below only
    // on request, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.floating_toast_snippet_type3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingToastSnippetType3Binding bind(@NonNull View rootView) {
    // ClassCastException here if the root is not a FrameLayout.
    return new FloatingToastSnippetType3Binding((FrameLayout) rootView);
  }
}
