/*
 * Implements a quantity stepper view that renders one of three variants, chosen by stepperVersion.
 * V1 inflates its own layout and draws every state itself, while V2 and V4 wrap a ZStepperV2 or
 * ZStepperV4 child and forward each setter to it. For V1, count, activeState, countType and
 * stepperSize are the shared state, and the setters that change them call refreshView. refreshView
 * folds count and activeState into a State value and then sets child visibility, size, click
 * listeners, title text and colors in that order. The click listeners defined here never change
 * count: they only report to the ZStepperInterface, and the shown number moves only when a caller
 * passes a new count to setCount.
 */
package com.zomato.ui.atomiclib.molecules;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import com.zomato.sushilib.utils.theme.ResourceThemeResolver;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.init.AtomicUiKit;
import com.zomato.ui.atomiclib.utils.AccessibilityTalkbackExtensionsKt;
import com.zomato.ui.atomiclib.utils.ViewUtilsKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Extends FrameLayout so that each variant is added as its child; setUpVersionedStepperView
 * removes all children before adding a new one.
 */
public class ZStepper extends FrameLayout {

    /**
     * Loaded once per instance in field initializers, which run after the FrameLayout super
     * constructor, so getContext() is already available here. setTextSwitcherAnimation reuses
     * these four objects and resets their durations on each call.
     */
    public final Animation slideInBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
    public final Animation slideOutTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
    public final Animation slideInTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
    public final Animation slideOutBottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
    /**
     * Used for all eight radius entries passed to the rounded background in setColorAndBackground,
     * so every corner gets the same rounding.
     */
    public final float spacingMicro = getContext().getResources().getDimensionPixelOffset(R.dimen.sushi_spacing_micro);
    /**
     * rootView, the two buttons and titleSwitcher are assigned only in the V1 branch of
     * setUpVersionedStepperView and stay null for V2 and V4, which is why setCount and
     * setStepperTalkbackText check them before use.
     */
    public ViewGroup rootView;
    public TextView removeButton;
    public TextView addButton;
    public TextSwitcher titleSwitcher;
    /**
     * When non-null, replaces the count-based talkback text that setStepperTalkbackText would
     * otherwise build for rootView.
     */
    public String accessibilityActionText = null;
    public ZStepperInterface stepperInterface;
    /**
     * Selects which variant setUpVersionedStepperView builds; nearly every public method switches
     * on it to decide between the V1 fields and the wrapped child.
     */
    @StepperVersionType
    public int stepperVersion = StepperVersionType.V2;
    @StepperSizeType
    public int stepperSize = StepperSizeType.NORMAL;
    public @CountType
    int countType = CountType.INFINITE;
    public @ActiveState
    int activeState = ActiveState.ENABLED;
    /**
     * count, maxCount and animateChanges hold the V1 state; V2 and V4 keep their own count inside
     * the wrapped child, and getCount reads it from there.
     */
    public int count = 0;
    public int maxCount = Integer.MAX_VALUE;
    /**
     * When false, setTitleText replaces the number in place without the slide animation.
     */
    public boolean animateChanges = false;
    public ZStepperV2 zStepperV2;
    public ZStepperV4 zStepperV4;
    /**
     * Three color sets for each element. The disabled set is used in both disabled states, the
     * enabled set when count is zero and the stepper is enabled, and the nonZero set when count is
     * positive and the stepper is enabled. The setters below only store these values, which take
     * effect on the next V1 refreshView.
     */
    public int disabledTextColor = ContextCompat.getColor(getContext(), R.color.sushi_grey_300),
            enabledTextColor = ResourceThemeResolver.getThemedColorFromAttr(getContext(), R.attr.color_text_default),
            nonZeroTextColor = ResourceThemeResolver.getThemedColorFromAttr(getContext(), R.attr.color_text_default),
            disabledTextBgColor = ContextCompat.getColor(getContext(), R.color.color_transparent),
            enabledTextBgColor = ContextCompat.getColor(getContext(), R.color.color_transparent),
            nonZeroTextBgColor = ResourceThemeResolver.getThemedColorFromAttr(getContext(), R.attr.themeColor100),
            disabledNegativeButtonColor = ContextCompat.getColor(getContext(), R.color.sushi_grey_300),
            enabledNegativeButtonColor = ViewUtilsKt.getAccentColor(getContext()),
            nonZeroNegativeButtonColor = ViewUtilsKt.getAccentColor(getContext()),
            disabledPositiveButtonColor = ContextCompat.getColor(getContext(), R.color.sushi_grey_300),
            enabledPositiveButtonColor = ViewUtilsKt.getAccentColor(getContext()),
            nonZeroPositiveButtonColor = ViewUtilsKt.getAccentColor(getContext()),
            disabledStrokeColor = ContextCompat.getColor(getContext(), R.color.sushi_grey_300),
            enabledStrokeColor = ContextCompat.getColor(getContext(), R.color.sushi_grey_300),
            nonZeroStrokeColor = ResourceThemeResolver.getThemedColorFromAttr(getContext(), R.attr.color_text_default),
            disabledBgColor = ContextCompat.getColor(getContext(), R.color.sushi_grey_100),
            enabledBgColor = ResourceThemeResolver.getThemedColorFromAttr(getContext(), android.R.attr.colorBackground),
            nonZeroBgColor = ResourceThemeResolver.getThemedColorFromAttr(getContext(), android.R.attr.colorBackground);
    /**
     * Read by refreshView; when true, a delayed transition on this view is begun before the colors
     * are applied.
     */
    public boolean transitionEnabled = true;
    /**
     * When false, refreshView returns at once, so several V1 setters can change state without
     * drawing each step in between; Builder.build relies on this.
     */
    public boolean shouldUpdateView = true;
    /**
     * Each listener only notifies stepperInterface and does nothing when it is null; none of them
     * changes count.
     */
    public final OnClickListener
            decrementClickListener = view -> {
        // In binary mode a tap at zero has nothing to remove, so the decrement is not reported.
        if (countType == CountType.BINARY && count == 0) return;
        if (stepperInterface != null) stepperInterface.onDecrement();
    },
            incrementClickListener = view -> {
                // in case the max count is reached, pass a call to the stepper interface for it to handle the scenario
                if (count >= maxCount) {
                    // Example: a binary V1 stepper has maxCount 1, so with count 1 a tap reports
                    // onIncrementFail instead of onIncrement.
                    if (stepperInterface != null) stepperInterface.onIncrementFail();
                } else {
                    if (stepperInterface != null) stepperInterface.onIncrement();
                }
            },
            feedbackClickListener = view -> {
                // Set on rootView while the stepper is disabled; it reports onIncrement without
                // checking maxCount.
                if (stepperInterface != null) stepperInterface.onIncrement();
            };

