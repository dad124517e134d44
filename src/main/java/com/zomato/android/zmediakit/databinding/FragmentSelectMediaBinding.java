/*
 * Binds the select-media screen's layout to typed references. It inflates the layout, looks up
 * eleven required child views by ID, and keeps them with the root FrameLayout in final fields.
 * inflate always goes through bind, and bind either returns a complete binding or throws naming
 * the first missing ID, so every child field is non-null.
 */
package com.zomato.android.zmediakit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.android.zmediakit.R;
import com.zomato.ui.atomiclib.atom.ZButton;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class FragmentSelectMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each field holds the child bind found under the matching ID; for example, mediaGrid comes from
   * R.id.media_grid.
   */
  @NonNull
  public final RecyclerView mediaGrid;

  @NonNull
  public final LinearLayout permissionLayout;

  @NonNull
  public final FrameLayout cameraContainer;

  @NonNull
  public final PreviewView cameraPreviewView;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final ZTextView toolbarTitle;

  @NonNull
  public final ZTextView manageAccessButton;

  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final ZTextView selectedCountText;

  @NonNull
  public final ZButton actionButton;

  /**
   * Private, so bind is the only way to create an instance, and only after every lookup succeeded.
   */
  private FragmentSelectMediaBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView mediaGrid, @NonNull LinearLayout permissionLayout, @NonNull FrameLayout cameraContainer, @NonNull PreviewView cameraPreviewView, @NonNull LinearLayout toolbarLayout, @NonNull ZTextView toolbarTitle, @NonNull ZTextView manageAccessButton, @NonNull RecyclerView albumList, @NonNull FrameLayout previewContainer, @NonNull ZTextView selectedCountText, @NonNull ZButton actionButton) {
    this.rootView = rootView;
    this.mediaGrid = mediaGrid;
    this.permissionLayout = permissionLayout;
    this.cameraContainer = cameraContainer;
    this.cameraPreviewView = cameraPreviewView;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitle = toolbarTitle;
    this.manageAccessButton = manageAccessButton;
    this.albumList = albumList;
    this.previewContainer = previewContainer;
    this.selectedCountText = selectedCountText;
    this.actionButton = actionButton;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, the type bind cast the root to.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, then adds the view by hand. LayoutInflater would return the
    // parent rather than the inflated view when attaching, and bind needs the layout's own root.
    // With attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_select_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectMediaBinding bind(@NonNull View rootView) {
    // id keeps the ID being checked. A failed lookup breaks out of the labeled block with id still
    // set to the missing view, and the code after the block turns it into the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the error names the
      // first one. For example, if album_list and action_button are both absent, the message names
      // album_list.
      id = R.id.media_grid;
      RecyclerView mediaGrid = ViewBindings.findChildViewById(rootView, id);
      if (mediaGrid == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      LinearLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      id = R.id.camera_container;
      FrameLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.camera_preview_view;
      PreviewView cameraPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      ZTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.manage_access_button;
      ZTextView manageAccessButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccessButton == null) {
        break missingId;
      }

      id = R.id.album_list;
      RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.selected_count_text;
      ZTextView selectedCountText = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountText == null) {
        break missingId;
      }

      id = R.id.action_button;
      ZButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout; any other root type fails
      // here with ClassCastException.
      return new FragmentSelectMediaBinding((FrameLayout) rootView, mediaGrid, permissionLayout, cameraContainer, cameraPreviewView, toolbarLayout, toolbarTitle, manageAccessButton, albumList, previewContainer, selectedCountText, actionButton);
    }
    // getResourceName returns the full name in package:id/entry form, so the message ends in
    // something like id/media_grid.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that does not match this class fails here at bind time, with the resource name in
    // the message, not later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
