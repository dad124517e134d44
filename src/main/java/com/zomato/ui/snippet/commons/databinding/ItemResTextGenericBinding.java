/*
 * Wraps the root of the item_res_text_generic layout; inflate creates that root, adds it to parent
 * only on request, and passes it to bind.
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
 * Binding of layout/item_res_text_generic; its root is the layout's root view.
 */
public final class ItemResTextGenericBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemResTextGenericBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResTextGenericBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false and adding manually means bind always receives the new
    // root, never parent; if attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_res_text_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResTextGenericBinding bind(@NonNull View rootView) {
    return new ItemResTextGenericBinding(rootView);
  }
}
