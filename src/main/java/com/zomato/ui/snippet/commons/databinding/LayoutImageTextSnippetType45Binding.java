package com.zomato.ui.snippet.commons.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no fields, so instances keep no view references or state.
 */
public final class LayoutImageTextSnippetType45Binding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
