/*
 * Adds the multiselect dropdown checkbox children to an existing ViewGroup and wraps that group,
 * so the binding holds no reference to the individual children.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/chat_multiselect_dropdown_checkbox_snippet, a merge layout: its root is the view it is inflated into.
 */
public final class ChatMultiselectDropdownCheckboxSnippetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ChatMultiselectDropdownCheckboxSnippetBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMultiselectDropdownCheckboxSnippetBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Each call appends another set of children to parent, so inflating twice into the same group
    // duplicates them; parent must be non-null because merge content needs a root to attach to.
    inflater.inflate(R.layout.chat_multiselect_dropdown_checkbox_snippet, parent);
    return bind(parent);
  }

  @NonNull
  public static ChatMultiselectDropdownCheckboxSnippetBinding bind(@NonNull View rootView) {
    return new ChatMultiselectDropdownCheckboxSnippetBinding(rootView);
  }
}
