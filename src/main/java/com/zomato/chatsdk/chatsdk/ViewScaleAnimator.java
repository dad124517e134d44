package com.zomato.chatsdk.chatsdk;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger;

public final class ViewScaleAnimator {
    public static ViewScaleAnimator instance;

    /**
     * A null view is ignored. Failures while building or starting the animation are logged and not
     * thrown.
     */
    public final void startScaleAnimation(View view, float f, float f2, float f3) {
        if (view != null) {
            try {
                // Scales both axes from 1 to f around the view's centre, since type 1 is relative
                // to self at 0.5.
                Animation scaleAnimation = new ScaleAnimation(1.0f, f, 1.0f, f, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(100);
                // After 100 ms the listener starts a spring from scale f, using f2 and f3 as
                // linear and quadratic coefficients.
                scaleAnimation.setAnimationListener(new SpringScaleAnimationListener(this, view, f, f2, f3));
                view.startAnimation(scaleAnimation);
            } catch (Exception e) {
                ZChatSDKLogger.INSTANCE.logAndPrintException(e);
            }
        }
    }
}
