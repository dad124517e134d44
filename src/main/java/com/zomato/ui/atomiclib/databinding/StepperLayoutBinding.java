/*
 * View binding for stepper_layout: a LinearLayout root with a remove TextView, a TextSwitcher
 * title and an add TextView. bind looks up the three by ID and reuses the root for the llRootview
 * field. A missing child raises a NullPointerException naming its ID.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;

public final class StepperLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root; bind passes the root for both fields.
   */
  @NonNull
  public final LinearLayout llRootview;

  @NonNull
  public final TextView buttonRemove;

  @NonNull
  public final TextSwitcher textViewTitle;

  @NonNull
  public final TextView buttonAdd;

  private StepperLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRootview, @NonNull TextView buttonRemove, @NonNull TextSwitcher textViewTitle, @NonNull TextView buttonAdd) {
    this.rootView = rootView;
    this.llRootview = llRootview;
    this.buttonRemove = buttonRemove;
    this.textViewTitle = textViewTitle;
    this.buttonAdd = buttonAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StepperLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StepperLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation, so a non-null parent only lends layout params; attachToParent true needs
    // parent to be non-null for addView.
    View root = inflater.inflate(R.layout.stepper_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepperLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_remove;
      TextView buttonRemove = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemove == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      // The title is a TextSwitcher, not a TextView; another class under this ID throws
      // ClassCastException at this assignment.
      TextSwitcher textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.button_add;
      TextView buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      // The root fills both fields, since the lookups search below the root and would not find it;
      // the cast throws if the root is not a LinearLayout.
      return new StepperLayoutBinding((LinearLayout) rootView, (LinearLayout) rootView, buttonRemove, textViewTitle, buttonAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
