/*
 * Drives the second stage of a two-stage scale effect on a view. When the short ScaleAnimation it
 * listens to ends, it clears that animation and starts a spring moving from 0 toward 1. On every
 * spring update, both scale axes are set to a quadratic in the spring value, so the view moves
 * from the animation's end scale toward scale plus both coefficients. The start and repeat
 * callbacks change nothing on the view.
 */
package com.zomato.chatsdk.chatsdk;

import android.view.View;
import android.view.animation.Animation;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger;

public final class SpringScaleAnimationListener implements Animation.AnimationListener {
    public final ViewScaleAnimator animator;
    public final View view;
    public final float scale;
    public final float linearCoefficient;
    public final float quadraticCoefficient;

    public SpringScaleAnimationListener(ViewScaleAnimator viewScaleAnimator, View view, float scale, float linearCoefficient, float quadraticCoefficient) {
        this.animator = viewScaleAnimator;
        this.view = view;
        this.scale = scale;
        this.linearCoefficient = linearCoefficient;
        this.quadraticCoefficient = quadraticCoefficient;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            this.animator.getClass();
        } catch (Exception e) {
            ZChatSDKLogger.INSTANCE.logAndPrintException(e);
        }
        // Clearing the finished animation drops its transform, so the view shows the scale that
        // the spring sets.
        this.view.clearAnimation();
        Spring createSpring = SpringSystem.create().createSpring();
        createSpring.setVelocity(1.0d);
        createSpring.setEndValue(1.0d);
        // Tension 6 and friction 5 set how fast the spring moves and how much it oscillates around
        // its end value of 1.
        createSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(6.0d, 5.0d));
        createSpring.addListener(new SimpleSpringListener() {
            @Override
            public final void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // Scale follows a quadratic curve of the spring value
                float linear = linearCoefficient * value + scale;
                // Example: scale 0.9, linear 0.2 and quadratic -0.1 give 0.9 at value 0, 0.975 at
                // 0.5, and 1.0 at 1.
                float currentScale = quadraticCoefficient * value * value + linear;
                view.setScaleX(currentScale);
                view.setScaleY(currentScale);
                try {
                    animator.getClass();
                } catch (Exception e) {
                    ZChatSDKLogger.INSTANCE.logAndPrintException(e);
                }
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        try {
            this.animator.getClass();
        } catch (Exception e) {
            ZChatSDKLogger.INSTANCE.logAndPrintException(e);
        }
    }
}
