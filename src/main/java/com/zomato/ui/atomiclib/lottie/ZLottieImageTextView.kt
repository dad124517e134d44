/*
 * Lays out an image-or-animation view followed by a title, in a horizontal row. setData passes the
 * image data to the deprecated ZLottieImageView and the title to a markdown text view; a null item
 * is forwarded as null to both. The helpers change the gravity of the image child, or the size and
 * margins of one of its inner views.
 */
package com.zomato.ui.atomiclib.lottie

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.zdatainterfaces.ZImageTitleInterface
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

class ZLottieImageTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
),DataBindable<ZImageTitleInterface> {

    /**
     * Wraps its content, sits at the start and has a macro spacing gap before the title.
     */
    val lottieImageView: ZLottieImageView =
        ZLottieImageView(context).apply {
            layoutParams =
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.START
                    marginEnd =
                        resources.getDimensionPixelOffset(R.dimen.sushi_spacing_macro)
                }
        }

    fun setLottieImageViewGravity(gravity: Int) {
        // Reassigning the params makes the new gravity take effect.
        lottieImageView.layoutParams = (lottieImageView.layoutParams as? LayoutParams)?.apply {
            this.gravity = gravity
        }
    }

    fun setupLottieImageViewParams(width: Int, height : Int, marginStart : Int?, marginEnd : Int?, isChangeForLottie : Boolean = false) {
        // isChangeForLottie picks the animation view; otherwise the static image view is changed.
        val animView = if(isChangeForLottie) lottieImageView.lottieAnimationView else lottieImageView.imageView
        // New params replace the old ones, so earlier sizes and margins are lost. The margins are
        // then set on the fresh params.
        animView
            .layoutParams = LayoutParams(
            width,
            height
        )

        animView.setMargin(
            start = marginStart,
            end = marginEnd
        )
    }

    val title: ZTextView = ZTextView(context).apply {
        layoutParams =
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
    }

    init {
        // The image is added before the title, so it sits on the left in the horizontal row.
        addView(lottieImageView)
        addView(title)
        orientation = HORIZONTAL
    }

    override fun setData(data: ZImageTitleInterface?) {
        lottieImageView.setData(
            data?.getZImageData()
        )
        title.setTextDataWithMarkdown(data?.getZTitleData())
    }

}
