/*
 * View binding for layout_rating_type_tag_subtitle_v2. Its inflate adds the layout's views into a
 * caller's parent, and its bind resolves five children: a LinearLayout container, a rating text, a
 * rating icon, a subtitle and a separator. The parent becomes the root. bind returns only when all
 * five are found and otherwise throws, naming the first missing ID.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZSeparator;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class LayoutRatingTypeTagSubtitleV2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout ratingContainer;

  @NonNull
  public final ZTextView ratingText;

  @NonNull
  public final ZIconFontTextView ratingIcon;

  @NonNull
  public final ZTextView ratingSubtitle;

  @NonNull
  public final ZSeparator subtitleSeparator;

  private LayoutRatingTypeTagSubtitleV2Binding(@NonNull View rootView, @NonNull LinearLayout ratingContainer, @NonNull ZTextView ratingText, @NonNull ZIconFontTextView ratingIcon, @NonNull ZTextView ratingSubtitle, @NonNull ZSeparator subtitleSeparator) {
    this.rootView = rootView;
    this.ratingContainer = ratingContainer;
    this.ratingText = ratingText;
    this.ratingIcon = ratingIcon;
    this.ratingSubtitle = ratingSubtitle;
    this.subtitleSeparator = subtitleSeparator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRatingTypeTagSubtitleV2Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // With a parent and no attach flag the views attach at once, so the lookups run under parent.
    inflater.inflate(R.layout.layout_rating_type_tag_subtitle_v2, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutRatingTypeTagSubtitleV2Binding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here and skips the later lookups; id then names the missing view,
    // for example ratingSubtitle when the container, text and icon were found.
    missingId: {
      id = R.id.ratingContainer;
      LinearLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.ratingText;
      ZTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.ratingIcon;
      // The icon must be a ZIconFontTextView; another class under this ID throws
      // ClassCastException at the assignment.
      ZIconFontTextView ratingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingIcon == null) {
        break missingId;
      }

      id = R.id.ratingSubtitle;
      ZTextView ratingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingSubtitle == null) {
        break missingId;
      }

      id = R.id.subtitleSeparator;
      ZSeparator subtitleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (subtitleSeparator == null) {
        break missingId;
      }

      // The root is passed uncast, so any View can be the root.
      return new LayoutRatingTypeTagSubtitleV2Binding(rootView, ratingContainer, ratingText, ratingIcon, ratingSubtitle, subtitleSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
