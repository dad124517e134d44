/*
 * Shows a static image and, when animation data carries a url, a Lottie animation next to it in a
 * vertically centred row. Both views default to a size24 square. setData sizes and binds the
 * image, then either hands the animation to setLottieAnimationData or hides it.
 * setLottieAnimationData sizes the animation view from dp values and fetches the url only when
 * needed. loadedAnimationUrl is per view, so a new url forces a reload even when the state is not
 * 0.
 */
package com.zomato.ui.atomiclib.lottie

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieDrawable
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.nonNull
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

/**
 * Use [LottieImageView] instead.
 */
@Deprecated(message = "use LottieImageView instead")
class ZLottieImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
), DataBindable<ZImageData> {
    private val defaultSize = resources.getDimensionPixelOffset(R.dimen.size24)

    val imageView: ZRoundedImageView = ZRoundedImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(defaultSize, defaultSize)
        visibility = View.GONE
    }

    val lottieAnimationView: ZLottieAnimationView =
        ZLottieAnimationView(context).apply {
            layoutParams = LinearLayout.LayoutParams(defaultSize, defaultSize)
            visibility = View.GONE
        }

    private var loadedAnimationUrl: String? = null

    private fun setLottieAnimationData(animationData: AnimationData) {
        try {
            // Width and height are given in dp and converted to px; a missing value uses
            // defaultSize. Any exception while sizing is logged, and the animation still loads and
            // plays.
            val width = animationData.width?.toInt()?.dpToPX() ?: defaultSize
            val height = animationData.height?.toInt()?.dpToPX() ?: defaultSize

            if (lottieAnimationView.layoutParams.width != width || lottieAnimationView.layoutParams.height != height) {
                lottieAnimationView.layoutParams.apply {
                    this.width = width
                    this.height = height
                }
            }
        }catch (e: Exception) {
            AtomicUiKit.logException(e)
        }

        // Moving to state 1, with the url this view last loaded remembered, means each url is fetched
        // once per view. Later binds only replay the animation.
        if(animationData.currentState == 0 || loadedAnimationUrl != animationData.url) {
            animationData.currentState = 1
            loadedAnimationUrl = animationData.url
            lottieAnimationView.setAnimationFromUrl(animationData.url.nonNull())
        }
        lottieAnimationView.visibility = View.VISIBLE
        lottieAnimationView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Playback restarts on every bind, even when no new url is fetched.
        lottieAnimationView.playAnimation()
        lottieAnimationView.repeatMode = LottieDrawable.RESTART
        // A null repeatCount loops forever.
        lottieAnimationView.repeatCount = animationData.repeatCount ?: LottieDrawable.INFINITE
    }

    override fun setData(data: ZImageData?) {
        // Example: null data or missing sizes give a defaultSize square; a width of 40 becomes 40
        // dp in px.
        val width = data?.width?.dpToPX() ?: defaultSize
        val height = data?.height?.dpToPX() ?: defaultSize

        if (imageView.layoutParams.width != width || imageView.layoutParams.height != height) {
            imageView.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }

        imageView.setImageDataWithVisibility(data)
        // Without a ratio in the data, the image uses 1.
        imageView.aspectRatio = data?.aspectRatio ?: 1F
        data?.animationData?.let { animationData ->
            if(animationData.url != null) {
                setLottieAnimationData(animationData)
            } else {
                lottieAnimationView.visibility = View.GONE
            }
        } ?: run {
            lottieAnimationView.visibility = View.GONE
        }
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(imageView)
        addView(lottieAnimationView)
    }

    companion object
}
