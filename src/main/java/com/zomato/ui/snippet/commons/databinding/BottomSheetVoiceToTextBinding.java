/*
 * Holds the single view inflated from the voice-to-text bottom sheet layout; inflate creates it
 * and hands it to bind, the only caller of the private constructor, and getRoot returns it
 * unchanged.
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
 * Binding of layout/bottom_sheet_voice_to_text; its root is the layout's root view.
 */
public final class BottomSheetVoiceToTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private BottomSheetVoiceToTextBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetVoiceToTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params while attaching is
    // left to the flag below.
    View root = inflater.inflate(R.layout.bottom_sheet_voice_to_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetVoiceToTextBinding bind(@NonNull View rootView) {
    return new BottomSheetVoiceToTextBinding(rootView);
  }
}
