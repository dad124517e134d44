/*
 * View binding for block_rating_view. Its inflate adds the layout's views straight into the given
 * parent, and its bind finds four required children under a root by ID. The parent itself becomes
 * the binding's root, so getRoot returns a container the caller already owns. A binding is built
 * only when every child is found.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZSeparator;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class BlockRatingViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZIconFontTextView ratingStarItemFont;

  @NonNull
  public final ZTextView ratingStarItemTitle;

  @NonNull
  public final ZTextView ratingSubtitle;

  @NonNull
  public final ZSeparator ratingSubtitleSeparator;

  private BlockRatingViewBinding(@NonNull View rootView, @NonNull ZIconFontTextView ratingStarItemFont, @NonNull ZTextView ratingStarItemTitle, @NonNull ZTextView ratingSubtitle, @NonNull ZSeparator ratingSubtitleSeparator) {
    this.rootView = rootView;
    this.ratingStarItemFont = ratingStarItemFont;
    this.ratingStarItemTitle = ratingStarItemTitle;
    this.ratingSubtitle = ratingSubtitle;
    this.ratingSubtitleSeparator = ratingSubtitleSeparator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRatingViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // With a non-null parent and no attach flag, the inflated views are attached at once, which is
    // why bind then searches parent and not a separate inflated root.
    inflater.inflate(R.layout.block_rating_view, parent);
    return bind(parent);
  }

  @NonNull
  public static BlockRatingViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block past the constructor, and id is left
    // naming the view that was not found.
    missingId: {
      id = R.id.ratingStarItemFont;
      // The lookup searches the root's descendants, not the root itself; a view of a different
      // class under this ID fails with ClassCastException at this assignment.
      ZIconFontTextView ratingStarItemFont = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarItemFont == null) {
        break missingId;
      }

      id = R.id.ratingStarItemTitle;
      ZTextView ratingStarItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarItemTitle == null) {
        break missingId;
      }

      id = R.id.ratingSubtitle;
      ZTextView ratingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingSubtitle == null) {
        break missingId;
      }

      id = R.id.ratingSubtitleSeparator;
      ZSeparator ratingSubtitleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (ratingSubtitleSeparator == null) {
        break missingId;
      }

      return new BlockRatingViewBinding(rootView, ratingStarItemFont, ratingStarItemTitle, ratingSubtitle, ratingSubtitleSeparator);
    }
    // Names the missing view in package:type/name form from its numeric ID; if ratingSubtitle is
    // absent, the separator lookup never runs and the message names ratingSubtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
