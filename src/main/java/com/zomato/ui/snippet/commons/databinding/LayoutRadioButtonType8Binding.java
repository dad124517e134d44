/*
 * Adds the type 8 radio button children to a supplied ViewGroup and binds that group, which
 * getRoot then returns.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/layout_radio_button_type_8, a merge layout: its root is the view it is inflated into.
 */
public final class LayoutRadioButtonType8Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutRadioButtonType8Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRadioButtonType8Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Merge content must be inflated into an existing parent; the returned view equals parent, so
    // it is not kept, and parent goes to bind instead.
    inflater.inflate(R.layout.layout_radio_button_type_8, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutRadioButtonType8Binding bind(@NonNull View rootView) {
    return new LayoutRadioButtonType8Binding(rootView);
  }
}
