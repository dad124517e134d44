/*
 * Binding for layout_radio_button_type_4 that keeps only its FrameLayout root; bind does no child
 * lookups and fails only on a root of another class.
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

public final class LayoutRadioButtonType4Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutRadioButtonType4Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRadioButtonType4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRadioButtonType4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation, so a non-null parent supplies layout params; attaching afterwards on
    // request needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_radio_button_type_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRadioButtonType4Binding bind(@NonNull View rootView) {
    return new LayoutRadioButtonType4Binding((FrameLayout) rootView);
  }
}
