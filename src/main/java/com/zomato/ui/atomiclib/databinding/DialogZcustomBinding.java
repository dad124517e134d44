/*
 * View binding for dialog_zcustom: a LinearLayout root with title and message texts, a ListView,
 * and negative and positive ZTextView buttons. Callers either inflate through one of the two
 * overloads or bind an existing view. bind looks up the five children by ID in order and builds
 * the binding only if all of them are present; otherwise it throws, naming the missing one.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class DialogZcustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ZTextView zcustomdialogTitle;

  @NonNull
  public final ZTextView zcustomdialogMessage;

  @NonNull
  public final ListView listViewContainer;

  @NonNull
  public final ZTextView zcustomdialogNegativeButton;

  @NonNull
  public final ZTextView zcustomdialogPositiveButton;

  private DialogZcustomBinding(@NonNull LinearLayout rootView, @NonNull ZTextView zcustomdialogTitle, @NonNull ZTextView zcustomdialogMessage, @NonNull ListView listViewContainer, @NonNull ZTextView zcustomdialogNegativeButton, @NonNull ZTextView zcustomdialogPositiveButton) {
    this.rootView = rootView;
    this.zcustomdialogTitle = zcustomdialogTitle;
    this.zcustomdialogMessage = zcustomdialogMessage;
    this.listViewContainer = listViewContainer;
    this.zcustomdialogNegativeButton = zcustomdialogNegativeButton;
    this.zcustomdialogPositiveButton = zcustomdialogPositiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogZcustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogZcustomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent generate layout params without adding the
    // view; the view is added below only when asked, and that branch needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_zcustom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogZcustomBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title, message, list, negative, positive; the first one that returns null breaks
    // out here and skips the rest.
    missingId: {
      id = R.id.zcustomdialog_title;
      ZTextView zcustomdialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (zcustomdialogTitle == null) {
        break missingId;
      }

      id = R.id.zcustomdialog_message;
      ZTextView zcustomdialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (zcustomdialogMessage == null) {
        break missingId;
      }

      id = R.id.listViewContainer;
      // The list is a plain ListView; a view of another class under this ID fails with
      // ClassCastException on assignment and never reaches the null check.
      ListView listViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (listViewContainer == null) {
        break missingId;
      }

      id = R.id.zcustomdialog_negative_button;
      ZTextView zcustomdialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (zcustomdialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.zcustomdialog_positive_button;
      ZTextView zcustomdialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (zcustomdialogPositiveButton == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the view passed to bind is not a
      // LinearLayout.
      return new DialogZcustomBinding((LinearLayout) rootView, zcustomdialogTitle, zcustomdialogMessage, listViewContainer, zcustomdialogNegativeButton, zcustomdialogPositiveButton);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the exception reads
    // "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
