/*
 * View binding for v2_stepper_layout: a LinearLayout root holding decrement, count and increment
 * ZTextViews. bind looks them up in that order, fills stepperRoot with the root itself, and throws
 * a NullPointerException naming the first ID it cannot find.
 */
package com.zomato.ui.atomiclib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class V2StepperLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root; bind passes it for both fields.
   */
  @NonNull
  public final LinearLayout stepperRoot;

  @NonNull
  public final ZTextView stepperDecrement;

  @NonNull
  public final ZTextView stepperCount;

  @NonNull
  public final ZTextView stepperIncrement;

  private V2StepperLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout stepperRoot, @NonNull ZTextView stepperDecrement, @NonNull ZTextView stepperCount, @NonNull ZTextView stepperIncrement) {
    this.rootView = rootView;
    this.stepperRoot = stepperRoot;
    this.stepperDecrement = stepperDecrement;
    this.stepperCount = stepperCount;
    this.stepperIncrement = stepperIncrement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static V2StepperLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static V2StepperLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params only; the addView below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.v2_stepper_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static V2StepperLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks here; with the decrement present but no count, the increment lookup
    // never runs and the message names stepper_count.
    missingId: {
      id = R.id.stepper_decrement;
      ZTextView stepperDecrement = ViewBindings.findChildViewById(rootView, id);
      if (stepperDecrement == null) {
        break missingId;
      }

      id = R.id.stepper_count;
      ZTextView stepperCount = ViewBindings.findChildViewById(rootView, id);
      if (stepperCount == null) {
        break missingId;
      }

      id = R.id.stepper_increment;
      ZTextView stepperIncrement = ViewBindings.findChildViewById(rootView, id);
      if (stepperIncrement == null) {
        break missingId;
      }

      // The root fills both root fields because the lookups only search below it; the cast throws
      // if the root is not a LinearLayout.
      return new V2StepperLayoutBinding((LinearLayout) rootView, (LinearLayout) rootView, stepperDecrement, stepperCount, stepperIncrement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
