/*
 * Inflates the chat checkbox children straight into a caller-supplied parent and binds that
 * parent, so getRoot returns the container rather than any inflated view.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/chat_checkbox_snippet, a merge layout: its root is the view it is inflated into.
 */
public final class ChatCheckboxSnippetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ChatCheckboxSnippetBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCheckboxSnippetBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to parent, which a merge layout requires; its return value
    // is unused because parent is bound directly.
    inflater.inflate(R.layout.chat_checkbox_snippet, parent);
    return bind(parent);
  }

  @NonNull
  public static ChatCheckboxSnippetBinding bind(@NonNull View rootView) {
    return new ChatCheckboxSnippetBinding(rootView);
  }
}
