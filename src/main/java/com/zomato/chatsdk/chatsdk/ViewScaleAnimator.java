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
    public final void startScaleAnimation(View view, float scale, float linearCoefficient, float quadraticCoefficient) {
        if (view != null) {
            try {
                // Scales both axes from 1 to scale around the view's centre.
                Animation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(100);
                // After 100 ms the listener starts a spring from that scale, with the linear and
                // quadratic coefficients.
                scaleAnimation.setAnimationListener(new SpringScaleAnimationListener(this, view, scale, linearCoefficient, quadraticCoefficient));
                view.startAnimation(scaleAnimation);
            } catch (Exception e) {
                ZChatSDKLogger.INSTANCE.logAndPrintException(e);
            }
        }
    }
}
