/*
 * View binding for layout_vsearch_bar, a LinearLayout search bar. It holds a left icon, a frame
 * with an EditText and a text view, a view flipper and a progress bar. It also holds cross and mic
 * icons with a separator, a right filter area with an icon and tag, and a right container with an
 * image and a Lottie view. bind resolves these fifteen children by ID in field order and fills
 * vsearchParent with the root itself. Any missing child stops the lookups with a
 * NullPointerException naming its ID.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView;
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZRoundedImageView;
import com.zomato.ui.atomiclib.atom.ZSeparator;
import com.zomato.ui.atomiclib.atom.ZTag;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.molecules.ZViewFlipper;

public final class LayoutVsearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as the root, because bind passes the root for both fields.
   */
  @NonNull
  public final LinearLayout vsearchParent;

  @NonNull
  public final ZIconFontTextView leftIcon;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * A plain EditText, while textView is a ZTextView.
   */
  @NonNull
  public final EditText edittext;

  @NonNull
  public final ZTextView textView;

  @NonNull
  public final ZViewFlipper searchBarViewFlipper;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ZIconFontTextView iconCross;

  @NonNull
  public final ZSeparator micSep;

  @NonNull
  public final ZIconFontTextView iconMic;

  @NonNull
  public final LinearLayout rightFilterLayout;

  @NonNull
  public final ZIconFontTextView rightIcon;

  @NonNull
  public final ZTag rightTag;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final ZRoundedImageView rightImage;

  @NonNull
  public final ZLottieAnimationView rightAnimationView;

  /**
   * Private; bind is the only caller, and only after every lookup has succeeded.
   */
  private LayoutVsearchBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout vsearchParent, @NonNull ZIconFontTextView leftIcon, @NonNull FrameLayout frameLayout, @NonNull EditText edittext, @NonNull ZTextView textView, @NonNull ZViewFlipper searchBarViewFlipper, @NonNull ProgressBar progressBar, @NonNull ZIconFontTextView iconCross, @NonNull ZSeparator micSep, @NonNull ZIconFontTextView iconMic, @NonNull LinearLayout rightFilterLayout, @NonNull ZIconFontTextView rightIcon, @NonNull ZTag rightTag, @NonNull FrameLayout rightContainer, @NonNull ZRoundedImageView rightImage, @NonNull ZLottieAnimationView rightAnimationView) {
    this.rootView = rootView;
    this.vsearchParent = vsearchParent;
    this.leftIcon = leftIcon;
    this.frameLayout = frameLayout;
    this.edittext = edittext;
    this.textView = textView;
    this.searchBarViewFlipper = searchBarViewFlipper;
    this.progressBar = progressBar;
    this.iconCross = iconCross;
    this.micSep = micSep;
    this.iconMic = iconMic;
    this.rightFilterLayout = rightFilterLayout;
    this.rightIcon = rightIcon;
    this.rightTag = rightTag;
    this.rightContainer = rightContainer;
    this.rightImage = rightImage;
    this.rightAnimationView = rightAnimationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVsearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVsearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params, since attachToRoot is false; the addView below needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.layout_vsearch_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVsearchBarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, skipping the remaining lookups and the
    // constructor.
    missingId: {
      id = R.id.leftIcon;
      // Lookups search the root's descendants, not the root itself; a matching view of the wrong
      // class throws ClassCastException on assignment.
      ZIconFontTextView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.edittext;
      EditText edittext = ViewBindings.findChildViewById(rootView, id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.textView;
      ZTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.search_bar_view_flipper;
      ZViewFlipper searchBarViewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (searchBarViewFlipper == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // iconCross, micSep and iconMic are all required; a layout lacking any of them under these
      // IDs cannot be bound.
      id = R.id.iconCross;
      ZIconFontTextView iconCross = ViewBindings.findChildViewById(rootView, id);
      if (iconCross == null) {
        break missingId;
      }

      id = R.id.micSep;
      ZSeparator micSep = ViewBindings.findChildViewById(rootView, id);
      if (micSep == null) {
        break missingId;
      }

      id = R.id.iconMic;
      ZIconFontTextView iconMic = ViewBindings.findChildViewById(rootView, id);
      if (iconMic == null) {
        break missingId;
      }

      id = R.id.rightFilterLayout;
      LinearLayout rightFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightFilterLayout == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ZIconFontTextView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.rightTag;
      ZTag rightTag = ViewBindings.findChildViewById(rootView, id);
      if (rightTag == null) {
        break missingId;
      }

      id = R.id.right_container;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.right_image;
      ZRoundedImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.right_animation_view;
      ZLottieAnimationView rightAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (rightAnimationView == null) {
        break missingId;
      }

      // The root fills both rootView and vsearchParent, since the lookups only reach views below
      // the root; the cast throws if the root is not a LinearLayout.
      return new LayoutVsearchBarBinding((LinearLayout) rootView, (LinearLayout) rootView, leftIcon, frameLayout, edittext, textView, searchBarViewFlipper, progressBar, iconCross, micSep, iconMic, rightFilterLayout, rightIcon, rightTag, rightContainer, rightImage, rightAnimationView);
    }
    // For example, with everything present except right_image, id still holds that ID here, and
    // the animation view lookup never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
