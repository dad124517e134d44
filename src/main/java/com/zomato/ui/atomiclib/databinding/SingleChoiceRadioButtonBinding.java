/*
 * View binding for single_choice_radio_button: a LinearLayout root holding an AppCompatRadioButton
 * and a ZTextView. bind finds both by ID, radio button first, and throws naming whichever is
 * missing. Both inflate overloads end in bind.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class SingleChoiceRadioButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatRadioButton radiobutton;

  @NonNull
  public final ZTextView textView;

  private SingleChoiceRadioButtonBinding(@NonNull LinearLayout rootView, @NonNull AppCompatRadioButton radiobutton, @NonNull ZTextView textView) {
    this.rootView = rootView;
    this.radiobutton = radiobutton;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleChoiceRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleChoiceRadioButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only lends layout params; attaching below on request needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.single_choice_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleChoiceRadioButtonBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks from here to the error path; if the radio button is missing, text_view
    // is never looked up.
    missingId: {
      id = R.id.radiobutton;
      AppCompatRadioButton radiobutton = ViewBindings.findChildViewById(rootView, id);
      if (radiobutton == null) {
        break missingId;
      }

      id = R.id.text_view;
      ZTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a LinearLayout.
      return new SingleChoiceRadioButtonBinding((LinearLayout) rootView, radiobutton, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
