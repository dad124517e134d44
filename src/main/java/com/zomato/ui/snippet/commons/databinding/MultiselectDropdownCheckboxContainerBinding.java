/*
 * Inflates the multiselect dropdown checkbox container's merged children into a parent ViewGroup
 * and binds that parent, which getRoot returns.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/multiselect_dropdown_checkbox_container, a merge layout: its root is the view it is inflated into.
 */
public final class MultiselectDropdownCheckboxContainerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private MultiselectDropdownCheckboxContainerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiselectDropdownCheckboxContainerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A non-null parent is needed because merge content attaches during inflation; the returned
    // view is parent itself, so parent is bound directly, and each call appends another set of
    // children.
    inflater.inflate(R.layout.multiselect_dropdown_checkbox_container, parent);
    return bind(parent);
  }

  @NonNull
  public static MultiselectDropdownCheckboxContainerBinding bind(@NonNull View rootView) {
    return new MultiselectDropdownCheckboxContainerBinding(rootView);
  }
}
