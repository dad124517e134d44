/*
 * View binding for item_collapsible_button, a LinearLayout holding a separator view, a ZTextView
 * and a StaticIconView. bind resolves the three by ID in that order and throws on the first
 * missing one. The inflate overloads create the layout and hand its root to bind.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView;

public final class ItemCollapsibleButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class under this ID is accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final ZTextView collapsibleButton;

  @NonNull
  public final StaticIconView collapsibleIcon;

  private ItemCollapsibleButtonBinding(@NonNull LinearLayout rootView, @NonNull View separator, @NonNull ZTextView collapsibleButton, @NonNull StaticIconView collapsibleIcon) {
    this.rootView = rootView;
    this.separator = separator;
    this.collapsibleButton = collapsibleButton;
    this.collapsibleIcon = collapsibleIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollapsibleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollapsibleButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation, so parent only supplies layout params; attaching below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_collapsible_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollapsibleButtonBinding bind(@NonNull View rootView) {
    int id;
    // Break target for a failed lookup; id then names the missing view, for example the icon if
    // the separator and button were both found.
    missingId: {
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.collapsibleButton;
      ZTextView collapsibleButton = ViewBindings.findChildViewById(rootView, id);
      if (collapsibleButton == null) {
        break missingId;
      }

      id = R.id.collapsibleIcon;
      // A view under this ID that is not a StaticIconView fails with ClassCastException on
      // assignment.
      StaticIconView collapsibleIcon = ViewBindings.findChildViewById(rootView, id);
      if (collapsibleIcon == null) {
        break missingId;
      }

      return new ItemCollapsibleButtonBinding((LinearLayout) rootView, separator, collapsibleButton, collapsibleIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
