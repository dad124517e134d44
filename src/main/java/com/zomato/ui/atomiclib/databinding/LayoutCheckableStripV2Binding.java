/*
 * View binding for layout_checkable_strip_v2. Its inflate adds the layout's views directly into a
 * caller's parent, and its bind resolves seven children, from the left image through the
 * right-side texts to the right container. The parent itself becomes the root, so the binding
 * wraps a container the caller already owns. bind returns only once every lookup has succeeded.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZRoundedImageView;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView;

public final class LayoutCheckableStripV2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZRoundedImageView titleLeftImage;

  @NonNull
  public final ZTextView title;

  @NonNull
  public final ZTextView subtitle;

  @NonNull
  public final StaticTextView rightPrefixText;

  @NonNull
  public final ZTextView rightText;

  @NonNull
  public final ZTextView rightSubtext;

  @NonNull
  public final FrameLayout rightContainer;

  private LayoutCheckableStripV2Binding(@NonNull View rootView, @NonNull ZRoundedImageView titleLeftImage, @NonNull ZTextView title, @NonNull ZTextView subtitle, @NonNull StaticTextView rightPrefixText, @NonNull ZTextView rightText, @NonNull ZTextView rightSubtext, @NonNull FrameLayout rightContainer) {
    this.rootView = rootView;
    this.titleLeftImage = titleLeftImage;
    this.title = title;
    this.subtitle = subtitle;
    this.rightPrefixText = rightPrefixText;
    this.rightText = rightText;
    this.rightSubtext = rightSubtext;
    this.rightContainer = rightContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckableStripV2Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Passing a parent with no attach flag attaches the inflated views immediately, so the lookups
    // below run against parent rather than a separate inflated root.
    inflater.inflate(R.layout.layout_checkable_strip_v2, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCheckableStripV2Binding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the error path with id naming that view, and the
    // later lookups are skipped.
    missingId: {
      id = R.id.title_left_image;
      ZRoundedImageView titleLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (titleLeftImage == null) {
        break missingId;
      }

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

      id = R.id.right_prefix_text;
      // This slot is a StaticTextView while its neighbours are ZTextViews; a view of another class
      // under this ID throws ClassCastException here and never reaches the null check.
      StaticTextView rightPrefixText = ViewBindings.findChildViewById(rootView, id);
      if (rightPrefixText == null) {
        break missingId;
      }

      id = R.id.right_text;
      ZTextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.right_subtext;
      ZTextView rightSubtext = ViewBindings.findChildViewById(rootView, id);
      if (rightSubtext == null) {
        break missingId;
      }

      id = R.id.right_container;
      // The container is typed as FrameLayout, so a different container class under
      // right_container also fails at this assignment.
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      return new LayoutCheckableStripV2Binding(rootView, titleLeftImage, title, subtitle, rightPrefixText, rightText, rightSubtext, rightContainer);
    }
    // The numeric ID is turned into its package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
