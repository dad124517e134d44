/*
 * Builds unstarted property animations for views: fades, slides, scales, shakes, flips and a
 * shimmer sweep, each returned to the caller to start or combine. Most composite helpers call the
 * single-property builders `fadeIn`, `fadeOut`, `translateX`, `translateY` and `scaleXY`, then
 * wrap the results in an `AnimatorSet` that plays them together or in sequence. Visibility is
 * changed either when an animator is built (`fadeIn`, `scaleX`, `fadeScaleInAnim`, `flipCard`) or
 * from end and start listeners (`fadeOut` with `hide`, `flipCard`, `playButtonShimmer`). The
 * `flipCard`, `fadeScaleInAnim` and `playButtonShimmer` helpers start their animations themselves;
 * the others leave starting to the caller.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation

import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.init.AtomicUiKit

class AnimatorUtil {
    companion object {
        /**
         * Durations are in milliseconds, because they are passed straight to `Animator.duration`.
         */
        const val DURATION_SHORT: Long = 150
        const val DURATION_REGULAR: Long = 300
        const val DURATION_SEMI_LONG: Long = 500
        const val DURATION_SEMI_MEDIUM: Long = 400
        const val DURATION_LONG: Long = 700
        const val DURATION_MEDIUM: Long = 450
        /**
         * Multiplied by screen density in `flipCard`. At density 2.0 this gives a camera distance
         * of 16000.
         */
        const val DEFAULT_CAMERA_DISTANCE = 8000
        const val REGULAR_SCALE_FACTOR = 0.7f

        /**
         * A single shared instance is reused by every call that asks for these interpolators.
         */
        val INTERPOLATOR_DECELERATE = DecelerateInterpolator()
        val INTERPOLATOR_ACCELERATE = AccelerateInterpolator()
        val INTERPOLATOR_LINEAR = LinearInterpolator()

        /**
         * Default for `fadeOut`'s `animationEndCallback`, passed as a function reference so that
         * the parameter can stay non-null.
         */
        private fun doNothing() {}

        /**
         * Mutates and returns the same animator so the call can be chained. A null interpolator is
         * first replaced by the shared linear one, so the wrapper always has something to wrap.
         */
        fun <T : Animator> T.customReverse(): T {
            interpolator = ReverseInterpolator(interpolator ?: INTERPOLATOR_LINEAR)
            return this
        }

        @JvmStatic
        @JvmOverloads
        fun fadeIn(
            target: View,
            duration: Long = DURATION_REGULAR
        ): Animator {
            // Visibility is changed when the animator is built, not when it starts. A view that is
            // already visible keeps whatever alpha it has until the animator runs from 0.
            if (target.visibility == View.GONE || target.visibility == View.INVISIBLE) {
                target.visibility = View.VISIBLE
            }
            val fadeIn = ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f)
            fadeIn.duration = duration
            return fadeIn
        }

        /**
         * Because `duration` has a default but comes before required parameters, Kotlin callers
         * can use that default only by naming `initialScale` and `finalScale`.
         */
        @JvmStatic
        fun fadeInAndScaleUp(
            target: View,
            duration: Long = DURATION_REGULAR,
            initialScale: Float,
            finalScale: Float
        ): Animator {
            // Neither the set nor the children get an extra duration, so both halves keep the
            // `duration` given here. `fadeIn` makes a hidden view visible at build time.
            val scaleUpAndIn = scaleXY(target, duration, initialScale, finalScale)
            val fadeIn = fadeIn(target, duration)

            return AnimatorSet().apply {
                playTogether(
                    scaleUpAndIn,
                    fadeIn
                )
            }
        }

        fun fadeInFadeOutAnimation(
            view: View,
            duration: Long,
            initialScale: Float,
            finalScale: Float,
            endAnimationCallback: (() -> Unit)? = null
        ): Animator {
            // Plays fade-out first and fade-in second, each for half of `duration`. For example,
            // 600 gives 300 ms out and 300 ms back in. The scale goes `initialScale`→`finalScale`
            // and then back again.
            val animatorSetOut =
                fadeOutAndScaleDown(view, duration / 2, initialScale, finalScale).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // Fires between the two halves, when the view is at alpha 0 and at
                        // `finalScale`.
                        override fun onAnimationEnd(animation: Animator) {
                            endAnimationCallback?.invoke()
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }
            // The scale arguments are swapped so the second half returns the view to
            // `initialScale`.
            val animatorSetIn = fadeInAndScaleUp(view, duration / 2, finalScale, initialScale)
            return AnimatorSet().apply { playSequentially(animatorSetOut, animatorSetIn) }
        }

        @JvmStatic
        @JvmOverloads
        fun fadeInSlideDown(
            target: View,
            duration: Long = DURATION_REGULAR,
            startY: Float = 0f
        ): Animator {
            // A `startY` of 0 means "use the view's height". With height 200, the view moves from
            // -200 (above its place) down to 0. If the view is unmeasured, height is 0 and there
            // is no movement.
            val actualStart = if (startY == 0f) target.height.toFloat() else startY
            val fadeIn = fadeIn(target, duration)
            val fallDown = translateY(target, duration, INTERPOLATOR_DECELERATE, -1 * actualStart, 0f)
            // `AnimatorSet.setDuration` overrides the duration of every child, so both parts run
            // for `duration` whatever they were built with.
            return AnimatorSet().apply { playTogether(fadeIn, fallDown) }.setDuration(duration)
        }


        @JvmOverloads
        fun fadeInSlideLeft(
            target: View,
            duration: Long = DURATION_REGULAR,
            startX: Float = 0f
        ): Animator {
            // Only a positive `startX` is used. Zero or a negative value falls back to the width,
            // so the view enters from the right and moves left to 0.
            val actualStart = if (startX > 0) startX else target.width.toFloat()
            val fadeIn = fadeIn(target, duration)
            val slideLeft = translateX(target, duration, INTERPOLATOR_DECELERATE, actualStart, 0f)
            return AnimatorSet().apply { playTogether(fadeIn, slideLeft) }.setDuration(duration)
        }

        @JvmStatic
        @JvmOverloads
        fun fadeInSlideRight(
            target: View,
            duration: Long = DURATION_REGULAR,
            startX: Float = 0f
        ): Animator {
            // The fallback is minus the width, so the view comes from the left. A positive
            // `startX` is used as given.
            val actualStart = if (startX > 0) startX else -target.width.toFloat()
            val fadeIn = fadeIn(target, duration)
            val slideRight = translateX(target, duration, INTERPOLATOR_DECELERATE, actualStart, 0f)
            return AnimatorSet().apply { playTogether(fadeIn, slideRight) }.setDuration(duration)
        }

        @JvmStatic
        @JvmOverloads
        fun fadeInSlideUp(
            target: View,
            duration: Long = DURATION_REGULAR,
            startY: Float = 0f
        ): Animator {
            // Unlike the X variants, any non-zero `startY`, even a negative one, is used as given.
            // The fallback starts the view one height below its place.
            val actualStart = if (startY == 0f) target.height.toFloat() else startY
            val fadeIn = fadeIn(target, duration)
            val slideUp = translateY(target, duration, INTERPOLATOR_DECELERATE, actualStart, 0f)
            return AnimatorSet().apply { playTogether(fadeIn, slideUp) }.setDuration(duration)
        }

        @JvmStatic
        @JvmOverloads
        fun fadeOut(
            target: View,
            duration: Long = DURATION_REGULAR,
            hide: Boolean = false,
            animationEndCallback: () -> Unit = ::doNothing
        ): Animator {
            // No visibility change happens here, so without `hide` the view stays `VISIBLE` at
            // alpha 0.
            val fadeOut = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f)

            // `animationEndCallback` is registered only when `hide` is true; otherwise it is never
            // called.
            if (hide) {
                fadeOut.addListener(object : AnimatorListenerAdapter() {
                    // `onAnimationEnd` also runs after `cancel()`, so a cancelled fade-out still
                    // hides the view and calls the callback.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        // The callback runs before the view becomes `GONE`.
                        animationEndCallback()
                        target.visibility = View.GONE
                    }
                })
            }

            fadeOut.duration = duration
            return fadeOut
        }

        fun fadeOutAndScaleDown(
            target: View,
            duration: Long = DURATION_REGULAR,
            initialScale: Float,
            finalScale: Float
        ): Animator {
            // `fadeOut` is called without `hide`, so the view ends invisible by alpha but keeps
            // its visibility and layout space.
            val scaleDownAndOut = scaleXY(target, duration, initialScale, finalScale)
            val fadeOut = fadeOut(target, duration)

            return AnimatorSet().apply {
                playTogether(
                    scaleDownAndOut,
                    fadeOut
                )
            }
        }

        @JvmStatic
        @JvmOverloads
        fun fadeOutSlideDown(
            target: View,
            duration: Long = DURATION_REGULAR,
            startY: Float = 0f
        ): Animator {
            // The measured height takes priority, and `startY` is used only when the height is 0.
            // Height 120 moves the view from 0 down to 120 while it fades.
            val actualStart = if (target.height.toFloat() > 0) target.height.toFloat() else startY
            val fadeOut = fadeOut(target, duration)
            val slideDown = translateY(target, duration, INTERPOLATOR_DECELERATE, 0f, actualStart)
            return AnimatorSet().apply { playTogether(fadeOut, slideDown) }.setDuration(duration)
        }

        @JvmStatic
        @JvmOverloads
        fun fadeOutSlideLeft(
            target: View,
            duration: Long = DURATION_REGULAR,
            endX: Float = 0f
        ): Animator {
            // A positive `endX` is used as given. Otherwise the view moves one width to the left.
            val actualEnd = if (endX > 0f) endX else -target.width.toFloat()
            val fadeOut = fadeOut(target, duration)
            val slideLeft = translateX(target, duration, INTERPOLATOR_DECELERATE, 0f, actualEnd)
            return AnimatorSet().apply { playTogether(fadeOut, slideLeft) }.setDuration(duration)
        }

        @JvmStatic
        @JvmOverloads
        fun fadeOutSlideRight(
            target: View,
            duration: Long = DURATION_REGULAR,
            endX: Float = 0f
        ): Animator {
            // A positive `endX` is used as given. Otherwise the view moves one width to the right.
            val actualEnd = if (endX > 0) endX else target.width.toFloat()
            val fadeOut = fadeOut(target, duration)
            val slideRight = translateX(target, duration, INTERPOLATOR_DECELERATE, 0f, actualEnd)
            return AnimatorSet().apply { playTogether(fadeOut, slideRight) }.setDuration(duration)
        }

        @JvmStatic
        @JvmOverloads
        fun fadeOutSlideUp(
            target: View,
            duration: Long = DURATION_REGULAR,
            endY: Float = 0f
        ): Animator {
            // As with `fadeOutSlideDown`, height wins over `endY`. The end is negated, so the view
            // moves up.
            val actualEnd = if (target.height.toFloat() > 0) target.height.toFloat() else endY
            val fadeOut = fadeOut(target, duration)
            val slideUP = translateY(target, duration, INTERPOLATOR_DECELERATE, 0f, -1 * actualEnd)
            return AnimatorSet().apply { playTogether(fadeOut, slideUP) }.setDuration(duration)
        }

        @JvmOverloads
        fun fadeScaleInAnim(
            view: View,
            duration: Long = DURATION_REGULAR,
            scaleFactor: Float = REGULAR_SCALE_FACTOR
        ): ViewPropertyAnimator {
            // The start state is applied at once, before any frame, so the view appears at alpha 0
            // and reduced scale. With the default factor 0.7, it grows from 70% to full size.
            view.alpha = 0f
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
            view.visibility = View.VISIBLE
            // A `ViewPropertyAnimator` starts by itself on the next frame, so callers can only
            // adjust or cancel the animator that is returned.
            return view.animate()
                .alpha(1f).scaleX(1f)
                .scaleY(1f)
                .setDuration(duration)
                .setInterpolator(AccelerateDecelerateInterpolator())
        }

        @JvmStatic
        fun flipCard(context: Context, visibleView: View, inVisibleView: View, duration: Long? = null) {
            // Any failure, such as the inflated animator not being an `AnimatorSet`, skips the
            // animation and jumps straight to the end state, with `visibleView` shown and
            // `inVisibleView` gone.
            try {
                visibleView.visibility = View.VISIBLE
                // The same camera distance is applied to both views so their 3D turns look alike.
                val scale = context.resources.displayMetrics.density * DEFAULT_CAMERA_DISTANCE
                visibleView.cameraDistance = scale
                inVisibleView.cameraDistance = scale

                val flipOut = AnimatorInflater.loadAnimator(
                    context,
                    R.animator.flip_out
                ) as AnimatorSet
                flipOut.setTarget(inVisibleView)
                val flipIn =
                    AnimatorInflater.loadAnimator(
                        context,
                        R.animator.flip_in
                    ) as AnimatorSet
                flipIn.setTarget(visibleView)
                // The turns take the given duration; the instant alpha switch at the end of the
                // turn-out moves with it.
                duration?.let { d ->
                    (flipOut.childAnimations + flipIn.childAnimations).forEach {
                        // Only direct children are changed. A child with a positive duration gets
                        // `d`. A zero-length child with a positive start delay gets delay `d`, so
                        // with `d` = 500 that switch happens 500 ms in. Children with neither are
                        // left alone.
                        if (it.duration > 0) it.duration = d else if (it.startDelay > 0) it.startDelay = d
                    }
                }
                // Both sets start together. The hidden view turns out while the shown view turns
                // in.
                flipOut.start()
                flipIn.start()
                flipIn.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        // Only the view that turned out is removed at the end. `visibleView` was
                        // made `VISIBLE` before the animation.
                        inVisibleView.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationStart(animation: Animator) = Unit

                })
            } catch (ex: Exception) {
                inVisibleView.visibility = View.GONE
                visibleView.visibility = View.VISIBLE
                AtomicUiKit.logException(ex)
            }
        }

        fun playButtonShimmer(
            shimmerView: View?,
            animationDuration: Long,
            repeatCount: Int = 1,
        ): TranslateAnimation {
            // Moves across the parent's width, from 20% before its left edge to 20% past its right
            // edge. There is no vertical movement.
            val shimmerAnim: TranslateAnimation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, -0.2f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.2f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
            )
            // `fillAfter` keeps the view at the end position. A repeat count of 1 plays the sweep
            // twice, because `Animation` counts extra runs.
            shimmerAnim.setFillAfter(true)
            shimmerAnim.setDuration(animationDuration)
            shimmerAnim.setRepeatCount(repeatCount)
            // Each start waits 700 ms before the sweep begins.
            shimmerAnim.setStartOffset(700)
            // With a null `shimmerView`, the animation is still built and returned but nothing
            // starts it.
            shimmerView?.startAnimation(shimmerAnim)

            shimmerAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Hidden once all repeats finish, and shown on start. The view is visible only
                    // while the sweep is running.
                    shimmerView?.visibility = View.GONE

                }

                override fun onAnimationStart(animation: Animation?) {
                    shimmerView?.visibility = View.VISIBLE

                }

            })

            return shimmerAnim
        }

        @JvmOverloads
        fun rotateFlip(
            target: View,
            duration: Long,
            endAnimationCallback: (() -> Unit)? = null,
            onCompleteCallback: (() -> Unit)? = null
        ): Animator {
            // The first half turns the view 0→-90° about the Y axis in `duration / 2`. For
            // example, 600 gives 300 ms.
            val rotate: Animator = ObjectAnimator.ofFloat(target, View.ROTATION_Y, 0f, -90f).apply {
                this.duration = duration / 2
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        // Fires at the midpoint, when the view is edge-on, so any content swapped
                        // here is not seen mid-turn.
                        endAnimationCallback?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationStart(animation: Animator) = Unit

                })
            }

            // With zero duration, this jumps from -90° to 90°. Both angles are edge-on, so the
            // view appears to keep turning the same way as it comes back.
            val instantRotate = ObjectAnimator.ofFloat(target, View.ROTATION_Y, -90f, 90f).apply {
                this.duration = 0
            }

            val rotateBack = ObjectAnimator.ofFloat(target, View.ROTATION_Y, 90f, 0f).apply {
                this.duration = duration / 2
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        // Fires only after the second half lands at 0°.
                        onCompleteCallback?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationStart(animation: Animator) = Unit

                })
            }

            val animatorSet = AnimatorSet()
            animatorSet.playSequentially(rotate, instantRotate, rotateBack)
            return animatorSet

        }

        @JvmOverloads
        fun rotateFlipAroundX(
            target: View,
            duration: Long,
            endAnimationCallback: (() -> Unit)? = null,
            onCompleteCallback: (() -> Unit)? = null
        ): Animator {
            // Same three-step flip as `rotateFlip`, but about the X axis, so the view tips over
            // its horizontal centre line.
            val rotate: Animator = ObjectAnimator.ofFloat(target, View.ROTATION_X, 0f, -90f).apply {
                this.duration = duration / 2
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        endAnimationCallback?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationStart(animation: Animator) = Unit

                })
            }

            val instantRotate = ObjectAnimator.ofFloat(target, View.ROTATION_X, -90f, 90f).apply {
                this.duration = 0
            }

            val rotateBack = ObjectAnimator.ofFloat(target, View.ROTATION_X, 90f, 0f).apply {
                this.duration = duration / 2
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        onCompleteCallback?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationStart(animation: Animator) = Unit

                })
            }

            val animatorSet = AnimatorSet()
            animatorSet.playSequentially(rotate, instantRotate, rotateBack)
            return animatorSet

        }

        @JvmStatic
        @JvmOverloads
        fun rotateFlipClockWise(
            target: View,
            duration: Long,
            isClockWise: Boolean? = true,
            endAnimationCallback: (() -> Unit)? = null,
        ): Animator? {
            // Only `true` gives clockwise. A null `isClockWise` takes the counter-clockwise
            // sequence 0, -90, 90, 0.
            val rotateSequence = if (isClockWise == true) floatArrayOf(
                0f,
                90f,
                -90f,
                0f
            ) else floatArrayOf(0f, -90f, 90f, 0f)

            return try {

                val rotate: Animator =
                    ObjectAnimator.ofFloat(
                        target,
                        View.ROTATION_Y,
                        rotateSequence[0],
                        rotateSequence[1]
                    ).apply {
                        // Each half gets `duration / 2`. An odd duration loses 1 ms to integer
                        // division.
                        this.duration = duration / 2
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) = Unit

                            override fun onAnimationEnd(animation: Animator) {
                                endAnimationCallback?.invoke()
                            }

                            override fun onAnimationCancel(animation: Animator) = Unit

                            override fun onAnimationStart(animation: Animator) = Unit

                        })
                    }

                val instantRotate =
                    ObjectAnimator.ofFloat(
                        target,
                        View.ROTATION_Y,
                        rotateSequence[1],
                        rotateSequence[2]
                    ).apply {
                        this.duration = 0
                    }

                val rotateBack =
                    ObjectAnimator.ofFloat(
                        target,
                        View.ROTATION_Y,
                        rotateSequence[2],
                        rotateSequence[3]
                    ).apply {
                        // This last step has no listener, so unlike `rotateFlip` there is no
                        // completion callback.
                        this.duration = duration / 2
                    }

                val animatorSet = AnimatorSet()
                animatorSet.playSequentially(rotate, instantRotate, rotateBack)

                animatorSet
            } catch (e: Throwable) {
                // On failure, the caller still gets the midpoint callback, then a null animator in
                // place of the set.
                AtomicUiKit.logException(e)
                endAnimationCallback?.invoke()
                null
            }
        }

        @JvmStatic
        @JvmOverloads
        fun scaleX(
            target: View,
            duration: Long = DURATION_REGULAR,
            vararg values: Float
        ): Animator {
            // Like `fadeIn`, this makes a hidden view visible when the animator is built. `scaleY`
            // and `scaleXY` leave visibility alone.
            val visibility = target.visibility
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                target.visibility = View.VISIBLE
            }
            // One value animates from the current scale to that value, and two or more animate
            // through them in order.
            val scale = ObjectAnimator.ofFloat(target, View.SCALE_X, *values)
            scale.duration = duration
            return scale
        }

        @JvmStatic
        @JvmOverloads
        fun scaleXY(
            target: View,
            duration: Long = DURATION_REGULAR,
            vararg values: Float
        ): Animator {

            // The same `values` drive both axes, so the view keeps its aspect ratio while scaling.
            val scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, *values)
            val scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, *values)

            return AnimatorSet().apply {
                playTogether(scaleX, scaleY)
            }.setDuration(duration)
        }

        @JvmStatic
        fun scaleY(
            target: View,
            duration: Long = DURATION_REGULAR,
            vararg values: Float
        ): Animator {
            val scale = ObjectAnimator.ofFloat(target, View.SCALE_Y, *values)
            scale.duration = duration
            return scale
        }

        @JvmStatic
        @JvmOverloads
        fun shakeXY(
            target: View,
            xPercent: Float,
            repeatCount: Int,
            duration: Long,
            yPercent: Float = xPercent
        ): Animator {

            // Percentages of the view's size give the distance in pixels. For example, width 300
            // and 5% give 15 px.
            val xTranslation = target.width * xPercent / 100f
            val yTranslation = target.height * yPercent / 100f


            val translateX = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, xTranslation)
            val translateY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0f, yTranslation)

            return AnimatorSet().apply {
                translateX.apply {
                    setDuration(duration / 2)
                    // `repeatCount` counts total runs, so 3 becomes 2 repeats. With `REVERSE`,
                    // that plays 0→15, 15→0, 0→15, each for `duration / 2`. A `repeatCount` of 0
                    // gives -1, which `ValueAnimator` treats as `INFINITE`.
                    setRepeatCount(repeatCount - 1)
                    setRepeatMode(ValueAnimator.REVERSE)
                }
                translateY.apply {
                    setDuration(duration / 2)
                    setRepeatCount(repeatCount - 1)
                    setRepeatMode(ValueAnimator.REVERSE)
                }
                // Both axes share timing and repeat settings, so they move in step along a
                // diagonal.
                playTogether(translateX, translateY)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun translateX(
            target: View,
            duration: Long = DURATION_REGULAR,
            interpolator: Interpolator = INTERPOLATOR_DECELERATE,
            vararg values: Float
        ): Animator {
            val translate = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, *values)
            translate.duration = duration
            // The interpolator here is non-null and always applied. In `translateY`, null keeps
            // the animator's default.
            translate.interpolator = interpolator

            return translate
        }

        @JvmStatic
        @JvmOverloads
        fun translateY(
            target: View,
            duration: Long = DURATION_REGULAR,
            interpolator: Interpolator? = INTERPOLATOR_DECELERATE,
            vararg values: Float
        ): Animator {
            val translate = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, *values)
            translate.duration = duration
            interpolator?.let { translate.interpolator = it }
            return translate
        }

        fun vibrate(target: View, distance: Float, repeatCount: Int): Animator {

            // The three steps run back to back. For example, `repeatCount` 2 takes 50 + 150 × 3 +
            // 150 = 650 ms.
            val moveRightToZero = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, distance)
            moveRightToZero.interpolator = INTERPOLATOR_LINEAR
            moveRightToZero.duration = 50

            // One cycle goes `distance`→`-distance`→`distance`. Each repeat starts where the last
            // one ended, so the motion is continuous.
            val vibration = ObjectAnimator.ofFloat(
                target,
                View.TRANSLATION_X,
                distance,
                -distance,
                distance
            ).apply {
                duration = 150
                interpolator = INTERPOLATOR_LINEAR
                setRepeatCount(repeatCount)
            }

            // Decelerating back to 0 settles the view at its resting offset after the shake.
            val moveLeftToInitial = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, distance, 0f)
            moveLeftToInitial.interpolator = INTERPOLATOR_DECELERATE
            moveLeftToInitial.duration = 150

            val animatorSet = AnimatorSet()
            animatorSet.playSequentially(moveRightToZero, vibration, moveLeftToInitial)
            return animatorSet
        }
    }
}
