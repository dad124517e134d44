/*
 * View binding for layout_radio_button_type_5. Its inflate adds the layout's views into a caller's
 * parent, and its bind resolves twelve children. These are the nine views also bound by
 * LayoutRadioButtonType3Binding plus a tags LinearLayout, a second subtitle and a ZStepper. The
 * parent becomes the root. bind walks the IDs in field order and either returns a binding with
 * every field set or throws a NullPointerException naming the first ID it could not find.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZButton;
import com.zomato.ui.atomiclib.atom.ZRadioButton;
import com.zomato.ui.atomiclib.atom.ZRoundedImageView;
import com.zomato.ui.atomiclib.atom.ZTag;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.molecules.ZStepper;

public final class LayoutRadioButtonType5Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout innerContainer;

  @NonNull
  public final ZRadioButton radioButton;

  @NonNull
  public final ZRoundedImageView image;

  @NonNull
  public final ZTextView titleText;

  @NonNull
  public final ZTag titleTag;

  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final ZTextView subtitle;

  @NonNull
  public final ZTextView subtitle2;

  @NonNull
  public final ZStepper stepper;

  @NonNull
  public final ZTextView rightText;

  @NonNull
  public final ZTextView bottomRightText;

  @NonNull
  public final ZButton button;

  /**
   * Private; only bind calls it, after all twelve lookups have succeeded.
   */
  private LayoutRadioButtonType5Binding(@NonNull View rootView, @NonNull ConstraintLayout innerContainer, @NonNull ZRadioButton radioButton, @NonNull ZRoundedImageView image, @NonNull ZTextView titleText, @NonNull ZTag titleTag, @NonNull LinearLayout tagsLayout, @NonNull ZTextView subtitle, @NonNull ZTextView subtitle2, @NonNull ZStepper stepper, @NonNull ZTextView rightText, @NonNull ZTextView bottomRightText, @NonNull ZButton button) {
    this.rootView = rootView;
    this.innerContainer = innerContainer;
    this.radioButton = radioButton;
    this.image = image;
    this.titleText = titleText;
    this.titleTag = titleTag;
    this.tagsLayout = tagsLayout;
    this.subtitle = subtitle;
    this.subtitle2 = subtitle2;
    this.stepper = stepper;
    this.rightText = rightText;
    this.bottomRightText = bottomRightText;
    this.button = button;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRadioButtonType5Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Passing a parent without an attach flag attaches the views immediately, so bind searches
    // parent.
    inflater.inflate(R.layout.layout_radio_button_type_5, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutRadioButtonType5Binding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here, leaving id on the view that was missing and skipping the
    // constructor.
    missingId: {
      id = R.id.inner_container;
      ConstraintLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }

      id = R.id.radioButton;
      ZRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.image;
      ZRoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title_text;
      ZTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.title_tag;
      ZTag titleTag = ViewBindings.findChildViewById(rootView, id);
      if (titleTag == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      // A lookup returns whatever view has the ID; if it is not of the declared class, here a
      // LinearLayout, the assignment throws ClassCastException before the null check.
      LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      ZTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle_2;
      ZTextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.stepper;
      // The stepper is required like every other child, so a layout without a ZStepper under this
      // ID cannot be bound.
      ZStepper stepper = ViewBindings.findChildViewById(rootView, id);
      if (stepper == null) {
        break missingId;
      }

      id = R.id.right_text;
      ZTextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.bottom_right_text;
      ZTextView bottomRightText = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightText == null) {
        break missingId;
      }

      id = R.id.button;
      ZButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // No root cast is made, so the root can be any View.
      return new LayoutRadioButtonType5Binding(rootView, innerContainer, radioButton, image, titleText, titleTag, tagsLayout, subtitle, subtitle2, stepper, rightText, bottomRightText, button);
    }
    // The ID becomes package:type/name text; for instance, with only subtitle_2 missing, the
    // message names it and the stepper and later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