    /**
     * No attributes are read, so the field defaults, V2 and NORMAL size, are used.
     */
    public ZStepper(Context context) {
        super(context);
        setUpVersionedStepperView(stepperVersion);
    }

    public ZStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // stepper_type maps to the size constant and stepper_version to the variant; missing
        // attributes fall back to NORMAL and V2. The variant is built only after both values are
        // read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZStepper);
        stepperSize = typedArray.getInt(R.styleable.ZStepper_stepper_type, StepperSizeType.NORMAL);
        stepperVersion = typedArray.getInt(R.styleable.ZStepper_stepper_version, StepperVersionType.V2);
        typedArray.recycle();
        setUpVersionedStepperView(stepperVersion);
    }

    /**
     * Same attribute handling as the two-argument constructor; defStyleAttr goes only to the super
     * constructor and is not passed to obtainStyledAttributes.
     */
    public ZStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZStepper);
        stepperSize = typedArray.getInt(R.styleable.ZStepper_stepper_type, StepperSizeType.NORMAL);
        stepperVersion = typedArray.getInt(R.styleable.ZStepper_stepper_version, StepperVersionType.V2);
        typedArray.recycle();
        setUpVersionedStepperView(stepperVersion);

    }

    /**
     * defStyleAttr and defStyleRes go only to the super constructor; the ZStepper attributes are
     * read from attrs alone.
     */
    public ZStepper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZStepper);
        stepperSize = typedArray.getInt(R.styleable.ZStepper_stepper_type, StepperSizeType.NORMAL);
        stepperVersion = typedArray.getInt(R.styleable.ZStepper_stepper_version, StepperVersionType.V2);
        typedArray.recycle();
        setUpVersionedStepperView(stepperVersion);
    }

    /**
     * Builds the State value bitwise: bit 0 is set when count is positive and bit 1 when the
     * stepper is enabled. Example: count 5 and ENABLED gives 1 | 2 = 3, COUNT_NON_ZERO_ENABLED;
     * count 0 and DISABLED stays 0, COUNT_ZERO_DISABLED. Negative counts fall into the zero
     * states.
     */
    private int getCurrentState() {
        int currentState;
        if (count > 0) currentState = State.COUNT_NON_ZERO_DISABLED;
        else currentState = State.COUNT_ZERO_DISABLED;
        if (activeState == ActiveState.ENABLED) currentState |= State.COUNT_ZERO_ENABLED;
        return currentState;
    }

    /**
     * Picks one color for each element from the set that matches currentState and applies them to
     * the V1 views. It is only reached through refreshView, after those views exist.
     */
    private void setColorAndBackground(int currentState) {

        int textColor, positiveButtonColor, negativeButtonColor,
                strokeColor, backgroundColor,
                textBgColor;

        // Both disabled states share the disabled colors, whatever the count.
        switch (currentState) {
            case State.COUNT_NON_ZERO_DISABLED:
                textColor = disabledTextColor;
                positiveButtonColor = disabledPositiveButtonColor;
                negativeButtonColor = disabledNegativeButtonColor;
                strokeColor = disabledStrokeColor;
                backgroundColor = disabledBgColor;
                textBgColor = disabledTextBgColor;
                break;

            case State.COUNT_ZERO_ENABLED:
                textColor = enabledTextColor;
                positiveButtonColor = enabledPositiveButtonColor;
                negativeButtonColor = enabledNegativeButtonColor;
                strokeColor = enabledStrokeColor;
                backgroundColor = enabledBgColor;
                textBgColor = enabledTextBgColor;
                break;

            case State.COUNT_ZERO_DISABLED:
                textColor = disabledTextColor;
                positiveButtonColor = disabledPositiveButtonColor;
                negativeButtonColor = disabledNegativeButtonColor;
                strokeColor = disabledStrokeColor;
                backgroundColor = disabledBgColor;
                textBgColor = disabledTextBgColor;
                break;

            case State.COUNT_NON_ZERO_ENABLED:
                textColor = nonZeroTextColor;
                // In binary mode with an item added, the add button color and title background use
                // the disabled values, while every other element uses the nonZero set.
                positiveButtonColor = countType == CountType.BINARY ? disabledPositiveButtonColor : nonZeroPositiveButtonColor;
                negativeButtonColor = nonZeroNegativeButtonColor;
                strokeColor = nonZeroStrokeColor;
                backgroundColor = nonZeroBgColor;
                textBgColor = (countType == CountType.BINARY ? disabledTextBgColor : nonZeroTextBgColor);
                break;

            // Not reached with values from getCurrentState, which yields only 0 to 3, each handled
            // above.
            default:
                throw new IllegalStateException("ZStepper: state not handled: " + currentState);
        }

        // The stroke width is read from resources on each call rather than stored in a field.
        final int sideWidth =
                getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_stroke_width);
        // set the background with feedback
        ViewUtilsKt.setRoundedRectangleBackgroundDrawableWithStrokeAndFeedback(rootView,
                backgroundColor, new float[]{
                        spacingMicro, spacingMicro, spacingMicro, spacingMicro, spacingMicro,
                        spacingMicro, spacingMicro, spacingMicro}, strokeColor,
                ContextCompat.getColor(getContext(), R.color.stepper_feedback), sideWidth);

        removeButton.setTextColor(negativeButtonColor);
        // The title is the switcher's current child, so it is null-checked before its color is
        // set.
        if (getTitleTextView() != null) {
            getTitleTextView().setTextColor(textColor);
            titleSwitcher.setBackgroundColor(textBgColor);
        }
        addButton.setTextColor(positiveButtonColor);
    }

    /**
     * Both enabled and clickable are switched together, so the buttons neither react to taps nor
     * report themselves as clickable while rootView takes the taps.
     */
    private void setStepperButtonClickState(boolean enabled) {
        addButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
        addButton.setClickable(enabled);
        removeButton.setClickable(enabled);
    }

    /**
     * shouldAnimateDown true slides the new text in from the bottom and the old text out through
     * the top, which is used when the count grows; false reverses both directions. The duration is
     * reset to 120 ms on every call, replacing whatever the animation resources declare.
     */
    private void setTextSwitcherAnimation(boolean shouldAnimateDown) {
        slideInBottomAnimation.setDuration(120);
        slideInTopAnimation.setDuration(120);
        slideOutTopAnimation.setDuration(120);
        slideOutBottomAnimation.setDuration(120);
        titleSwitcher.setInAnimation(shouldAnimateDown ? slideInBottomAnimation : slideInTopAnimation);
        titleSwitcher.setOutAnimation(shouldAnimateDown ? slideOutTopAnimation : slideOutBottomAnimation);
    }

    /**
     * Sets the title, the layout weights and the gravity of the V1 children for currentState, then
     * the switcher margins. In each branch the weights add up to 2, splitting the row between the
     * switcher and the button shown beside it.
     */
    private void setTitleText(int currentState) {
        // Fetched before the switch; the margins are set on these params after the branches have
        // finished.
        LinearLayout.LayoutParams textSwitcherLayoutParams =
                (LinearLayout.LayoutParams) titleSwitcher.getLayoutParams();
        final int sideWidth =
                getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_stroke_width);
        // The right margin stays 0 except in the binary non-zero case, where it becomes four
        // stroke widths; top and bottom always get one stroke width.
        int margin = 0;
        switch (currentState) {
            // A zero count shows the add label, weighted 1.10 for the label against 0.90 for the
            // add button. The label leans to its end and the button to its start, so the two meet
            // in the middle.
            case State.COUNT_ZERO_ENABLED:
            case State.COUNT_ZERO_DISABLED:
                titleSwitcher.setCurrentText(getContext().getResources().getString(R.string.stepper_add));
                LinearLayout.LayoutParams addButtonLayoutParamsWeightOne =
                        (LinearLayout.LayoutParams) addButton.getLayoutParams();
                addButtonLayoutParamsWeightOne.weight = 0.90f;
                addButton.setLayoutParams(addButtonLayoutParamsWeightOne);
                LinearLayout.LayoutParams textSwitcherLayoutParamsWeightOne =
                        (LinearLayout.LayoutParams) titleSwitcher.getLayoutParams();
                textSwitcherLayoutParamsWeightOne.weight = 1.10f;
                titleSwitcher.setLayoutParams(textSwitcherLayoutParamsWeightOne);
                getTitleTextView().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                addButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case State.COUNT_NON_ZERO_ENABLED:
            case State.COUNT_NON_ZERO_DISABLED:
                // Binary mode with an item shows the added label instead of a number, weighted
                // 1.22 against 0.78 for the remove button.
                if (countType == CountType.BINARY) {
                    LinearLayout.LayoutParams removeButtonLayoutParamsWeightOne =
                            (LinearLayout.LayoutParams) removeButton.getLayoutParams();
                    removeButtonLayoutParamsWeightOne.weight = 0.78f;
                    removeButton.setLayoutParams(removeButtonLayoutParamsWeightOne);
                    LinearLayout.LayoutParams textSwitcherLayoutParamsWeightTwo =
                            (LinearLayout.LayoutParams) titleSwitcher.getLayoutParams();
                    textSwitcherLayoutParamsWeightTwo.weight = 1.22f;
                    titleSwitcher.setLayoutParams(textSwitcherLayoutParamsWeightTwo);
                    getTitleTextView().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    removeButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    titleSwitcher.setCurrentText(getContext().getResources().getString(R.string.stepper_added));
                    margin = sideWidth * 4;
                } else {
                    // Infinite mode shows the number itself, with the add button and the switcher
                    // weighted equally and centered.
                    LinearLayout.LayoutParams addButtonLayoutParamsWeightTwo =
                            (LinearLayout.LayoutParams) addButton.getLayoutParams();
                    addButtonLayoutParamsWeightTwo.weight = 1f;
                    addButton.setLayoutParams(addButtonLayoutParamsWeightTwo);
                    LinearLayout.LayoutParams textSwitcherLayoutParamsWeightThree =
                            (LinearLayout.LayoutParams) titleSwitcher.getLayoutParams();
                    textSwitcherLayoutParamsWeightThree.weight = 1f;
                    titleSwitcher.setLayoutParams(textSwitcherLayoutParamsWeightThree);
                    getTitleTextView().setGravity(Gravity.CENTER);
                    addButton.setGravity(Gravity.CENTER);

                    // The text shown before this update decides the animation. A non-numeric
                    // previous text means the label was showing, so there is no old number to
                    // compare against.
                    String previousText = "";
                    TextView currentTextView = getTitleTextView();
                    if (currentTextView != null && currentTextView.getText() != null) {
                        previousText = currentTextView.getText().toString();
                    }
                    // notInit is true when the previous text contains anything other than digits,
                    // such as the add label.
                    boolean notInit = !TextUtils.isDigitsOnly(previousText);

                    // Evaluated as (count == 1 && notInit) || !animateChanges. Example: moving
                    // from the add label to 1 sets the text directly, while with animation on,
                    // moving from 3 to 4 takes the else branch and slides the number in from the
                    // bottom.
                    if (count == 1 && notInit || !animateChanges) {
                        titleSwitcher.setCurrentText(String.valueOf(count));
                    } else {
                        // When notInit is true, the && stops before parseInt and the text slides
                        // in from the top. Example: the label is showing and count is set to 2.
                        setTextSwitcherAnimation(!notInit && Integer.parseInt(previousText) < count);
                        titleSwitcher.setText(String.valueOf(count));
                    }
                }
                break;
        }
        textSwitcherLayoutParams.setMargins(0, sideWidth, margin, sideWidth);
        titleSwitcher.setLayoutParams(textSwitcherLayoutParams);
    }

    /**
     * Removes any previous child, then builds the chosen variant. V1 inflates into this view and
     * wires listeners, V2 always creates a new child, and V4 creates and adds its child only while
     * zStepperV4 is null.
     */
    private void setUpVersionedStepperView(@StepperVersionType int stepperVersion) {
        removeAllViews();
        switch (stepperVersion) {
            case StepperVersionType.V1:
                // Inflating with attachToRoot true adds the layout to this view and returns this
                // view, so the lookups below search the new children.
                View parent = LayoutInflater.from(getContext()).inflate(R.layout.stepper_layout, this, true);

                rootView = parent.findViewById(R.id.ll_rootview);
                addButton = parent.findViewById(R.id.button_add);
                titleSwitcher = parent.findViewById(R.id.text_view_title);
                removeButton = parent.findViewById(R.id.button_remove);
                // Initial listeners only; refreshView replaces them through setClickListeners
                // according to the state.
                addButton.setOnClickListener(incrementClickListener);
                removeButton.setOnClickListener(decrementClickListener);

                // apply size
                applyStepperSize();
                // Draws the initial state; refreshView calls applyStepperSize again as part of its
                // own pass.
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2 = new ZStepperV2(getContext());
                // Callbacks from the child are routed through a forwarding listener built with
                // this view.
                zStepperV2.setStepperInterface(new ZStepperV2ForwardingListener(this));
                addView(zStepperV2);
                applyStepperSize();
                break;
            case StepperVersionType.V4:
                if (zStepperV4 == null) {
                    zStepperV4 = new ZStepperV4(getContext());
                    zStepperV4.setStepperInterface(new ZStepperV4ForwardingListener(this));
                    addView(zStepperV4);
                    applyStepperSize();
                }
                break;
        }
    }

    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    public void setTransitionEnabled(boolean enableTransition) {
        this.transitionEnabled = enableTransition;
    }

    /**
     * This setter and the color setters after it only store the value. Nothing is redrawn until
     * the next refreshView, and the V2 and V4 branches never read these fields.
     */
    public void setEnabledBgColor(int enabledBgColor) {
        this.enabledBgColor = enabledBgColor;
    }

    public void setEnabledStrokeColor(int enabledStrokeColor) {
        this.enabledStrokeColor = enabledStrokeColor;
    }

    public void setEnabledNegativeButtonColor(int enabledNegativeButtonColor) {
        this.enabledNegativeButtonColor = enabledNegativeButtonColor;
    }

    public void setEnabledPositiveButtonColor(int enabledPositiveButtonColor) {
        this.enabledPositiveButtonColor = enabledPositiveButtonColor;
    }

    public void setEnabledTextBgColor(int enabledTextBgColor) {
        this.enabledTextBgColor = enabledTextBgColor;
    }

    public void setEnabledTextColor(int enabledTextColor) {
        this.enabledTextColor = enabledTextColor;
    }

    public void setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
    }

    public void setDisabledTextBgColor(int disabledTextBgColor) {
        this.disabledTextBgColor = disabledTextBgColor;
    }

    public void setDisabledNegativeButtonColor(int disabledNegativeButtonColor) {
        this.disabledNegativeButtonColor = disabledNegativeButtonColor;
    }

    public void setDisabledPositiveButtonColor(int disabledPositiveButtonColor) {
        this.disabledPositiveButtonColor = disabledPositiveButtonColor;
    }

    public void setDisabledBgColor(int disabledBgColor) {
        this.disabledBgColor = disabledBgColor;
    }

    public void setNonZeroBgColor(int nonZeroBgColor) {
        this.nonZeroBgColor = nonZeroBgColor;
    }

    public void setNonZeroStrokeColor(int nonZeroStrokeColor) {
        this.nonZeroStrokeColor = nonZeroStrokeColor;
    }

    public void setDisabledStrokeColor(int disabledStrokeColor) {
        this.disabledStrokeColor = disabledStrokeColor;
    }

    public void setNonZeroNegativeButtonColor(int nonZeroNegativeButtonColor) {
        this.nonZeroNegativeButtonColor = nonZeroNegativeButtonColor;
    }

    public void setNonZeroPositiveButtonColor(int nonZeroPositiveButtonColor) {
        this.nonZeroPositiveButtonColor = nonZeroPositiveButtonColor;
    }

    public void setNonZeroTextBgColor(int nonZeroTextBgColor) {
        this.nonZeroTextBgColor = nonZeroTextBgColor;
    }

    public void setNonZeroTextColor(int nonZeroTextColor) {
        this.nonZeroTextColor = nonZeroTextColor;
    }

    /**
     * V1 stores the colors and redraws. V2 and V4 wrap them in a ColorConfig whose two button
     * slots both get buttonColor. optionalColor is passed only to V2 and V4.
     */
    public void setEnabledNonZeroColorConfig(int textColor, int buttonColor, int strokeColor, int bgColor,
                                             Integer optionalColor) {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.nonZeroBgColor = bgColor;
                this.nonZeroNegativeButtonColor = buttonColor;
                this.nonZeroPositiveButtonColor = buttonColor;
                this.nonZeroStrokeColor = strokeColor;
                this.nonZeroTextColor = textColor;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setEnabledNonZeroColorConfig(new ZStepperV2.ColorConfig(textColor, buttonColor,
                        buttonColor, strokeColor, bgColor, optionalColor));
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setEnabledNonZeroColorConfig(new ZStepperV4.ColorConfig(textColor, buttonColor,
                            buttonColor, strokeColor, bgColor, optionalColor));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same routing as setEnabledNonZeroColorConfig, here for the colors used when count is zero
     * and the stepper is enabled.
     */
    public void setEnabledZeroColorConfig(int textColor, int buttonColor, int strokeColor, int bgColor,
                                          Integer optionalColor) {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.enabledBgColor = bgColor;
                this.enabledNegativeButtonColor = buttonColor;
                this.enabledPositiveButtonColor = buttonColor;
                this.enabledStrokeColor = strokeColor;
                this.enabledTextColor = textColor;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setEnabledZeroColorConfig(new ZStepperV2.ColorConfig(textColor, buttonColor,
                        buttonColor, strokeColor, bgColor, optionalColor));
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setEnabledZeroColorConfig(new ZStepperV4.ColorConfig(textColor, buttonColor,
                            buttonColor, strokeColor, bgColor, optionalColor));
                }
                break;
            default:
                break;
        }
    }

    /**
     * For V1, turns stepperSize into fixed pixel dimensions for rootView and a title text size; V2
     * and V4 pass the size on to their child. For V1 it reads the title view, so titleSwitcher
     * must already be assigned.
     */
    public final void applyStepperSize() {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                // An unknown size leaves width and height at 0, so rootView gets zero-size params.
                int width = 0, height = 0;

                switch (stepperSize) {
                    case StepperSizeType.NORMAL:
                        width = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_width);
                        height = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_height);
                        getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_stepper_text_size));
                        break;

                    case StepperSizeType.SMALL:
                        width = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_width_small);
                        height = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_height_small);

                        getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_stepper_text_size));
                        break;

                    // MINI and MEDIUM reuse the normal text size and differ from NORMAL only in
                    // their dimensions.
                    case StepperSizeType.MINI:
                        width = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_width_mini);
                        height = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_height_mini);
                        getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_stepper_text_size));

                        break;

                    case StepperSizeType.MEDIUM:
                        width = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_width_medium);
                        height = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_height_medium);
                        getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_stepper_text_size));
                        break;

                    // Only LARGE also resizes the text of the two buttons.
                    case StepperSizeType.LARGE:
                        width = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_width_large);
                        height = getContext().getResources().getDimensionPixelOffset(R.dimen.stepper_height_large);
                        getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_stepper_text_size));
                        addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_stepper_buttons_text_size));
                        removeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_stepper_buttons_text_size));
                        break;

                    default:
                        break;
                }
                // New params replace rootView's params on each call, so margins or gravity set on
                // the old params are dropped.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                rootView.setLayoutParams(params);
                rootView.requestLayout();
                break;
            case StepperVersionType.V2:
                zStepperV2.setStepperSize(stepperSize);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setStepperSize(stepperSize);
                }
                break;
            default:
                break;
        }
    }

    public void setStepperTitle(CharSequence title) {
        switch (stepperVersion) {
            case StepperVersionType.V2:
                zStepperV2.setStepperDefaultTitle(title);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setStepperDefaultTitle(title);
                }
                break;
            default:
                //NO-OP: Unavailable for V1
                break;
        }
    }

    /**
     * For V1 the new size is applied through refreshView, which skips it while shouldUpdateView is
     * false.
     */
    public void setZStepperSizeType(@StepperSizeType int stepperType) {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.stepperSize = stepperType;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setStepperSize(stepperType);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setStepperSize(stepperType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For V1 in binary mode the limit is forced to 1, whatever max is. countType is read at call
     * time, so it has to be set first, as Builder.build does.
     */
    public void setMaxCount(int max) {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                if (this.countType == CountType.BINARY) {
                    maxCount = 1;
                } else {
                    maxCount = max;
                }
                break;
            case StepperVersionType.V2:
                zStepperV2.setMaxCount(max);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setMaxCount(max);
                }
                break;
            default:
                break;
        }
    }

    /**
     * After routing the count, updates the talkback text and the accessibility importance. Both
     * act only in V1, because rootView and the buttons are assigned only there.
     */
    public void setCount(int count) {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.count = count;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setCount(count);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setCount(count);
                }
                break;
            default:
                break;
        }
        setStepperTalkbackText();
        if (rootView != null) {
            // One constant is passed when count is zero and another otherwise; the accessibility
            // helper interprets them.
            if (this.count == 0) {
                AccessibilityTalkbackExtensionsKt.setImportanceForAccessibility(rootView, 934890);
            } else {
                AccessibilityTalkbackExtensionsKt.setImportanceForAccessibility(rootView, 934891);
            }
        }
    }

    /**
     * Same as setCount(int), but also stores animateChanges for V1; V2 and V4 do not receive the
     * flag.
     */
    public void setCount(int count, boolean animateChanges) {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.count = count;
                this.animateChanges = animateChanges;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setCount(count);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setCount(count);
                }
                break;
            default:
                break;
        }
        setStepperTalkbackText();
        if (rootView != null) {
            if (this.count == 0) {
                AccessibilityTalkbackExtensionsKt.setImportanceForAccessibility(rootView, 934890);
            } else {
                AccessibilityTalkbackExtensionsKt.setImportanceForAccessibility(rootView, 934891);
            }
        }
    }

    /**
     * Reuses the animateChanges value already stored.
     */
    public void setCount(int count, @ActiveState int activeState, @CountType int countType) {
        setCount(count, activeState, countType, animateChanges);
    }

    /**
     * For V1 all four values are stored before a single refresh. V2 and V4 receive only count;
     * activeState, countType and animateChanges are not passed on.
     */
    public void setCount(int count, @ActiveState int activeState, @CountType int countType,
                         boolean animateChanges) {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.count = count;
                this.activeState = activeState;
                this.countType = countType;
                this.animateChanges = animateChanges;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setCount(count);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setCount(count);
                }
                break;
            default:
                break;
        }
        setStepperTalkbackText();
        if (rootView != null) {
            if (this.count == 0) {
                AccessibilityTalkbackExtensionsKt.setImportanceForAccessibility(rootView, 934890);
            } else {
                AccessibilityTalkbackExtensionsKt.setImportanceForAccessibility(rootView, 934891);
            }
        }
    }

    /**
     * V1 redraws with the new type; maxCount is not adjusted here, only in setMaxCount.
     */
    public void setCountType(@CountType int countType) {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.countType = countType;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setStepperType(countType);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setStepperType(countType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * V4 without a child yields 0.
     */
    public int getCount() {
        int currentCount = 0;
        switch (stepperVersion) {
            case StepperVersionType.V1:
                currentCount = count;
                break;
            case StepperVersionType.V2:
                currentCount = zStepperV2.getCount();
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    currentCount = zStepperV4.getCount();
                }
                break;
            default:
                currentCount = count;
                break;
        }
        return currentCount;
    }

    /**
     * Returns the stored field, which only the V1 branches of enableStepper and disableStepper and
     * the four-argument setCount update.
     */
    public int getActiveState() {
        return activeState;
    }

    /**
     * Call this method to set the inactive stepper, trigger color change and reset the count
     */
    public void disableStepper() {
        // V1 also resets count to 0, so the next refresh shows the zero disabled state.
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.activeState = ActiveState.DISABLED;
                this.count = 0;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setActiveState(false, null);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setActiveState(false, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Call this method to change stepper from disabled to enabled, trigger color change
     */
    public void enableStepper() {
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.activeState = ActiveState.ENABLED;
                refreshView();
                break;
            case StepperVersionType.V2:
                zStepperV2.setActiveState(true, null);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setActiveState(true, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Call this method to toggle the stateType between inactive (disabled) and active (enabled) state
     */
    public void setActiveState(@ActiveState int stateType) {
        // Any value other than ENABLED disables the stepper.
        if (stateType == ActiveState.ENABLED) {
            enableStepper();
        } else {
            disableStepper();
        }
    }

    /**
     * The color type is not used; this only refreshes the view
     */
    public void setColorType(@ColorType int colorType) {
        // Calls refreshView, which redraws only when shouldUpdateView is true.
        refreshView();
    }

    /**
     * Call this method to set whether the state of stepper view should be rendered
     */
    public void setShouldUpdateView(boolean shouldUpdateView) {
        // For V1, turning updates back on triggers one refresh that shows everything changed while
        // they were off.
        switch (stepperVersion) {
            case StepperVersionType.V1:
                this.shouldUpdateView = shouldUpdateView;
                if (shouldUpdateView) {
                    refreshView();
                }
                break;
            case StepperVersionType.V2:
                zStepperV2.setShouldUpdateView(shouldUpdateView);
                break;
            case StepperVersionType.V4:
                if (zStepperV4 != null) {
                    zStepperV4.setShouldUpdateView(shouldUpdateView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Call this method to refresh the view when there is a change
     */
    public final void refreshView() {
        // Skipped while updates are suppressed. The state is recomputed from the fields on the
        // next call, so no change is lost.
        if (!shouldUpdateView) {
            return;
        }
        // get current state from count and active state and sync view composition
        final int currentState = getCurrentState();
        // Order: visibility, size, listeners, title and weights, transition, then colors.
        setChildViewVisibility(currentState);
        // apply size
        applyStepperSize();
        setClickListeners(currentState);
        setTitleText(currentState);
        if (isTransitionEnabled()) {
            TransitionManager.beginDelayedTransition(this);
        }
        setColorAndBackground(currentState);
    }

    /**
     * Call this method to set the stepper interface and add the increment and decrement accessibility actions
     */
    public void setStepperInterface(final ZStepperInterface stepperInterface) {
        // Each call adds two accessibility actions that call the given interface directly, without
        // the null check the click listeners make.
        this.stepperInterface = stepperInterface;
        AccessibilityTalkbackExtensionsKt.addAccessibilityAction(this, getResources().getString(R.string.accessibility_stepper_add), () -> {
            stepperInterface.onIncrement();
            return null;
        });
        AccessibilityTalkbackExtensionsKt.addAccessibilityAction(this, getResources().getString(R.string.accessibility_stepper_remove), () -> {
            stepperInterface.onDecrement();
            return null;
        });
    }

    /**
     * Call this method to set which children views should be visible
     */
    private void setChildViewVisibility(final int currentState) {
        /*Based on each state, setup the UI visibility*/
        boolean isNonZeroCountState = currentState == State.COUNT_NON_ZERO_ENABLED || currentState == State.COUNT_NON_ZERO_DISABLED;
        boolean isBinaryCountType = countType == CountType.BINARY;
        boolean isMiniStepperType = stepperSize == StepperSizeType.MINI;
        // Add is hidden in MINI size and in binary mode once an item is added; in binary mode at
        // zero it stays visible. Example: binary with count 0 gives (false || true) && !(true &&
        // true), which is false, so the button is VISIBLE.
        addButton.setVisibility(((isMiniStepperType || isBinaryCountType) && !(isBinaryCountType && !isNonZeroCountState)) ?
                View.GONE : View.VISIBLE);
        // Remove is shown only when count is positive, in either active state.
        removeButton.setVisibility(isNonZeroCountState ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Based on the current state, this method sets up the click listeners On every click, it can set
     * up the click listener based on updated count
     */
    private void setClickListeners(int currentState) {
        if (activeState == ActiveState.ENABLED) {
            // Binary or SMALL steppers take taps on rootView only. At zero and enabled a tap
            // increments, otherwise it decrements, and both buttons are disabled.
            if (countType == CountType.BINARY || stepperSize == StepperSizeType.SMALL) {
                rootView.setOnClickListener(currentState == State.COUNT_ZERO_ENABLED ? incrementClickListener : decrementClickListener);
                addButton.setOnClickListener(null);
                removeButton.setOnClickListener(null);
                setStepperTalkbackText();
                setStepperButtonClickState(false);
            } else {
                // Otherwise the whole view increments only at zero, and the buttons handle changes
                // once there is a count.
                rootView.setOnClickListener(currentState == State.COUNT_ZERO_ENABLED ? incrementClickListener : null);
                addButton.setOnClickListener(incrementClickListener);
                removeButton.setOnClickListener(decrementClickListener);
                setStepperTalkbackText();
                setStepperButtonClickState(true);
            }
        } else {
            // A disabled stepper sends every tap on rootView to feedbackClickListener and clears
            // the content description.
            rootView.setOnClickListener(feedbackClickListener);
            addButton.setOnClickListener(null);
            removeButton.setOnClickListener(null);
            rootView.setContentDescription(null);
            setStepperButtonClickState(false);
        }
    }

    /**
     * Acts only in V1, since the three views are null otherwise. Example: with count 2, the root
     * text is the current-quantity string formatted with 2, followed by the more-actions string.
     */
    public void setStepperTalkbackText() {
        if (rootView != null && addButton != null && removeButton != null) {
            if (accessibilityActionText != null) {
                AccessibilityTalkbackExtensionsKt.setTalkbackText(rootView, accessibilityActionText);
            } else {
                String talkbackText = count != 0 ? getResources().getString(R.string.accessibility_current_quantity, count)
                        + getResources().getString(R.string.accessibility_more_actions) :
                        getResources().getString(R.string.accessibility_stepper_add)
                                + getResources().getString(R.string.accessibility_more_actions);
                AccessibilityTalkbackExtensionsKt.setTalkbackText(rootView, talkbackText);
            }
            AccessibilityTalkbackExtensionsKt.setTalkbackText(addButton, getResources().getString(R.string.accessibility_stepper_increase_qty));
            AccessibilityTalkbackExtensionsKt.setTalkbackText(removeButton, getResources().getString(R.string.accessibility_stepper_decrease_qty));
        }
    }

    /**
     * Returns the title text view currently shown by the title switcher
     */
    private ZTextView getTitleTextView() {
        // Casts the switcher's current child, so the title layout must provide ZTextView children.
        return (ZTextView) titleSwitcher.getCurrentView();
    }

    /**
     * With SOURCE retention these IntDefs serve only compile-time and lint checks; at runtime the
     * values are plain ints.
     */
    @IntDef({StepperVersionType.V1, StepperVersionType.V2, StepperVersionType.V4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StepperVersionType {
        int V1 = 1;

        int V2 = 2;

        int V4 = 4;
    }

    @IntDef({ActiveState.ENABLED, ActiveState.DISABLED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActiveState {
        int ENABLED = 0;

        int DISABLED = 1;
    }

    @IntDef({ColorType.NORMAL, ColorType.TREATS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorType {
        int NORMAL = 1;

        int TREATS = 2;
    }

    @IntDef({StepperSizeType.NORMAL, StepperSizeType.SMALL, StepperSizeType.MINI, StepperSizeType.MEDIUM, StepperSizeType.LARGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StepperSizeType {
        int NORMAL = 1;

        int SMALL = 2;

        int MINI = 3;

        int MEDIUM = 4;

        int LARGE = 5;
    }

    /**
     * In V1, BINARY caps maxCount at 1 and shows the added label instead of a number.
     */
    @IntDef({CountType.BINARY, CountType.INFINITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CountType {
        int BINARY = 0;

        int INFINITE = 1;
    }

    @IntDef({State.COUNT_ZERO_DISABLED, State.COUNT_NON_ZERO_DISABLED, State.COUNT_ZERO_ENABLED,
            State.COUNT_NON_ZERO_ENABLED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

        // The values work as bit flags, bit 0 for a positive count and bit 1 for enabled, matching
        // how getCurrentState combines them.
        int COUNT_ZERO_DISABLED = 0;

        // count is > 0, stepper is disabled
        int COUNT_NON_ZERO_DISABLED = 1;

        // 00010 count is zero, stepper is enabled
        int COUNT_ZERO_ENABLED = 2;
        // count is > 0, stepper is enabled
        int COUNT_NON_ZERO_ENABLED = 3;
    }

    /**
     * Receives taps and accessibility actions. The stepper never changes its own count in
     * response, so the implementer calls setCount to show a new value.
     */
    public interface ZStepperInterface {
        void onDecrement();

        void onIncrement();

        void onIncrementFail();
    }

    /**
     * Collects settings and applies them in one batch. The defaults match the view's own field
     * defaults, and the title defaults to the add string.
     */
    public static class Builder {
        public final ZStepper stepper;
        public int countType;
        public int count;
        public int maxCount;
        public @ActiveState
        int activeState;
        public CharSequence title;

        public Builder(@NonNull ZStepper stepper) {
            this.stepper = stepper;
            countType = CountType.INFINITE;
            count = 0;
            maxCount = Integer.MAX_VALUE;
            activeState = ActiveState.ENABLED;
            title = AtomicUiKit.getString(R.string.stepper_add);
        }

        /**
         * Updates are turned off so that V1 redraws once when they are turned back on. countType
         * is set before setMaxCount so a binary V1 stepper gets its limit of 1, and the title is
         * set last and has no effect on V1.
         */
        public void build() {
            stepper.setShouldUpdateView(false);
            stepper.setCountType(countType);
            stepper.setCount(count);
            stepper.setMaxCount(maxCount);
            stepper.setActiveState(activeState);
            stepper.setShouldUpdateView(true);
            stepper.setStepperTitle(title);
        }

        /**
         * The with methods only store a value and return this for chaining; nothing reaches the
         * view until build.
         */
        public Builder withActiveState(@ActiveState int activeState) {
            this.activeState = activeState;
            return this;
        }

        public Builder withCount(int count) {
            this.count = count;
            return this;
        }

        public Builder withCountType(@CountType int countType) {
            this.countType = countType;
            return this;
        }

        public Builder withMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder withStepperTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }
}
