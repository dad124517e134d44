/*
 * Shows a typing indicator: the sender's avatar beside a Lottie animation, laid out horizontally.
 * init binds both views once. setData sizes each view from the data, falling back to dimension
 * resources, and then loads its content. Null data is ignored.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.chatsdk.chatuikit.data.TypingBubbleData
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setImageDataWithNoPlaceholder
import com.zomato.ui.atomiclib.utils.setUpLayoutParam

class TypingBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes), DataBindable<TypingBubbleData> {

    private val typingOwnerImage: ZRoundedImageView
    private val typingAnimationView: ZLottieAnimationView

    init {
        val view = View.inflate(ctx, R.layout.chat_typing_bubble, this)
        typingOwnerImage = view.findViewById(R.id.typing_owner_image)
        typingAnimationView = view.findViewById(R.id.bubble_typing_animation)
        orientation = HORIZONTAL
    }

    override fun setData(t: TypingBubbleData?) {
        if (t == null) {
            return
        }
        // The avatar is sized from ownerImage, with the size_28 dimension used as the fallback for
        // both sides.
        typingOwnerImage.setUpLayoutParam(t.ownerImage,
            R.dimen.size_28,
            R.dimen.size_28)
        typingOwnerImage.setImageDataWithNoPlaceholder(t.ownerImage)
        // The animation's width and height are strings, so they are parsed into an ImageData only
        // to reuse setUpLayoutParam. A non-numeric value such as "auto" becomes null, and the
        // size_20 and dimen_10 fallbacks apply instead.
        typingAnimationView.setUpLayoutParam(
            t.typingAnimation?.let { ImageData(url = "", height = it.height?.toIntOrNull(), width = it.width?.toIntOrNull()) },
            R.dimen.size_20,
            R.dimen.dimen_10)
        // The animation view's visibility follows whether typingAnimation data is present.
        typingAnimationView.setAnimationDataWithVisibility(t.typingAnimation)
    }
}
