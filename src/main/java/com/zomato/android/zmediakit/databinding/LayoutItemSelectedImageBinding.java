/*
 * ViewBinding with no view fields; its getRoot always returns null.
 */
package com.zomato.android.zmediakit.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutItemSelectedImageBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
