/*
 * Fills a given ViewGroup with the type 3 chat text children and keeps that group as the binding's
 * root; bind alone wraps a group that was filled earlier.
 */
package com.zomato.ui.snippet.commons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zomato.ui.snippet.commons.R;

/**
 * Binding of layout/chat_text_snippet_type_3, a merge layout: its root is the view it is inflated into.
 */
public final class ChatTextSnippetType3Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ChatTextSnippetType3Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTextSnippetType3Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Inflating merge content attaches it to parent at once, so there is no separate attach step
    // or attach flag.
    inflater.inflate(R.layout.chat_text_snippet_type_3, parent);
    return bind(parent);
  }

  @NonNull
  public static ChatTextSnippetType3Binding bind(@NonNull View rootView) {
    return new ChatTextSnippetType3Binding(rootView);
  }
}
