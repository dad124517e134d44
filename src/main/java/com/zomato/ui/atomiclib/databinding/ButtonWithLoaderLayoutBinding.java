/*
 * View binding for button_with_loader_layout: a FrameLayout root holding a ZButton and a
 * ProgressBar, both found by ID. Both inflate overloads lead to bind, which either returns a
 * binding with every field set or throws naming the first ID it could not find.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZButton;

public final class ButtonWithLoaderLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ZButton buttonFromButtonLoader;

  @NonNull
  public final ProgressBar progressBar;

  private ButtonWithLoaderLayoutBinding(@NonNull FrameLayout rootView, @NonNull ZButton buttonFromButtonLoader, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.buttonFromButtonLoader = buttonFromButtonLoader;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonWithLoaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonWithLoaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only lends layout params; attaching happens
    // below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.button_with_loader_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonWithLoaderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks from here to the error path with id still naming it; lookups follow
    // field order, so a layout missing both views reports the button.
    missingId: {
      id = R.id.buttonFromButtonLoader;
      ZButton buttonFromButtonLoader = ViewBindings.findChildViewById(rootView, id);
      if (buttonFromButtonLoader == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ButtonWithLoaderLayoutBinding((FrameLayout) rootView, buttonFromButtonLoader, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
