/*
 * Binding for item_res_image_generic that keeps only its FrameLayout root; bind does no child
 * lookups and fails only when the root is not a FrameLayout.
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

public final class ItemResImageGenericBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemResImageGenericBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResImageGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResImageGenericBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params at this step; the view is attached afterwards when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_res_image_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResImageGenericBinding bind(@NonNull View rootView) {
    return new ItemResImageGenericBinding((FrameLayout) rootView);
  }
}
