/*
 * Binding for layout_multiline_button. Its inflate adds the layout's views into a caller's parent,
 * and its bind resolves a title, a subtitle and a ProgressBar under a root. The parent becomes the
 * root, and bind returns only when all three are found.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class LayoutMultilineButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZTextView title;

  @NonNull
  public final ZTextView subtitle;

  @NonNull
  public final ProgressBar progressBar;

  private LayoutMultilineButtonBinding(@NonNull View rootView, @NonNull ZTextView title, @NonNull ZTextView subtitle, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMultilineButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // With a parent and no attach flag the views are attached right away, so bind looks them up
    // under parent.
    inflater.inflate(R.layout.layout_multiline_button, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutMultilineButtonBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks from here to the error path with id naming it; with the title present
    // but no subtitle, the progress bar is never looked up.
    missingId: {
      id = R.id.title;
      ZTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      ZTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // No root cast is made, so any View works as the root.
      return new LayoutMultilineButtonBinding(rootView, title, subtitle, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
