/*
 * Interpolates between two packed ARGB color ints channel by channel, for use as a TypeEvaluator
 * by Android property animators.
 */
package com.zomato.ui.atomiclib.utils;

import android.animation.TypeEvaluator;

public class ArgbEvaluator implements TypeEvaluator {

    public ArgbEvaluator delegate;

    /**
     * The returned instance has a plain evaluator with no delegate of its own as its delegate.
     * Evaluate therefore forwards once, and the inner instance does the arithmetic.
     */
    public static ArgbEvaluator getNewInstance() {
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        argbEvaluator.delegate = new ArgbEvaluator();
        return argbEvaluator;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {

        if (delegate != null) {
            return delegate.evaluate(fraction, startValue, endValue);
        } else {
            // Shifting and masking pull out each 8-bit channel; the mask also drops sign bits, so
            // an alpha of 0xFF reads as 255.
            int startA = ((int) startValue >> 24) & 0xff;
            int startR = ((int) startValue >> 16) & 0xff;
            int startG = ((int) startValue >> 8) & 0xff;
            int startB = (int) startValue & 0xff;

            int endA = ((int) endValue >> 24) & 0xff;
            int endR = ((int) endValue >> 16) & 0xff;
            int endG = ((int) endValue >> 8) & 0xff;
            int endB = (int) endValue & 0xff;

            // Each channel moves by fraction times its difference, truncated toward zero. For
            // example, red going from 0 to 255 at fraction 0.5 gives 127.
            return (startA + (int) (fraction * (endA - startA))) << 24 |
                    (startR + (int) (fraction * (endR - startR))) << 16 |
                    (startG + (int) (fraction * (endG - startG))) << 8 |
                    (startB + (int) (fraction * (endB - startB)));
        }
    }
}
