/*
 * Binds a single button row. setData turns a ZButtonItemRendererData into layout params, font
 * weight, text with optional inline icons, colors, stroke, padding, an optional gradient
 * background, enabled state, a loader and a click listener, all applied to the ZButtonWithLoader
 * found in the item view. The bound item is kept in currentData so that updateButtonSelectedState
 * can change the enabled flag and rebind through setData. Clicks go to the companion's
 * handleButtonClick, which reports the click, stamps the action with the item and snippet ids,
 * hands it to the listener, and clears the pressed state 100 ms later.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.viewholder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zomato.ui.atomiclib.atom.ZButtonWithLoader
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.zbutton.ZButtonItemData
import com.zomato.ui.atomiclib.data.zbutton.ZButtonItemDataIdentifier
import com.zomato.ui.atomiclib.data.zbutton.ZButtonItemRendererData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.TextIconSupportUtils
import com.zomato.ui.atomiclib.utils.getButtonDimensionSize
import com.zomato.ui.atomiclib.utils.getButtonViewType
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getSecondaryTextColor
import com.zomato.ui.atomiclib.utils.getTextSizeForButtonDimension
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.rv.ZButtonActionListener
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class ZButtonItemViewHolder(itemView: View, private val actionListener: ZButtonActionListener?) :
    RecyclerView.ViewHolder(itemView),
    DataBindable<ZButtonItemRendererData> {
    private val zButtonWithLoader: ZButtonWithLoader = itemView.findViewById<ZButtonWithLoader>(R.id.zButton)
    /**
     * This holds the last item passed to setData, including null. updateButtonSelectedState reads
     * it back.
     */
    private var currentData: ZButtonItemRendererData? = null
    fun buildButtonData(data: ZButtonItemData): ButtonData {
        val buttonData = ButtonData()
        buttonData.color = data.fontTextColour
        // The button's getText combines text, subtext and the markdown flag. toString flattens the
        // result, so any spans are lost here. The styled form travels separately in
        // modifiedCharsequence.
        buttonData.text =
            zButtonWithLoader.button?.getText(
                data.text?.text,
                data.subtext?.text,
                data.isMarkdown,
                null
            ).toString()
        buttonData.suffixIcon = data.suffixIcon
        buttonData.prefixIcon = data.prefixIcon
        buttonData.underlineData = data.underlineButtonData
        buttonData.type = data.buttonType
        buttonData.font = data.fontData
        buttonData.modifiedCharsequence = data.modifiedCharSequence
        buttonData.maxLines = data.maxLines
        return buttonData
    }

    /**
     * The prefix is appended first, so its placeholder is the first "$". For example, "Pay" with
     * both icons becomes "$ Pay $" with imgList [prefix, suffix].
     */
    fun setUpContinuousIconView(
        text: String?,
        color: Int,
        suffixIcon: String?,
        prefixIcon: String?
    ): CharSequence? {
        // Each "$" is a placeholder for the matching icon in imgList
        val finalString = StringBuilder()
        // Images are added in the same order as their "$" placeholders, so the list and the
        // placeholders stay aligned.
        val imgList = ArrayList<String>()
        // A null or empty icon adds neither a placeholder nor an image.
        if (prefixIcon != null && prefixIcon.isNotEmpty()) {
            finalString.append("$ ")
            imgList.add(prefixIcon)
        }
        finalString.append(text)
        if (suffixIcon != null && suffixIcon.isNotEmpty()) {
            finalString.append(" $")
            imgList.add(suffixIcon)
        }
        // The text size is fixed from sushi_textsize_300 whatever the button dimension, and the
        // given color applies to the text.
        val iconText: CharSequence = TextIconSupportUtils.getTextForTV(
            zButtonWithLoader.context,
            finalString,
            imgList.toTypedArray<String>(),
            iconColors = null,
            iconSizes = null,
            allCaps = false,
            textSize = getDimensionPixelOffset(
                zButtonWithLoader.context,
                R.dimen.sushi_textsize_300
            ).toFloat(),
            textColor = color
        )
        // The styled text is applied to the button directly and is also returned, so the caller
        // can store it.
        zButtonWithLoader.button?.setText(iconText)
        return iconText
    }

    /**
     * Writes the state into the stored item and rebinds from it, so setData applies it; a null
     * stored item rebinds nothing.
     */
    fun updateButtonSelectedState(isEnabled: Boolean) {
        // The inner button is enabled or disabled right away, even when no item is stored.
        zButtonWithLoader.button?.setEnabled(isEnabled)
        currentData?.zButtonItemData?.isEnabled = isEnabled
        setData(currentData)
    }

    override fun setData(item: ZButtonItemRendererData?) {
        // The item is stored before the null check, so a null item clears currentData and leaves
        // the views as they were.
        currentData = item
        if (item == null) {
            return
        }
        val data = item.zButtonItemData
        val context: Context = zButtonWithLoader.context
        val zTextColor: Int? = getColorFromData(context, data.buttonColor)
        // Width and height fall back to WRAP_CONTENT. These params replace whatever params the
        // wrapper had before.
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            data.widthType ?: FrameLayout.LayoutParams.WRAP_CONTENT,
            data.heightType ?: FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Margins and paddings are dimension resource ids, resolved to pixels through the context.
        layoutParams.bottomMargin = getDimensionPixelOffset(context, data.layoutConfigData.marginBottom)
        layoutParams.topMargin = getDimensionPixelOffset(context, data.layoutConfigData.marginTop)
        layoutParams.marginStart = getDimensionPixelOffset(context, data.layoutConfigData.marginStart)
        layoutParams.marginEnd = getDimensionPixelOffset(context, data.layoutConfigData.marginEnd)
        zButtonWithLoader.setLayoutParams(layoutParams)
        zButtonWithLoader.button?.setGravity(data.gravity)
        val textSize: Int
        val fontData = data.fontData
        // With font data, the weight comes from the font's text type. Without it, the value
        // derived from buttonDimension is passed as the weight instead.
        if (fontData != null) {
            zButtonWithLoader.button?.setTextFontWeight(
                ZTextView.getTextFontWeightFromTextType(
                    getTextSizeFromData(fontData)
                )
            )
        } else {
            // 400 is chosen only when the inner button is null. In that case the following safe
            // call does nothing.
            textSize = if (zButtonWithLoader.button != null) zButtonWithLoader.button?.let {
                getTextSizeForButtonDimension(
                    it, getButtonDimensionSize(
                        data.buttonDimension
                    )
                )
            }!! else 400
            zButtonWithLoader.button?.setTextFontWeight(textSize)
        }
        // For continuous icons the text color follows this precedence: staticColor, then the
        // resolved buttonColor, then the secondary text color. An isEnabled of false switches to
        // grey, while null counts as enabled. Example: isEnabled null, no staticColor and a
        // buttonColor resolving to X gives X.
        if (data.isIconContinuous) {
            val textColor =
                if (data.staticColor != null) data.staticColor else zTextColor
            val iContinuousColor =
                if (data.isEnabled != false) (textColor ?: getSecondaryTextColor(context)) else ContextCompat.getColor(
                    context,
                    R.color.z_color_button_grey
                )
            // The styled text is saved into the data before buildButtonData runs, so the
            // ButtonData built next carries it.
            data.modifiedCharSequence =
                setUpContinuousIconView(
                    data.text?.text,
                    iContinuousColor, data.suffixIcon?.code, data.prefixIcon?.code
                )
            // In this branch the ButtonData is only stored on the button. The other branch passes
            // it through setButtonDataWithVisibility and setMaxLinesAndEllipsize.
            zButtonWithLoader.button?.currentData = buildButtonData(data)
        } else {
            val buttonData: ButtonData = buildButtonData(data)
            zButtonWithLoader.setButtonDataWithVisibility(buttonData)
            zButtonWithLoader.setMaxLinesAndEllipsize(buttonData)
            // Font padding is included only when underline data is present.
            if (zButtonWithLoader.button != null) zButtonWithLoader.button!!.includeFontPadding =
                data.underlineButtonData != null
        }
        zButtonWithLoader.button?.buttonType = getButtonViewType(data.buttonType)
        zButtonWithLoader.button?.buttonDimension = getButtonDimensionSize(data.buttonDimension)
        // Link color precedence runs: buttonColor, then fontTextColour, then staticColor, then the
        // secondary text color.
        val linkColor = zTextColor ?: getColorFromData(
            context,
            data.fontTextColour
        ) ?: data.staticColor ?: getSecondaryTextColor(
            context
        )
        zButtonWithLoader.button
            ?.buttonColor = linkColor!!
        // When both icons are set, the suffix icon's color wins. Drawables use that icon color if
        // it is set, and otherwise linkColor.
        val iconData: IconData? = if (data.suffixIcon != null) data.suffixIcon else data.prefixIcon
        val drawableLinkColor: Int? =
            if (iconData != null && iconData.color != null) getColorFromData(
                context,
                iconData.color
            ) else null
        // A data strokeColor takes precedence over staticStrokeColor. When neither is set, the
        // stroke is not touched here.
        if (data.strokeColor != null) {
            zButtonWithLoader.button?.strokeColor =
                ColorStateList.valueOf(
                    getColorFromData(
                        context,
                        data.strokeColor
                    )!!
                )
        } else if (data.staticStrokeColor != null) {
            zButtonWithLoader.button?.strokeColor =
                ColorStateList.valueOf(
                    data.staticStrokeColor!!
                )
        }
        zButtonWithLoader.button?.setCompoundDrawableTintList(
            ColorStateList.valueOf(
                if (drawableLinkColor != null) drawableLinkColor else linkColor!!
            )
        )
        // This padding goes on the wrapper view. The item view's padding is handled at the end,
        // from spacingConfigData.
        val paddingStart =
            getDimensionPixelOffset(context, data.layoutConfigData.paddingStart)
        val paddingTop =
            getDimensionPixelOffset(context, data.layoutConfigData.paddingTop)
        val paddingEnd =
            getDimensionPixelOffset(context, data.layoutConfigData.paddingEnd)
        val paddingBottom =
            getDimensionPixelOffset(context, data.layoutConfigData.paddingBottom)
        zButtonWithLoader.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
        val gradient = data.gradientColorData
        // A gradient forces the text color to fontTextColour or white. It also overwrites the
        // gradient's corner radius with sushi_spacing_base, changing the data object itself. The
        // background tint is cleared so the gradient drawable is drawn untinted.
        if (gradient != null) {
            zButtonWithLoader.button?.setTextColor(
                getColorFromData(
                    context,
                    data.fontTextColour
                ) ?: context.getResources().getColor(R.color.sushi_white)
            )
            gradient.cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.sushi_spacing_base).toFloat()
            zButtonWithLoader.button?.setBackgroundTintList(null)
            zButtonWithLoader.button?.setBackgroundDrawable(
                gradient.getLinearGradientColorDrawable(
                    context, orientation = GradientDrawable.Orientation.LEFT_RIGHT
                )
            )
        }
        // A null isEnabled means enabled. Both the wrapper and the inner button get the same
        // state.
        zButtonWithLoader.setEnabled(if (data.isEnabled == null) true else data.isEnabled!!)
        zButtonWithLoader.button?.setEnabled(if (data.isEnabled == null) true else data.isEnabled!!)
        // The listener is replaced on every bind, so it always captures the current data and item
        // id.
        bindClickListener(data, item.id)
        zButtonWithLoader.showLoader(item.shouldShowLoader)
        zButtonWithLoader.button?.setCornerRadiusInternal(
            getDimensionPixelOffset(
                context,
                data.cornerRadius
            )
        )
        // With no spacing config, the padding is reset to zero so a recycled view does not keep
        // spacing from an earlier item.
        item.spacingConfigData.let {
            if (it != null) setPaddingFromSpacingConfigData(itemView, it)
            else itemView.setPadding(0, 0, 0, 0)
        }
    }

    private fun bindClickListener(data: ZButtonItemData, snippetId: String?) {
        // The listener is set on the wrapper, not on the inner button.
        zButtonWithLoader.setOnClickListener { v ->
            handleButtonClick(
                data,
                this,
                snippetId,
                v
            )
        }
    }

    val zButton: ZButtonWithLoader
        get() = zButtonWithLoader

    companion object {
        /**
         * The click is tracked whether or not an action exists. The action is dispatched only when
         * both the action and the listener are present. Its interactionId and snippetIdentifier
         * are written onto the action object itself. The second argument is true only when the
         * identifier is OPEN_O2_MENU.
         */
        private fun handleButtonClick(
            data: ZButtonItemData,
            holder: ZButtonItemViewHolder,
            snippetId: String?,
            v: View
        ) {
            AtomicUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(data)
            if (data.action != null && holder.actionListener != null) {
                data.action?.interactionId = data.id
                data.action?.snippetIdentifier = snippetId
                data.action?.let {
                    holder.actionListener.onActionItemClicked(
                        it, data.identifier === ZButtonItemDataIdentifier.OPEN_O2_MENU
                    )
                }
            }
            // This runs on every click, with or without an action, and clears the pressed state
            // after 100 ms.
            holder.zButtonWithLoader.postDelayed({ resetPressedState(holder) }, 100L)
        }

        private fun resetPressedState(holder: ZButtonItemViewHolder) {
            holder.zButtonWithLoader.isPressed = false
        }
    }
}
