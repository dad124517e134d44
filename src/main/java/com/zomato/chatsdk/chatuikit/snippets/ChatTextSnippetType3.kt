/*
 * A ConstraintLayout row that shows a title and a subtitle from ChatTextSnippetType3Data and
 * reports taps to an optional interaction. The init block inflates the layout and attaches the
 * click listener once. setData then stores the data and applies talkback text, padding, a rounded
 * stroked background and both texts. A tap passes on whatever data setData last accepted, or null
 * before the first non-null bind.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class ChatTextSnippetType3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var interaction: ChatTextSnippetType3Interaction? = null
) : ConstraintLayout(context, attrs, defStyleAttr), DataBindable<ChatTextSnippetType3Data> {

    /**
     * Kept only so that handleClick can pass the bound data to the interaction.
     */
    private var data: ChatTextSnippetType3Data? = null

    private val titleView: ZTextView
    private val subtitleView: StaticTextView

    init {
        val view = inflate(context, R.layout.chat_text_snippet_type_3, this)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // The listener is set up once here and reads the data at tap time, so rebinding does not
        // need to attach it again.
        setOnClickListener {
            handleClick(this)
        }
    }

    override fun setData(t: ChatTextSnippetType3Data?) {
        // A null bind returns early, so the previous data and look stay in place.
        if (t == null) return

        data = t

        setTalkbackText(this, data?.contentDescription?.accessibilityTextToRead)

        // Layout config padding wins; the spacing config is used only when layoutConfigData is
        // null.
        data?.layoutConfigData?.let { setPaddingFromLayoutConfigData(this, it) } ?: setPaddingFromSpacingConfigData(this, data?.spacingConfigData)

        val bgColor = getColorFromData(context, data?.snippetBgColor) ?: getResolvedColorToken(context, ColorToken.COLOR_SURFACE_PRIMARY)
        // Each corner falls back the same way: its own dp radius, then the shared cornerRadius,
        // then 0. For example, with only cornerRadius set to 8, all four corners get dpToPX(8).
        val radiusTopLeft = data?.snippetCornerRadiusData?.topLeftRadius?.let { dpToPXFloat(it) } ?: data?.cornerRadius?.let { dpToPX(it).toFloat() } ?: 0f
        val radiusTopRight = data?.snippetCornerRadiusData?.topRightRadius?.let { dpToPXFloat(it) } ?: data?.cornerRadius?.let { dpToPX(it).toFloat() } ?: 0f
        val radiusBottomRight = data?.snippetCornerRadiusData?.bottomRightRadius?.let { dpToPXFloat(it) } ?: data?.cornerRadius?.let { dpToPX(it).toFloat() } ?: 0f
        val radiusBottomLeft = data?.snippetCornerRadiusData?.bottomLeftRadius?.let { dpToPXFloat(it) } ?: data?.cornerRadius?.let { dpToPX(it).toFloat() } ?: 0f
        // Only the first border colour is read, and the border is transparent when there is none.
        val borderColor = getColorFromData(context, data?.snippetBorderData?.colors?.getSafely(0)) ?: getResolvedColorToken(context, ColorToken.COLOR_BASE_TRANSPARENT)
        // The width is truncated to Int and passed on without a dp conversion, and it is 0 when no
        // border data is given.
        val borderWidth = data?.snippetBorderData?.width?.toInt() ?: 0

        // Each corner's radius is listed twice, clockwise from top-left, which makes eight values.
        setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            this,
            bgColor,
            floatArrayOf(radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft),
            borderColor,
            borderWidth
        )

        titleView.setTextDataWithMarkdown(
            data = ZTextData.create(14, data?.titleData),
            isClickable = data?.titleData?.isClickable ?: false
        )

        subtitleView.setTextData(
            ZTextData.create(12, data?.subtitleData)
        )
    }

    /**
     * The interaction is read at tap time, so setting it after construction still takes effect.
     */
    private fun handleClick(type3: ChatTextSnippetType3) = type3.interaction?.onChatTextSnippetType3Click(type3.data)

}
