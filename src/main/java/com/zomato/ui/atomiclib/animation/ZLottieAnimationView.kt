/*
 * Wraps Lottie's animation view so remote animations load through a tracked composition task,
 * report errors to one stored failure listener and give up after a timeout.
 * setLottieAnimationDataWithVisibility posts a timeout on the main looper and calls
 * setAnimationFromUrl. compositionListener or notifyFailure then clears loadPending, and
 * onLoadTimeout reports a failure only while that flag is still set. Drawing, playback and
 * animation start also clear the flag, so a late timeout stays silent. An optional aspectRatio
 * reshapes the measured size, and every font an animation requests resolves to one regular
 * typeface.
 */
package com.zomato.ui.atomiclib.animation

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.airbnb.lottie.R
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.ScaleType
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.FontWrapper
import com.zomato.ui.atomiclib.utils.setScaleMode
import java.io.Serializable

class ZLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {
    /**
     * Per-load options for setLottieAnimationDataWithVisibility: autoPlay is honoured once the
     * composition arrives unless XML already sets lottie_autoPlay, and a null scaleMode falls back
     * to CENTER_CROP.
     */
    data class LottieConfig(
        val autoPlay: Boolean? = null,
        val scaleMode: com.zomato.ui.atomiclib.data.image.ScaleType? = null
    ) : Serializable

    init {
        // The delegate lives in the companion object, so every view shares one instance.
        setFontAssetDelegate(fontAssetDelegate)
    }

    private var lottieConfig: LottieConfig? = null
    
    /**
     * Handler used for timeout operations.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * True while a load is in flight; success, failure, draw errors, play errors and animation
     * start set it false, and onLoadTimeout reads it to decide whether to report.
     */
    private var loadPending: Boolean = true

    companion object {
        private val fontAssetDelegate = object : FontAssetDelegate() {
            override fun fetchFont(fontFamily: String): Typeface {
                // Always return the same font, regardless of what's requested
                return FontWrapper.getTypeface(FontWrapper.Fonts.Regular)
            }
        }

        /**
         * Runs on the main looper after the timeout delay; the message carries the url, which is
         * null when no data was given.
         */
        private fun ZLottieAnimationView.onLoadTimeout(data: AnimationData?) {
            if (loadPending) {
                this.compositionTask = null
                failureListener?.onResult(Throwable("Lottie loading timed out for url : ${data?.url}"))
            }
        }
    }


    private var compositionTask: LottieTask<LottieComposition>? = null

