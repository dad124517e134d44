/*
 * Inflates the type 2 text field children into a parent ViewGroup and binds that parent; bind can
 * also wrap a group whose children were merged in earlier.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/form_field_textfield_type2, a merge layout: its root is the view it is inflated into.
 */
public final class FormFieldTextfieldType2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FormFieldTextfieldType2Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormFieldTextfieldType2Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.form_field_textfield_type2, parent);
    // Binding parent rather than an inflated view is why getRoot on the result returns the same
    // container the caller passed in.
    return bind(parent);
  }

  @NonNull
  public static FormFieldTextfieldType2Binding bind(@NonNull View rootView) {
    return new FormFieldTextfieldType2Binding(rootView);
  }
}
