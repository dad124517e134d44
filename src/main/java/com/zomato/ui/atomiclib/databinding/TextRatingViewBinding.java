/*
 * Binding for text_rating_view. Its inflate adds the layout's views into a caller's parent, and
 * its bind finds a rounded image and two ZTextViews, title and subtitle, under it. The parent
 * becomes the root, and a binding is returned only when all three are present.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZRoundedImageView;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class TextRatingViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZRoundedImageView ratingStar;

  @NonNull
  public final ZTextView ratingStarItemTitle;

  @NonNull
  public final ZTextView ratingStarItemSubtitle;

  private TextRatingViewBinding(@NonNull View rootView, @NonNull ZRoundedImageView ratingStar, @NonNull ZTextView ratingStarItemTitle, @NonNull ZTextView ratingStarItemSubtitle) {
    this.rootView = rootView;
    this.ratingStar = ratingStar;
    this.ratingStarItemTitle = ratingStarItemTitle;
    this.ratingStarItemSubtitle = ratingStarItemSubtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextRatingViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Given a parent and no attach flag, inflation attaches the views at once, so bind looks under
    // parent.
    inflater.inflate(R.layout.text_rating_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TextRatingViewBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks from here to the error path; for example, with the star image missing,
    // neither text is looked up and the message names ratingStar.
    missingId: {
      id = R.id.ratingStar;
      ZRoundedImageView ratingStar = ViewBindings.findChildViewById(rootView, id);
      if (ratingStar == null) {
        break missingId;
      }

      id = R.id.ratingStarItemTitle;
      ZTextView ratingStarItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarItemTitle == null) {
        break missingId;
      }

      id = R.id.ratingStarItemSubtitle;
      ZTextView ratingStarItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarItemSubtitle == null) {
        break missingId;
      }

      // No root cast, so any View can be the root.
      return new TextRatingViewBinding(rootView, ratingStar, ratingStarItemTitle, ratingStarItemSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
