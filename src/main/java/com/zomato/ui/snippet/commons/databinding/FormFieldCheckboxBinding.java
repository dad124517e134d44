/*
 * Merges the checkbox form field children into a supplied ViewGroup and returns a binding whose
 * root is that group.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/form_field_checkbox, a merge layout: its root is the view it is inflated into.
 */
public final class FormFieldCheckboxBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FormFieldCheckboxBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormFieldCheckboxBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaching during inflation is required for merge content; the returned view is the parent
    // itself, so the call's result is dropped and parent is passed to bind.
    inflater.inflate(R.layout.form_field_checkbox, parent);
    return bind(parent);
  }

  @NonNull
  public static FormFieldCheckboxBinding bind(@NonNull View rootView) {
    return new FormFieldCheckboxBinding(rootView);
  }
}
