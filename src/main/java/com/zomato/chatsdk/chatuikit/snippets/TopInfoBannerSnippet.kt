/*
 * Renders a banner with a message, an optional image and icon, and a background color taken from a
 * TopInfoBannerData. setData is the public entry point. It stores the data, then applies the
 * message, image, icon and background in that order to child views that init looked up once from
 * the inflated layout. A null argument returns early and leaves the banner showing whatever it
 * showed before.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.linkifyMarkdown
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class TopInfoBannerSnippet @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * The view references are nullable because findViewById may not find an id in the layout, so
     * every use below is null-safe.
     */
    private val iconView: ZIconFontTextView?
    private val imageView: ZRoundedImageView?
    private val messageView: ZTextView?
    var bannerData: TopInfoBannerData? = null

    init {
        View.inflate(ctx, R.layout.top_info_banner, this)
        iconView = findViewById(R.id.iconView)
        imageView = findViewById(R.id.imageView)
        messageView = findViewById(R.id.messageView)
    }

    /**
     * This private overload takes ColorData. The inner call resolves to
     * View.setBackgroundColor(Int) because the lambda value there is the resolved color int.
     */
    private fun setBackgroundColor(it: ColorData?) {
        // Falls back to a yellow 200 background when no color is provided
        getColorFromData(context, it ?: ColorData("yellow", "200"))?.let {
            setBackgroundColor(it)
        }
    }

    private fun setImage(it: ImageData?) {
        // The layout size is overridden only when both width and height are given. Otherwise the
        // size from the layout XML stays. Each value is converted from dp to pixels.
        if (it?.width != null && it.height != null) {
            imageView?.layoutParams?.run {
                width = it.width?.dpToPX() ?: 0
            }
            imageView?.layoutParams?.run {
                height = it.height?.dpToPX() ?: 0
            }
        }
        imageView?.setImageDataWithVisibility(it)
    }

    private fun setMessage(message: TextData?) {
        // The message text defaults to the sushi_yellow_900 color.
        val data = ZTextData.create(23, message, colorRes = R.color.sushi_yellow_900)
        messageView?.setTextDataWithMarkdown(data, isMarkdownEnabled = true, markdownVersion = 2)
        // Linkifying after the markdown is set, using the resolved text color, makes links match
        // the message color.
        messageView?.linkifyMarkdown(data.getTextColor(context))
    }

    private fun setIcon(icon: IconData?) {
        iconView?.setIconData(ZIconData.create(icon, colorRes = R.color.sushi_yellow_900))
        // The circular background is drawn only when the icon's bgColor resolves to a color.
        // Otherwise the icon keeps its current background.
        getColorFromData(context, icon?.bgColor)?.let { bgColor ->
            iconView?.setCircularBackgroundDrawableWithStroke(bgColor, null, null)
        }
    }

    fun setData(data: TopInfoBannerData?) {
        if (data == null) {
            return
        }
        bannerData = data
        setMessage(data.message)
        setImage(data.image)
        setIcon(data.icon)
        setBackgroundColor(data.backgroundColor)
    }
}
