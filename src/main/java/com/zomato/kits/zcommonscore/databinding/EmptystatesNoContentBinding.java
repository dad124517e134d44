/*
 * View binding for the emptystates_no_content layout: inflates the layout and resolves each
 * required child by id into a final field, so callers reach the views without their own lookups.
 * inflate always inflates unattached and then adds the root to the parent itself when asked. bind
 * does the lookups and throws with the missing view's resource name if any child is absent.
 */
package com.zomato.kits.zcommonscore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zomato.kits.zcommonscore.R;
import com.zomato.ui.atomiclib.atom.ZButton;
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.atom.ZTouchInterceptRecyclerView;

public final class EmptystatesNoContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZButton customButton;

  @NonNull
  public final ZTextView diningHeader;

  @NonNull
  public final AppCompatImageView emptycaseNoContentImage;

  @NonNull
  public final ZTextView emptycaseNoContentTitle;

  @NonNull
  public final ZIconFontTextView emptycaseNoIconfont;

  @NonNull
  public final ZTextView emptycasesNoContentText;

  @NonNull
  public final ZTouchInterceptRecyclerView horizontalRecyclerView;

  @NonNull
  public final ZTouchInterceptRecyclerView horizontalRecyclerViewDining;

  @NonNull
  public final LinearLayout llRootview;

  @NonNull
  public final FrameLayout ncvBottomContainer;

  @NonNull
  public final LinearLayout ncvLlContainer;

  @NonNull
  public final LinearLayout ncvOrderItems;

  @NonNull
  public final ScrollView ncvScrollable;

  /**
   * Not a child lookup: this is the root view itself, the same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout noContentLayout;

  @NonNull
  public final ZTextView o2Header;

  @NonNull
  public final ZButton refreshButton;

  /**
   * Stores the references as given. Instances normally come from bind, which only calls this once
   * every lookup has succeeded.
   */
  public EmptystatesNoContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZButton customButton, @NonNull ZTextView diningHeader,
      @NonNull AppCompatImageView emptycaseNoContentImage, @NonNull ZTextView emptycaseNoContentTitle,
      @NonNull ZIconFontTextView emptycaseNoIconfont, @NonNull ZTextView emptycasesNoContentText,
      @NonNull ZTouchInterceptRecyclerView horizontalRecyclerView,
      @NonNull ZTouchInterceptRecyclerView horizontalRecyclerViewDining,
      @NonNull LinearLayout llRootview, @NonNull FrameLayout ncvBottomContainer,
      @NonNull LinearLayout ncvLlContainer, @NonNull LinearLayout ncvOrderItems,
      @NonNull ScrollView ncvScrollable, @NonNull ConstraintLayout noContentLayout,
      @NonNull ZTextView o2Header, @NonNull ZButton refreshButton) {
    this.rootView = rootView;
    this.customButton = customButton;
    this.diningHeader = diningHeader;
    this.emptycaseNoContentImage = emptycaseNoContentImage;
    this.emptycaseNoContentTitle = emptycaseNoContentTitle;
    this.emptycaseNoIconfont = emptycaseNoIconfont;
    this.emptycasesNoContentText = emptycasesNoContentText;
    this.horizontalRecyclerView = horizontalRecyclerView;
    this.horizontalRecyclerViewDining = horizontalRecyclerViewDining;
    this.llRootview = llRootview;
    this.ncvBottomContainer = ncvBottomContainer;
    this.ncvLlContainer = ncvLlContainer;
    this.ncvOrderItems = ncvOrderItems;
    this.ncvScrollable = ncvScrollable;
    this.noContentLayout = noContentLayout;
    this.o2Header = o2Header;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptystatesNoContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptystatesNoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout params, then adds the
    // view manually when attachToParent is true. In that case parent must be non-null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.emptystates_no_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptystatesNoContentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a miss it names the view that was not
    // found.
    int id;
    // Any failed lookup jumps straight past this block with id still set to the failing id. A full
    // set of lookups returns from inside the block, so the code after it runs only on a miss.
    missingId: {
      id = R.id.custom_button;
      // Lookups run in a fixed order, and the first absent view ends the search; later views are
      // not checked, so only one missing id is reported per failure.
      ZButton customButton = ViewBindings.findChildViewById(rootView, id);
      if (customButton == null) {
        break missingId;
      }

      id = R.id.dining_header;
      ZTextView diningHeader = ViewBindings.findChildViewById(rootView, id);
      if (diningHeader == null) {
        break missingId;
      }

      id = R.id.emptycase_no_content_image;
      AppCompatImageView emptycaseNoContentImage = ViewBindings.findChildViewById(rootView, id);
      if (emptycaseNoContentImage == null) {
        break missingId;
      }

      id = R.id.emptycase_no_content_title;
      ZTextView emptycaseNoContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptycaseNoContentTitle == null) {
        break missingId;
      }

      id = R.id.emptycase_no_iconfont;
      ZIconFontTextView emptycaseNoIconfont = ViewBindings.findChildViewById(rootView, id);
      if (emptycaseNoIconfont == null) {
        break missingId;
      }

      id = R.id.emptycases_no_content_text;
      ZTextView emptycasesNoContentText = ViewBindings.findChildViewById(rootView, id);
      if (emptycasesNoContentText == null) {
        break missingId;
      }

      id = R.id.horizontal_recycler_view;
      ZTouchInterceptRecyclerView horizontalRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalRecyclerView == null) {
        break missingId;
      }

      id = R.id.horizontal_recycler_view_dining;
      ZTouchInterceptRecyclerView horizontalRecyclerViewDining = ViewBindings.findChildViewById(rootView, id);
      if (horizontalRecyclerViewDining == null) {
        break missingId;
      }

      id = R.id.ll_rootview;
      LinearLayout llRootview = ViewBindings.findChildViewById(rootView, id);
      if (llRootview == null) {
        break missingId;
      }

      id = R.id.ncv_bottom_container;
      FrameLayout ncvBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (ncvBottomContainer == null) {
        break missingId;
      }

      id = R.id.ncv_ll_container;
      LinearLayout ncvLlContainer = ViewBindings.findChildViewById(rootView, id);
      if (ncvLlContainer == null) {
        break missingId;
      }

      id = R.id.ncv_order_items;
      LinearLayout ncvOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (ncvOrderItems == null) {
        break missingId;
      }

      id = R.id.ncv_scrollable;
      ScrollView ncvScrollable = ViewBindings.findChildViewById(rootView, id);
      if (ncvScrollable == null) {
        break missingId;
      }

      // Cast without a check: the root must be a ConstraintLayout, or this throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout noContentLayout = (ConstraintLayout) rootView;

      id = R.id.o2_header;
      ZTextView o2Header = ViewBindings.findChildViewById(rootView, id);
      if (o2Header == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      ZButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as noContentLayout, so both fields
      // refer to the same view.
      return new EmptystatesNoContentBinding((ConstraintLayout) rootView, customButton,
          diningHeader, emptycaseNoContentImage, emptycaseNoContentTitle, emptycaseNoIconfont,
          emptycasesNoContentText, horizontalRecyclerView, horizontalRecyclerViewDining,
          llRootview, ncvBottomContainer, ncvLlContainer, ncvOrderItems, ncvScrollable,
          noContentLayout, o2Header, refreshButton);
    }
    // Turns the failing id into its full resource name, such as <package>:id/o2_header, for the
    // exception message. An id unknown to these resources would make getResourceName throw
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
