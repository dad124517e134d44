/*
 * setData stores the data before drawing it, so the two click listeners set up in init always hand
 * on the action of the data bound last. The listener is given separately through setInteraction,
 * and taps before that reach no one.
 */
package com.zomato.chatsdk.chatuikit.atoms

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.atoms.data.ChatFormButtonData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData

/**
 * A form's outlined button: an optional prefix icon, the text and an optional suffix icon. A tap on
 * the button hands its action on; a tap on the suffix icon does so separately.
 */
class ChatFormButton @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(ctx, attrs, defStyleAttr), DataBindable<ChatFormButtonData> {

    /**
     * Both callbacks get the same action from the data; the implementer tells them apart only by
     * which one is called.
     */
    interface ChatFormButtonInteraction {
        fun onClick(action: Any?)
        fun onSuffixIconClick(action: Any?)
    }

    private val prefixIcon = ZIconFontTextView(ctx)
    private val textView = ZTextView(ctx)
    private val suffixIcon = ZIconFontTextView(ctx)
    private var interaction: ChatFormButtonInteraction? = null
    var data: ChatFormButtonData? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
        setPadding(padding, padding, padding, padding)
        addView(prefixIcon)
        // Zero width with weight 1 lets the text take the space left, which keeps the suffix icon
        // at the far end.
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(suffixIcon)
        setOnClickListener { interaction?.onClick(data?.action) }
        // The icon has its own click listener, so a tap on it reaches onSuffixIconClick and not
        // the button's onClick.
        suffixIcon.setOnClickListener { interaction?.onSuffixIconClick(data?.action) }
    }

    fun setInteraction(interaction: ChatFormButtonInteraction?) {
        this.interaction = interaction
    }

    override fun setData(data: ChatFormButtonData?) {
        // Stored even when null: the clicks then hand on a null action, while the views keep what
        // they showed before.
        this.data = data
        data ?: return
        prefixIcon.setIconData(data.prefixIcon)
        suffixIcon.setIconData(data.suffixIcon)
        textView.setTextData(ZTextData.create(type = 13, textData = TextData(data.text, data.color, data.font)))
        // When the data's colours resolve to nothing, the background falls back to white and the
        // stroke to grey 300.
        setRoundedRectangleBackgroundDrawableWithStroke(
            backgroundColor = ChatUiKit.getColor(context, data.bgColorData) ?: ChatUiKit.getColor(context, R.color.sushi_white),
            cornerRadius = resources.getDimension(R.dimen.sushi_spacing_mini),
            strokeColor = ChatUiKit.getColor(context, data.borderColorData) ?: ChatUiKit.getColor(context, R.color.sushi_grey_300),
            strokeWidth = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
        )
    }
}
