/*
 * Holds the views of the screen for choosing a media source: a close button in its container, a
 * content container with the page title, and a camera option and a gallery option, each with its
 * own container. The layout's root must be a LinearLayout. The inflate overloads build the layout
 * and either leave it detached or add it to a parent. bind then looks up all eight child views by
 * id and throws, naming the id, on the first one it cannot find.
 */
package com.zomato.android.zmediakit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.android.zmediakit.R;
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class LayoutSelectMediaSourceBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it; getRoot returns this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout crossButtonContainer;

  @NonNull
  public final ZIconFontTextView crossButton;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ZTextView pageTitle;

  @NonNull
  public final LinearLayout cameraOptionContainer;

  @NonNull
  public final ZTextView pickFromCamera;

  @NonNull
  public final LinearLayout galleryOptionContainer;

  @NonNull
  public final ZTextView pickFromGallery;

  /**
   * Private; bind calls it only after all eight lookups have found a view.
   */
  private LayoutSelectMediaSourceBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout crossButtonContainer, @NonNull ZIconFontTextView crossButton, @NonNull LinearLayout contentContainer, @NonNull ZTextView pageTitle, @NonNull LinearLayout cameraOptionContainer, @NonNull ZTextView pickFromCamera, @NonNull LinearLayout galleryOptionContainer, @NonNull ZTextView pickFromGallery) {
    this.rootView = rootView;
    this.crossButtonContainer = crossButtonContainer;
    this.crossButton = crossButton;
    this.contentContainer = contentContainer;
    this.pageTitle = pageTitle;
    this.cameraOptionContainer = cameraOptionContainer;
    this.pickFromCamera = pickFromCamera;
    this.galleryOptionContainer = galleryOptionContainer;
    this.pickFromGallery = pickFromGallery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectMediaSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form neither takes a parent nor attaches one; the caller adds getRoot() to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectMediaSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the root view is returned itself, not the parent,
    // which lets bind search the layout's own root. Parent is still passed so its layout
    // parameters can apply.
    View root = inflater.inflate(R.layout.layout_select_media_source, parent, false);
    if (attachToParent) {
      // Adding the view here stands in for attaching it during inflation. parent must be non-null
      // when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectMediaSourceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below; the first null breaks out with id naming that view, so later
    // views are not checked.
    missingId: {
      id = R.id.cross_button_container;
      FrameLayout crossButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (crossButtonContainer == null) {
        break missingId;
      }

      id = R.id.cross_button;
      ZIconFontTextView crossButton = ViewBindings.findChildViewById(rootView, id);
      if (crossButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.page_title;
      ZTextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.camera_option_container;
      LinearLayout cameraOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraOptionContainer == null) {
        break missingId;
      }

      id = R.id.pick_from_camera;
      ZTextView pickFromCamera = ViewBindings.findChildViewById(rootView, id);
      if (pickFromCamera == null) {
        break missingId;
      }

      id = R.id.gallery_option_container;
      LinearLayout galleryOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (galleryOptionContainer == null) {
        break missingId;
      }

      id = R.id.pick_from_gallery;
      ZTextView pickFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (pickFromGallery == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a LinearLayout.
      return new LayoutSelectMediaSourceBinding((LinearLayout) rootView, crossButtonContainer, crossButton, contentContainer, pageTitle, cameraOptionContainer, pickFromCamera, galleryOptionContainer, pickFromGallery);
    }
    // The missing id becomes its resource name so the exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
