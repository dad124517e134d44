/*
 * Gives a view press feedback: on touch down it shrinks the view toward its bottom center, and
 * after release it scales the view back, also playing a TransitionDrawable background forward and
 * then in reverse. On release, the view's own touch handling receives a cancel instead of the up.
 * The listener then posts itself after delay, restores the scale, and calls performClick only if
 * the release was inside the view. clickImmediately chooses between clicking as the restore begins
 * or when it ends. The fields target, lastEvent and animatorSet carry state from onTouch into run
 * and onAnimationEnd.
 */
package com.zomato.ui.atomiclib.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

public class FadeTouchListener extends AnimatorListenerAdapter implements View.OnTouchListener, Runnable {
    /**
     * Milliseconds between release or cancel and the start of the restore animation, passed to
     * postDelayed.
     */
    public final long delay;
    /**
     * Scale factor applied to both axes while the view is pressed.
     */
    public final float scale;
    public final boolean clickImmediately;
    public View target;
    /**
     * Copy of the ACTION_UP event. It is null after a down or a cancel, and a null value blocks
     * any click.
     */
    public MotionEvent lastEvent;
    public AnimatorSet animatorSet;

    public FadeTouchListener(float touchScale, long touchDelay, boolean clickImmediately) {
        delay = touchDelay;
        scale = touchScale;
        this.clickImmediately = clickImmediately;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box using strict bounds. For a
     * left edge of 100 and a width of 50, x values of 100 and 150 are outside while 149.5 is
     * inside.
     */
    public static boolean isTouchInsideView(MotionEvent event, View v) {
        if (event == null || v == null) {
            return false;
        }

        float x = event.getRawX();
        float y = event.getRawY();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        if (x > left && x < left + v.getWidth() && y > top && y < top + v.getHeight()) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A disabled view gets no animation, and the event is left unhandled.
        if(!view.isEnabled()) {
            return false;
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                // Drops a restore posted by an earlier release so it can't undo this press.
                view.removeCallbacks(this);
                // Forwards the down so the view's own touch handling still sees the press.
                view.onTouchEvent(event);
                try {
                    if (animatorSet != null && animatorSet.isRunning()) {
                        animatorSet.cancel();
                    }
                } catch (Exception ignored) {
                }
                // The pivot sits at bottom center, so the view shrinks toward its bottom edge.
                view.setPivotY(view.getHeight());
                view.setPivotX(view.getWidth() * 0.5f);
                animatorSet = new AnimatorSet();
                animatorSet.play(ObjectAnimator.ofFloat(view, "scaleX", scale)).with(ObjectAnimator.ofFloat(view, "scaleY", scale));
                // Listeners are cleared so the end of this shrink never reaches onAnimationEnd's
                // click.
                animatorSet.setDuration(50).removeAllListeners();
                animatorSet.start();
                if (view.getBackground() != null && view.getBackground() instanceof TransitionDrawable)
                    ((TransitionDrawable) view.getBackground()).startTransition(300);
                // Clears any earlier release so a stale event can't produce a click.
                lastEvent = null;
                target = null;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are consumed without being forwarded. Sliding off the view doesn't end the
                // press; the inside check happens only at release.
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel still restores the scale after delay, but with lastEvent null neither
                // run nor onAnimationEnd clicks.
                view.onTouchEvent(event);
                lastEvent = null;
                target = view;
                view.postDelayed(this, delay);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // The view receives a cancel in place of the up, so its own click handling can't
                // fire; run or onAnimationEnd supplies the only click.
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                view.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
                // Copied because the event passed in belongs to the framework's dispatch and isn't
                // kept past this call.
                lastEvent = MotionEvent.obtain(event);
                target = view;
                view.postDelayed(this, delay);
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {
        try {
            // Stops a shrink that may still be running; any exception from the check is swallowed.
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        } catch (Exception ignored) {
        }
        target.setPivotY(target.getHeight());
        target.setPivotX(target.getWidth() * 0.5f);
        animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(target, "scaleX", 1.0f)).with(ObjectAnimator.ofFloat(target, "scaleY", 1.0f));
        // Only the restore animation carries this listener, so onAnimationEnd runs once it
        // finishes or is cancelled.
        animatorSet.setDuration(300).addListener(this);
        if (target.getBackground() != null && target.getBackground() instanceof TransitionDrawable) {
            ((TransitionDrawable) target.getBackground()).reverseTransition(300);
        }
        animatorSet.start();

        // Immediate mode clicks as the restore starts. A null lastEvent, left by a cancel, fails
        // isTouchInsideView.
        if (clickImmediately && isTouchInsideView(lastEvent, target)) {
            target.performClick();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Delayed mode clicks only after the restore animation ends, and only if the release fell
        // inside the view.
        if (target != null && lastEvent != null && !clickImmediately && isTouchInsideView(lastEvent, target)) {
            target.performClick();
        }
    }
}
