/*
 * View binding for layout_button_font_with_count_badge: a FrameLayout root holding an icon-font
 * text view, a ZTag and a plain View under notification_dot. bind looks them up in that order and
 * throws on the first missing ID. Either inflate overload creates the layout and passes it to
 * bind.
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
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZTag;

public final class LayoutButtonFontWithCountBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ZIconFontTextView iconFont;

  @NonNull
  public final ZTag iconTag;

  /**
   * A plain View, so any view class under this ID is accepted.
   */
  @NonNull
  public final View notificationDot;

  private LayoutButtonFontWithCountBadgeBinding(@NonNull FrameLayout rootView, @NonNull ZIconFontTextView iconFont, @NonNull ZTag iconTag, @NonNull View notificationDot) {
    this.rootView = rootView;
    this.iconFont = iconFont;
    this.iconTag = iconTag;
    this.notificationDot = notificationDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutButtonFontWithCountBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutButtonFontWithCountBadgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent set layout params only; the separate addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_button_font_with_count_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutButtonFontWithCountBadgeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks from here to the error path; with the icon and tag present but no
    // dot, the message names notification_dot.
    missingId: {
      id = R.id.icon_font;
      ZIconFontTextView iconFont = ViewBindings.findChildViewById(rootView, id);
      if (iconFont == null) {
        break missingId;
      }

      id = R.id.icon_tag;
      ZTag iconTag = ViewBindings.findChildViewById(rootView, id);
      if (iconTag == null) {
        break missingId;
      }

      id = R.id.notification_dot;
      View notificationDot = ViewBindings.findChildViewById(rootView, id);
      if (notificationDot == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new LayoutButtonFontWithCountBadgeBinding((FrameLayout) rootView, iconFont, iconTag, notificationDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
