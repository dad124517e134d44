/*
 * Shows either a Lottie animation or a static image from ImageData inside a FrameLayout, attaching
 * only the child that is needed. setData checks the data, reports the impression once, sizes the
 * view, then takes the animation path when the animation url is non-blank and the image path
 * otherwise. loadAnimation starts a load only while the animation's currentState is 0. A failed
 * load goes through handleAnimationFailure, which attaches the image view and shows the fallback
 * image. Every measure pushes aspectRatio into both children, and any value other than -1
 * recomputes the measured size from it.
 */
package com.zomato.ui.atomiclib.lottie

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setImageDataWithNoPlaceholder
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setUpLayoutParam

class LottieImageView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * -1 means no ratio. Setting the field requests a layout so onMeasure applies the new value.
     */
    var aspectRatio: Float = -1f
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Holds the listener last added through setAnimationListener, so it can be removed before a
     * new one is added and only one is attached at a time.
     */
    private var lastAnimatorListener: Animator.AnimatorListener? = null

    private fun setAnimationListener(lottieAnimationListener: Animator.AnimatorListener) {
        lastAnimatorListener?.let { lottieAnimationView.removeAnimatorListener(it) }
        lottieAnimationView.addAnimatorListener(lottieAnimationListener)
        lastAnimatorListener = lottieAnimationListener
    }

    fun loadAnimation(
        animationData: AnimationData,
        lottieAnimationListener: LottieAnimationListener?,
        lottieConfig: com.zomato.ui.atomiclib.animation.ZLottieAnimationView.LottieConfig?
    ) {
        // Any state other than 0 does nothing here, so the listener, the failure listener and the
        // loaded data all stay as they were.
        if (animationData.currentState == 0) {
            lottieAnimationListener?.let(::setAnimationListener)
            // A load failure falls back to the static image held in animationData.fallbackImage.
            this.lottieAnimationView.setFailureListener {
                handleAnimationFailure(
                    this,
                    animationData,
                    it
                )
            }
            this.lottieAnimationView.setLottieAnimationDataWithVisibility(
                animationData,
                lottieConfig = lottieConfig
            )
        }
    }

    val imageView: ZRoundedImageView = ZRoundedImageView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setAdjustViewBounds(true)
        visibility = GONE
    }

    val lottieAnimationView: ZLottieAnimationView = ZLottieAnimationView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setAdjustViewBounds(true)
        visibility = View.GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            heightMeasureSpec
        )

        // If an aspect ratio has been specified, adjust the view dimensions accordingly
        lottieAnimationView.aspectRatio = aspectRatio
        imageView.aspectRatio = aspectRatio

        if (aspectRatio != -1f) {
            // Retrieve the desired width and height from the measured view sizes
            var desiredWidth = measuredWidth
            var desiredHeight = measuredHeight

            // If neither dimension has been set, return
            if (desiredWidth == 0 && desiredHeight == 0) {
                return
            }

            // Determine whether to base the ratio on width or height
            if (desiredWidth > 0) {
                // Worked example: a width of 300 and a ratio of 1.5 give a height of 200. If the
                // width is 0 and the height is 100, the ratio of 1.5 gives a width of 150.
                desiredHeight = (desiredWidth / aspectRatio).toInt()
            } else {
                desiredWidth = (desiredHeight * aspectRatio).toInt()
            }

            // Set the dimensions of the view with the adjusted ratio
            setMeasuredDimension(desiredWidth, desiredHeight)
        }
    }

    init {
        // Starts with a transparent background, so only the child content is visible.
        val colorToken = context.getResolvedColorToken(
            ColorToken.COLOR_BASE_TRANSPARENT
        )
        setBackgroundColor(colorToken)
    }

    fun setData(
        data: ImageData?,
        lottieAnimationListener: LottieAnimationListener? = null,
        lottieConfig: com.zomato.ui.atomiclib.animation.ZLottieAnimationView.LottieConfig? = com.zomato.ui.atomiclib.animation.ZLottieAnimationView.LottieConfig(
            autoPlay = true
        ),
        defaultAspectRatio: Float = 1f,
        shouldAddPlaceHolder: Boolean? = null
    ) {
        // Check data validity.
        data?.let { changedData ->
            if (changedData.url?.isBlank() == true && changedData.animationData == null) {
                // Only a blank, non-null url with no animation data takes this path. A null url
                // makes isBlank() == true false, so it goes on to the image branch.
                removeView(imageView)
                removeView(lottieAnimationView)
                this.visibility = GONE
                return
            }
            // Track only once if not already tracked.
            if (!changedData.isTracked) {
                trackSnippetImpression(changedData)
                changedData.isTracked = true
            }
            // Extract data.
            val themedImageData = changedData.themedImageData
            this.visibility = VISIBLE

            // Counts the non-null values among width, height and ratio. With fewer than two, for
            // example only a width, the view fills its parent and uses a ratio, falling back to
            // defaultAspectRatio, which is 1 unless passed. With two or more, the ratio is cleared
            // and setUpLayoutParam sizes the view from the data, with size_24 as the defaults.
            fun setupLayoutParam(attrs: List<Any?>) {
                if (attrs.filterNotNull().size < 2) {
                    this.layoutParams?.width = LayoutParams.MATCH_PARENT
                    this.layoutParams?.height = LayoutParams.MATCH_PARENT
                    // Assigning layoutParams back makes the changed width and height take effect.
                    layoutParams = this.layoutParams
                    aspectRatio = themedImageData.aspectRatio
                        ?: themedImageData.animationData?.heightRatio
                        ?: defaultAspectRatio
                } else {
                    aspectRatio = -1f
                    this.setUpLayoutParam(
                        changedData,
                        R.dimen.size_24,
                        R.dimen.size_24
                    )
                }
            }
            val width: Any? = themedImageData.width ?: themedImageData.animationData?.width
            val height: Any? = themedImageData.height ?: themedImageData.animationData?.height
            val heightRatio: Float? = themedImageData.aspectRatio ?: themedImageData.animationData?.heightRatio
            setupLayoutParam(listOf(width, height, heightRatio)) // set layout params for image or lottie view
            val animationData = themedImageData.animationData
            when {
                // Removing imageView here keeps only the animation child attached.
                animationData?.url.isNullOrBlank().not() -> {
                    imageView.visibility = GONE
                    removeView(imageView)
                    // With no fallback url, the fallback becomes this same themed image, so a
                    // failed load still shows it.
                    if (animationData?.fallbackImage?.url.isNullOrBlank()) {
                        animationData?.fallbackImage = themedImageData
                    }
                    if (lottieAnimationView.parent == null) {
                        addView(lottieAnimationView)
                    }

                    animationData?.let {
                        loadAnimation(it, lottieAnimationListener, lottieConfig)
                    }
                    lottieAnimationView.aspectRatio = aspectRatio
                }
                else -> {
                    lottieAnimationView.visibility = GONE
                    removeView(lottieAnimationView)
                    if (imageView.parent == null) {
                        addView(imageView)
                    }
                    // The placeholder is skipped only when the caller passes false; null and true
                    // both use the placeholder variant.
                    if (shouldAddPlaceHolder == false) {
                        imageView.setImageDataWithNoPlaceholder(changedData)
                    } else {
                        imageView.setImageDataWithVisibility(changedData)
                    }
                }
            }
        } ?: run {
            // Null data hides the view and detaches both children.
            removeView(imageView)
            removeView(lottieAnimationView)
            visibility = GONE
        }
    }

    fun trackSnippetImpression(data: ImageData) {
        // Does nothing when no tracker provider is set.
        AtomicUiKit.uiDataTrackerProvider?.trackSnippetImpression(data)
    }

    companion object {
        /**
         * Hides the animation view only when the AtomicUiKit flag is on. It re-attaches imageView
         * if setData detached it, shows the fallback image and logs the error.
         */
        private fun handleAnimationFailure(view: LottieImageView, data: AnimationData, e: Throwable) {
            if (AtomicUiKit.shouldEnableLottieImageViewFixes())
                view.lottieAnimationView.visibility = View.GONE
            if (view.imageView.parent == null) {
                view.addView(view.imageView)
            }
            view.imageView.setImageDataWithVisibility(data.fallbackImage)
            AtomicUiKit.logException(e)
        }
    }
}
