package com.zomato.ui.atomiclib.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutImageToggleBinding implements ViewBinding {

  @Override
  public View getRoot() {
    return null;
  }
}
