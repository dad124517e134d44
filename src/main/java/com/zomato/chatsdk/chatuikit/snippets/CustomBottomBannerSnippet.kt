/*
 * Binds CustomBottomBannerSnippetData into a banner with a left image, a title, a subtitle, an
 * optional circular timer and a bottom Lottie animation. setData fills each part, falling back to
 * a surface color background, padding of 8 on each side and a size_42 image height when the data
 * leaves them out. The view registers itself with its timer at construction; when the timer ends
 * or reaches its transition state an analytics event is tracked, and the transition is also
 * forwarded to the callback set through setCallback.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.CustomBottomBannerSnippetData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.CircularTimerView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.lottie.LottieImageView
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setupLayoutParam
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

class CustomBottomBannerSnippet @JvmOverloads constructor(
    ctx: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(ctx, attr, defStyleAttr, defStyleRes),
    DataBindable<CustomBottomBannerSnippetData>, CircularTimerView.CircularTimerViewInteraction {

    private var data: CustomBottomBannerSnippetData? = null
    /**
     * Each view is looked up as nullable and every use is a null-safe call, so an absent view only
     * drops that part.
     */
    private val leftImageView: ZRoundedImageView?
    private val timerView: CircularTimerView?
    private val titleView: StaticTextView?
    private val subtitleView: StaticTextView?
    private val bottomLottieView: LottieImageView?

    private var callback: CustomBottomBannerSnippetCallback? = null

    interface CustomBottomBannerSnippetCallback {
        fun onCustomBottomBannerTransitionStateReached()
    }

    init {
        View.inflate(ctx, R.layout.layout_custom_bottom_banner, this)
        leftImageView = findViewById(R.id.left_image)
        timerView = findViewById(R.id.timer_view)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        bottomLottieView = findViewById(R.id.bottom_lottie_image_view)

        // Registers this view for the timer's onTimeEnd and onTransitionStateReached calls.
        timerView?.setInteraction(this)
    }

    fun setCallback(customBottomBannerSnippetCallback: CustomBottomBannerSnippetCallback?) {
        callback = customBottomBannerSnippetCallback
    }

    override fun setData(t: CustomBottomBannerSnippetData?) {
        // Null data is ignored, leaving the previous binding on screen.
        t ?: return
        this.data = t

        // The surface color fallback runs only when ChatUiKit.getColor returns null, since the let
        // block yields Unit rather than null.
        ChatUiKit.getColor(context, t.bgColor)?.let {
            setBackgroundColor(it)
        } ?: setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY))

        setPaddingFromSpacingConfigData(t.spacingConfigData ?: SpacingConfigData(8, 8, 8, 8))

        titleView?.setTextData(
            ZTextData.create(
                15,
                t.title
            )
        )
        subtitleView?.setTextData(
            ZTextData.create(
                14,
                t.subtitle
            )
        )

        // Square sizing with ratio 1.0f; the height is the image's own height converted from dp,
        // for example 40 dp on a 2x screen gives 80 px, else the size_42 dimension.
        leftImageView?.setupLayoutParam(
            ZImageData.create(
                t.leftImage
            ),
            1.0f,
            t.leftImage?.height?.dpToPX() ?: resources.getDimensionPixelSize(R.dimen.size_42)
        )
        leftImageView?.setImageDataWithVisibility(
            t.leftImage,
            1.0f
        )

        val circularTimerViewData = t.circularTimerViewData
        // The timer shows only when both the data and the view exist; otherwise it is hidden,
        // which also clears a timer shown by an earlier binding.
        if (circularTimerViewData != null && timerView != null) {
            timerView.visibility = View.VISIBLE
            timerView.setData(circularTimerViewData)
        } else {
            timerView?.visibility = View.GONE
        }

        bottomLottieView?.setData(
            t.bottomLottieImageData
        )
    }

    override fun onTimeEnd() {
        ChatUiKit.trackJumboEvent("CUSTOM_BOTTOM_BANNER_TIMER_ENDED")
    }

    override fun onTransitionStateReached() {
        ChatUiKit.trackJumboEvent("CUSTOM_BOTTOM_BANNER_TIMER_TRANSITION_TIME_REACHED")
        callback?.onCustomBottomBannerTransitionStateReached()
    }

    companion object {

    }

}
