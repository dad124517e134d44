/*
 * View binding for layout_custom_popup_dialog. Its FrameLayout root holds a full-size background
 * image and an inner LinearLayout container, along with several images, a Lottie view, an icon, a
 * title and two subtitles. It also holds a message with a left image, three buttons separated by
 * plain views, and a bottom container with its own text. bind resolves all twenty children by ID
 * in a fixed order and builds the binding only when every one is found. The first missing ID stops
 * the remaining lookups and is reported in a NullPointerException. Either inflate overload creates
 * the layout and hands its root to bind.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView;
import com.zomato.ui.atomiclib.atom.ZButton;
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZRoundedImageView;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView;

/**
 * Every public field is non-null on any instance, because the only constructor is private and bind
 * calls it only after all twenty lookups succeed.
 */
public final class LayoutCustomPopupDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ZRoundedImageView fullBgImage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ZRoundedImageView bgImage;

  @NonNull
  public final ZRoundedImageView fullImage;

  @NonNull
  public final ZRoundedImageView alertImage;

  @NonNull
  public final ZLottieAnimationView lottieAnimationView;

  @NonNull
  public final ZIconFontTextView popupIcon;

  @NonNull
  public final ZTextView popupTitle;

  @NonNull
  public final ZTextView popupSubtitle1;

  /**
   * Unlike popupSubtitle1, this subtitle is typed as StaticTextView.
   */
  @NonNull
  public final StaticTextView popupSubtitle2;

  @NonNull
  public final ZRoundedImageView popupMessageLeftImage;

  @NonNull
  public final ZTextView popupMessage;

  /**
   * The three separators are typed as plain View, so any view class under their IDs is accepted.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final ZButton positiveButton;

  @NonNull
  public final View separator2;

  @NonNull
  public final ZButton negativeButton;

  @NonNull
  public final View separator3;

  @NonNull
  public final ZButton neutralButton;

  @NonNull
  public final FrameLayout flBottomContainer;

  @NonNull
  public final ZTextView tvBottomContainer;

  private LayoutCustomPopupDialogBinding(@NonNull FrameLayout rootView, @NonNull ZRoundedImageView fullBgImage, @NonNull LinearLayout container, @NonNull ZRoundedImageView bgImage, @NonNull ZRoundedImageView fullImage, @NonNull ZRoundedImageView alertImage, @NonNull ZLottieAnimationView lottieAnimationView, @NonNull ZIconFontTextView popupIcon, @NonNull ZTextView popupTitle, @NonNull ZTextView popupSubtitle1, @NonNull StaticTextView popupSubtitle2, @NonNull ZRoundedImageView popupMessageLeftImage, @NonNull ZTextView popupMessage, @NonNull View separator1, @NonNull ZButton positiveButton, @NonNull View separator2, @NonNull ZButton negativeButton, @NonNull View separator3, @NonNull ZButton neutralButton, @NonNull FrameLayout flBottomContainer, @NonNull ZTextView tvBottomContainer) {
    this.rootView = rootView;
    this.fullBgImage = fullBgImage;
    this.container = container;
    this.bgImage = bgImage;
    this.fullImage = fullImage;
    this.alertImage = alertImage;
    this.lottieAnimationView = lottieAnimationView;
    this.popupIcon = popupIcon;
    this.popupTitle = popupTitle;
    this.popupSubtitle1 = popupSubtitle1;
    this.popupSubtitle2 = popupSubtitle2;
    this.popupMessageLeftImage = popupMessageLeftImage;
    this.popupMessage = popupMessage;
    this.separator1 = separator1;
    this.positiveButton = positiveButton;
    this.separator2 = separator2;
    this.negativeButton = negativeButton;
    this.separator3 = separator3;
    this.neutralButton = neutralButton;
    this.flBottomContainer = flBottomContainer;
    this.tvBottomContainer = tvBottomContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomPopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomPopupDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only lends layout params; the view is added
    // below on request, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_custom_popup_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomPopupDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it names the view that was actually
    // missing and not the last one found.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the remaining lookups and the
    // constructor and landing on the error path.
    missingId: {
      id = R.id.full_bg_image;
      // Lookups search the root's descendants; a view under this ID whose class does not match the
      // declared type throws ClassCastException at the assignment and never reaches the null
      // check.
      ZRoundedImageView fullBgImage = ViewBindings.findChildViewById(rootView, id);
      if (fullBgImage == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.bg_image;
      ZRoundedImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.full_image;
      ZRoundedImageView fullImage = ViewBindings.findChildViewById(rootView, id);
      if (fullImage == null) {
        break missingId;
      }

      id = R.id.alert_image;
      ZRoundedImageView alertImage = ViewBindings.findChildViewById(rootView, id);
      if (alertImage == null) {
        break missingId;
      }

      id = R.id.lottie_animation_view;
      // The Lottie view is required like every other child; a layout without it under this ID
      // cannot be bound by this class.
      ZLottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.popup_icon;
      ZIconFontTextView popupIcon = ViewBindings.findChildViewById(rootView, id);
      if (popupIcon == null) {
        break missingId;
      }

      id = R.id.popup_title;
      ZTextView popupTitle = ViewBindings.findChildViewById(rootView, id);
      if (popupTitle == null) {
        break missingId;
      }

      id = R.id.popup_subtitle1;
      ZTextView popupSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (popupSubtitle1 == null) {
        break missingId;
      }

      id = R.id.popup_subtitle2;
      StaticTextView popupSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (popupSubtitle2 == null) {
        break missingId;
      }

      id = R.id.popup_message_left_image;
      ZRoundedImageView popupMessageLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (popupMessageLeftImage == null) {
        break missingId;
      }

      id = R.id.popup_message;
      ZTextView popupMessage = ViewBindings.findChildViewById(rootView, id);
      if (popupMessage == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      // Buttons and separators are looked up alternately, so with separator2 absent the error
      // names separator2 even if the negative and neutral buttons exist.
      id = R.id.positive_button;
      ZButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.negative_button;
      ZButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.neutral_button;
      ZButton neutralButton = ViewBindings.findChildViewById(rootView, id);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.fl_bottom_container;
      FrameLayout flBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (flBottomContainer == null) {
        break missingId;
      }

      id = R.id.tv_bottom_container;
      ZTextView tvBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given something other than a
      // FrameLayout.
      return new LayoutCustomPopupDialogBinding((FrameLayout) rootView, fullBgImage, container, bgImage, fullImage, alertImage, lottieAnimationView, popupIcon, popupTitle, popupSubtitle1, popupSubtitle2, popupMessageLeftImage, popupMessage, separator1, positiveButton, separator2, negativeButton, separator3, neutralButton, flBottomContainer, tvBottomContainer);
    }
    // getResourceName renders the ID as package:type/name, so when only tv_bottom_container is
    // missing, the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
