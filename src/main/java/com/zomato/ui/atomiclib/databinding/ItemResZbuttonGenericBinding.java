/*
 * View binding for item_res_zbutton_generic: a FrameLayout root with one ZButtonWithLoader found
 * by ID. bind returns a binding only when that view exists and the root is a FrameLayout;
 * otherwise it throws.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZButtonWithLoader;

public final class ItemResZbuttonGenericBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ZButtonWithLoader zButton;

  private ItemResZbuttonGenericBinding(@NonNull FrameLayout rootView, @NonNull ZButtonWithLoader zButton) {
    this.rootView = rootView;
    this.zButton = zButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResZbuttonGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResZbuttonGenericBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only contributes layout params; attaching below requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.item_res_zbutton_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResZbuttonGenericBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.zButton;
      ZButtonWithLoader zButton = ViewBindings.findChildViewById(rootView, id);
      if (zButton == null) {
        break missingId;
      }

      return new ItemResZbuttonGenericBinding((FrameLayout) rootView, zButton);
    }
    // Reached only when the zButton lookup returned null; the message carries its resource name in
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
