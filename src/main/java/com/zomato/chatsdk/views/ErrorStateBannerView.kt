/*
 * Renders a horizontal error banner made of a left icon, a markdown text and a right action
 * button, inflated from a layout and centred vertically. setData stores the banner data and fills
 * each part from it. Where the data leaves colours out, it supplies defaults. setInteraction wires
 * the button to a callback that reads the stored data only when the button is clicked, so it may
 * be called before or after setData and reports whatever setData stored last.
 */
package com.zomato.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.data.ErrorStateBannerData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class ErrorStateBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Last value given to setData, possibly null; the button's click listener reads it at click
     * time rather than capturing it.
     */
    private var bannerData: ErrorStateBannerData? = null
    private val defaultBackgroundColor = R.color.z_red
    private val iconColor = R.color.sushi_white
    /**
     * Found by id in the inflated layout and nullable; the text and button setters skip a missing
     * view instead of failing.
     */
    private val bannerTextView: ZTextView?
    private val leftIconView: ZIconFontTextView?
    private val rightButton: ZButton?

    init {
        // Inflating with this view as root attaches the layout's children to the banner, which the
        // findViewById calls below need.
        View.inflate(context, R.layout.error_state_banner, this)
        bannerTextView = findViewById(R.id.banner_text)
        leftIconView = findViewById(R.id.left_banner_icon)
        rightButton = findViewById(R.id.right_banner_button)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        setPaddingDimens(
            R.dimen.sushi_spacing_base,
            R.dimen.sushi_spacing_macro,
            R.dimen.sushi_spacing_base,
            R.dimen.sushi_spacing_macro,
        )
    }

    fun setInteraction(interaction: ErrorStateBannerInteraction) {
        rightButton?.setOnClickListener {
            interaction.onBannerAction(bannerData)
        }
    }

    private fun setBannerText(bannerText: TextData?) {
        // Text is drawn at type size 12 in the same white colour resource used for the icon.
        bannerTextView?.let { tv ->
            tv.setTextDataWithMarkdown(ZTextData.create(
                12,
                bannerText,
                colorRes = iconColor,
            ))
        }
    }

    private fun setRightButtonData(buttonData: ButtonData?) {
        rightButton?.run {
            // Fill in the banner's default colours where the button data leaves them unset
            buttonData?.let { data ->
                data.color = data.color ?: ColorData("white", "900")
                // These assignments change the caller's ButtonData object itself, so the defaults
                // stay on it after this call.
                data.bgColor = data.bgColor ?: ColorData("red", "600")
                data.borderColor = data.borderColor ?: ColorData("white", "900")
            }
            setButtonDataWithVisibility(buttonData)
        }
    }

    fun setData(errorStateBannerData: ErrorStateBannerData?) {
        bannerData = errorStateBannerData
        setLeftIcon(errorStateBannerData?.leftIconData)
        setBannerText(errorStateBannerData?.bannerText)
        setRightButtonData(errorStateBannerData?.rightButtonData)
        // A null backgroundColor, or one that getColor cannot resolve, falls back to the default
        // red resource.
        setBackgroundColor(
            ChatUiKit.getColor(context, errorStateBannerData?.backgroundColor)
                ?: ChatUiKit.getColor(context, defaultBackgroundColor),
        )
    }

    private fun setLeftIcon(iconData: IconData?) {
        leftIconView.setIconData(
            iconData,
            defaultColor = ChatUiKit.getColor(context, iconColor),
        )
    }

    /**
     * Implemented by the host to handle a tap on the right button; data is null if setData was
     * never called or was last given null.
     */
    interface ErrorStateBannerInteraction {
        fun onBannerAction(data: ErrorStateBannerData?)
    }
}