    /**
     * Called when a composition task succeeds; loadPending is cleared first so the pending timeout
     * does nothing, even if setComposition throws and is only logged.
     */
    private val compositionListener = LottieListener<LottieComposition> { composition ->
        loadPending = false
        try {
            setComposition(composition)
        } catch (e: Exception) {
            AtomicUiKit.logException(
                ZLottieAnimationFailedWhileSettingComposition(
                    "Failed to set composition " +
                            "${e.localizedMessage}"
                )
            )
        }
        // Re-reads the XML attributes on each load, using the constructor's attrs and
        // defStyleAttr, to learn whether the base view already autoplays from XML.
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.LottieAnimationView,
                defStyleAttr,
                0
            )
        val xmlAutoPlay = typedArray.getBoolean(R.styleable.LottieAnimationView_lottie_autoPlay, false)
        typedArray.recycle()
        // Plays only when XML autoplay is off and the config asked for it; a null config or a null
        // autoPlay means no play here.
        if (!xmlAutoPlay) {
            if (lottieConfig?.autoPlay == true) {
                playAnimation()
            }
        }
    }


    /**
     * Used as the task's failure listener; reports through the stored listener and then forgets
     * the task.
     */
    private fun notifyFailure(throwable: Throwable) {
        loadPending = false
        failureListener?.onResult(throwable)
        compositionTask = null
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null) // Clean up handler
        super.onDetachedFromWindow()
    }

    /**
     * An exception while drawing hides the view and goes to the failure listener instead of
     * propagating.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (t: Throwable) {
            loadPending = false
            visibility = View.GONE
            failureListener?.onResult(t)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // -1 means no ratio. With width 300 and ratio 1.5, height becomes 200; with width 0 and
        // height 200, width becomes 300.
        aspectRatio.takeIf { it != -1f }?.let { aspectRatio ->
            var width = measuredWidth
            var height = measuredHeight

            // When both sides are zero the base measurement stays, since there is nothing to scale
            // from.
            if (width == 0 && height == 0) {
                return
            }

            if (width > 0) {
                height = (width / aspectRatio).toInt()
            } else {
                width = (height * aspectRatio).toInt()
            }

            setMeasuredDimension(width, height)
        }
    }

    override fun playAnimation() {
        try {
            super.playAnimation()
        } catch (t: Throwable) {
            loadPending = false
            failureListener?.onResult(t)
        }
    }

    /**
     * Width divided by height; setting it requests a new layout pass so onMeasure applies it.
     */
    var aspectRatio: Float = -1f
        set(value) {
            field = value
            requestLayout()
        }

    @Deprecated("use setLottieAnimationDataWithVisibility")
    fun setAnimationDataWithVisibility(
        data: AnimationData?,
        defaultRepeatCount: Int = -1,
        nullVisibility: Int = View.GONE
    ) {
        val themedData = data?.getThemedAnimationData()
        // Unlike the newer method, this path posts no timeout and starts playback at once.
        if (!themedData?.url.isNullOrBlank()) {
            setAnimationFromUrl(themedData?.url)
            repeatCount = themedData?.repeatCount ?: defaultRepeatCount
            playAnimation()
            visibility = View.VISIBLE
        } else {
            visibility = nullVisibility
        }
    }

    fun setLottieAnimationDataWithVisibility(
        data: AnimationData?,
        defaultRepeatCount: Int = -1,
        nullVisibility: Int = View.GONE,
        timeoutDuration: Long = 5000L,
        lottieConfig: LottieConfig? = null
    ) {
        // The timeout is posted before the url check, so blank data posts one too; that branch
        // sets loadPending false, so it reports nothing.
        val themedData = data?.getThemedAnimationData()
        // Set up timeout Handler
        handler.postDelayed({ onLoadTimeout(themedData) }, timeoutDuration)

        if (!themedData?.url.isNullOrBlank()) {
            this.lottieConfig = lottieConfig
            // Reset for each new load, since an earlier load may have cleared it.
            loadPending = true
            setAnimationFromUrl(themedData?.url)
            setScaleMode(lottieConfig?.scaleMode, ImageView.ScaleType.CENTER_CROP)
            repeatCount = themedData?.repeatCount ?: defaultRepeatCount
            repeatMode = LottieDrawable.RESTART
            visibility = View.VISIBLE
        } else {
            loadPending = false
            visibility = nullVisibility
        }
    }

    /**
     * Detaches the listener from any earlier task before starting a new one, so a slower earlier
     * download cannot set its composition over the newer one.
     */
    override fun setAnimationFromUrl(url: String?) {
        compositionTask?.removeListener(compositionListener)
        compositionTask = LottieCompositionFactory.fromUrl(context, url)
            .addListener(compositionListener)
            .addFailureListener(::notifyFailure)
    }

    private var failureListener: LottieListener<Throwable>? = null
    /**
     * A copy is kept here so the timeout, draw, play and task-failure paths of this class can call
     * it.
     */
    override fun setFailureListener(failureListener: LottieListener<Throwable>?) {
        super.setFailureListener(failureListener)
        this.failureListener = failureListener
    }

    private var animatorListenerWrapper: Animator.AnimatorListener? = null

    private var animationCancelled: Boolean = false
    /**
     * Removes only the most recently added wrapper, whatever listener is passed; a null argument
     * has the same effect.
     */
    override fun removeAnimatorListener(listener: Animator.AnimatorListener?) {
        if (listener == null) {
            animatorListenerWrapper = null
        }
        super.removeAnimatorListener(animatorListenerWrapper)
        animatorListenerWrapper = null
    }

    /**
     * Only the latest wrapper is remembered, so a later add replaces the one
     * removeAnimatorListener will target.
     */
    override fun addAnimatorListener(listener: Animator.AnimatorListener?) {
        animatorListenerWrapper = listener?.let { wrappedListener ->
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    animationCancelled = false
                    loadPending = false
                    wrappedListener.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // An end that follows a cancel is suppressed, so for one run callers see
                    // either cancel or end; the flag resets on the next start.
                    if (!animationCancelled) {
                        wrappedListener.onAnimationEnd(animation)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    animationCancelled = true
                    wrappedListener.onAnimationCancel(animation)
                }

                override fun onAnimationRepeat(animation: Animator) {
                    wrappedListener.onAnimationRepeat(animation)
                }
            }
        }
        super.addAnimatorListener(animatorListenerWrapper)
    }
}
