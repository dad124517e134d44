/*
 * Binds an AlertData model onto a popup dialog layout. It sets the background, a header image or
 * icon glyph, a Lottie animation, the title, subtitle and message texts, up to three action
 * buttons with their separators, and a bottom text strip. View references are looked up once when
 * the holder is built, and setData does all the binding; most of its sections set both the shown
 * and the hidden state. Button clicks go to the CustomPopupDialogCommunicator first and then to
 * click tracking through SnippetCoreUiKit's bridge. setUpButtons builds an icon-and-text label
 * through setUpContinuousIconView when an action has icons.
 */
package com.zomato.ui.atomiclib.utils.rv

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.TextIconSupportUtils
import com.zomato.ui.atomiclib.utils.clipTopView
import com.zomato.ui.atomiclib.utils.clipView
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getAccentColor
import com.zomato.ui.atomiclib.utils.getButtonDimensionSize
import com.zomato.ui.atomiclib.utils.getButtonViewType
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getTextAlignment
import com.zomato.ui.atomiclib.utils.setGradientOrBgColor
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setLayoutSize
import com.zomato.ui.atomiclib.utils.setMarginFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.init.SnippetCoreUiKit
import com.zomato.ui.snippet.core.R

class CustomPopupDialogVH(val itemView: View, private val communicator: CustomPopupDialogCommunicator) {

    /**
     * Views typed as nullable may be missing from the inflated layout. The non-null ones must
     * exist, because assigning a null platform value to a non-null Kotlin property throws while
     * the holder is being constructed.
     */
    private val container: LinearLayout? = itemView.findViewById(R.id.container)
    private val alertImage: ZRoundedImageView = itemView.findViewById(R.id.alert_image)
    private val bgImage: ZRoundedImageView = itemView.findViewById(R.id.bg_image)
    private val flBottomContainer: FrameLayout = itemView.findViewById(R.id.fl_bottom_container)
    private val fullImage: ZRoundedImageView = itemView.findViewById(R.id.full_image)
    private val fullBgImage: ZRoundedImageView = itemView.findViewById(R.id.full_bg_image)
    private val lottieAnimationView: ZLottieAnimationView = itemView.findViewById(R.id.lottie_animation_view)
    private val negativeButton: ZButton = itemView.findViewById(R.id.negative_button)
    private val neutralButton: ZButton = itemView.findViewById(R.id.neutral_button)
    private val popupIcon: ZIconFontTextView? = itemView.findViewById(R.id.popup_icon)
    private val popupMessage: ZTextView? = itemView.findViewById(R.id.popup_message)
    private val popupTitle : ZTextView? = itemView.findViewById(R.id.popup_title)
    private val popupSubTitle2 : StaticTextView? = itemView.findViewById(R.id.popup_subtitle2)
    private val positiveButton: ZButton = itemView.findViewById(R.id.positive_button)
    private val separator1: View? = itemView.findViewById(R.id.separator1)
    private val separator2: View? = itemView.findViewById(R.id.separator2)
    private val separator3: View? = itemView.findViewById(R.id.separator3)
    private val tvBottomContainer: ZTextView? = itemView.findViewById(R.id.tv_bottom_container)
    private val popupSubtitle1: ZTextView? = itemView.findViewById(R.id.popup_subtitle1)
    private val popupMessageLeftImage: ZRoundedImageView = itemView.findViewById(R.id.popup_message_left_image)
    /**
     * One radius drives the popup background, the image clipping and the bottom container's
     * rounded corners.
     */
    val cornerRadius = itemView.context.resources.getDimension(R.dimen.size_12)
    val dimen80  = itemView.context.resources.getDimension(R.dimen.size_80).toInt()
    /**
     * Fallback width and height for the message's left image when its data gives no size.
     */
    val dimen14  = itemView.context.resources.getDimension(R.dimen.dimen_14).toInt()
    /**
     * Fallback Lottie width and height when the animation data gives no size.
     */
    val dimen100  = itemView.context.resources.getDimension(R.dimen.size_100).toInt()

    /**
     * Buttons with a prefix or suffix icon get a hand-built label with icon spans. The icon colour
     * is white for type "solid"; otherwise it is the button's colour data or the themeColor400
     * attribute. Buttons without icons delegate to setButtonData plus their layoutConfig margins
     * and padding. The icon path does not apply layoutConfig.
     */
    private fun setUpButtons(zButton: ZButton, buttonData: ButtonData) {
        if(buttonData.prefixIcon!=null||buttonData.suffixIcon!=null){
            val color = when (buttonData.type) {
                "solid" -> {
                    Color.WHITE
                }
                else -> {
                    getColorFromData(zButton.context, buttonData.color)
                        ?: ResourceThemeResolver.getThemedColorFromAttr(itemView.context, R.attr.themeColor400)
                }
            }
            setUpContinuousIconView(buttonData.text,color,buttonData.suffixIcon?.code,buttonData.prefixIcon?.code,zButton)
            // Type and size are applied after the spanned text is set, so that path still gets the
            // styling that setButtonData would give.
            zButton.buttonType = getButtonViewType(buttonData.type)
            zButton.buttonDimension = getButtonDimensionSize(buttonData.size)
            // Text colour is overridden only when the button's colour data resolves; otherwise the
            // button keeps its own text colour.
            getColorFromData(zButton.context, buttonData.color)?.let {
                zButton.setTextColor(it)
            }
        } else {
            zButton.setButtonData(buttonData)
            zButton.setMarginFromLayoutConfigData(buttonData.layoutConfig)
            zButton.setPaddingFromLayoutConfigData(buttonData.layoutConfig)
        }
    }

    /**
     * Example: prefix "a", text "Pay", suffix "b" gives "$  Pay  $" with codes [a, b]. With only a
     * suffix it gives "Pay  $" with codes [b]. Empty or null codes add neither a placeholder nor a
     * code.
     */
    private fun setUpContinuousIconView(
        text: String?,
        color: Int,
        suffixIcon: String?,
        prefixIcon: String?,
        zButton: ZButton
    ){
        // Each "$" marks the place of the next icon code in the text
        val finalText = StringBuilder()
        val iconCodes = mutableListOf<String>()
        if (!prefixIcon.isNullOrEmpty()) {
            finalText.append("$  ")
            // The prefix code is added before the suffix code so that the list order matches the
            // order of the placeholders in the text.
            iconCodes.add(prefixIcon)
        }
        finalText.append(text)
        if (!suffixIcon.isNullOrEmpty()) {
            finalText.append("  $")
            iconCodes.add(suffixIcon)
        }
        zButton.setText(
            TextIconSupportUtils.getTextForTV(
                zButton.context,
                finalText,
                iconCodes.toTypedArray(),
                null,
                null,
                false,
                textSize = zButton.context.getDimensionPixelOffset(R.dimen.sushi_textsize_300).toFloat(),
                textColor = color
            )
        )
    }

    /**
     * A null alertData is accepted. Each section then falls back to its default, mostly hiding the
     * optional views and centring the texts.
     */
    fun setData(alertData: AlertData?) {
        // The background uses bgColor with its transparency. If bgColor is missing or does not
        // resolve, it falls back to the surface-primary colour token.
        itemView.setRoundedRectangleBackgroundDrawable(
            (getColorFromDataWithTransparency(
                itemView.context,
                alertData?.bgColor
            ) ?: itemView.context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY)),
            cornerRadius
        )
        // The icon glyph is used only when there is no image. The alert image view is not touched
        // in this branch.
        if (alertData?.image == null) {
            popupIcon?.let { view ->
                view.setText(alertData?.icon?.code)
                view.setTextColor(
                    getColorFromData(itemView.context, alertData?.icon?.color)
                        ?: itemView.context.getAccentColor()
                )
                // Visibility is decided after setText, so a null or blank icon code hides the
                // glyph view.
                view.visibility = if (view.text.isNullOrBlank()) View.GONE else View.VISIBLE
            }
        } else {
            // Width is applied whenever it is given. Height is applied only when it is positive,
            // so a height of 0 or null keeps the layout's own height.
            alertData?.image?.let { alertImage ->
                alertImage.width?.let { width ->
                    this.alertImage.layoutParams.width = dpToPX(width)
                }
            }

            alertData?.image?.let {
                val height = it.height
                if (height != null && height > 0) {
                    this.alertImage.layoutParams.height = dpToPX(height)
                }
            }

            setImageDataWithVisibility(
                this.alertImage,
                alertData?.image
            )
        }

        setImageDataWithVisibility(fullImage, alertData?.fullImage)
        setImageDataWithVisibility(fullBgImage, alertData?.fullBgImage)

        // A full background image is clipped on all corners only when it is present. The full
        // image and the bg image are always clipped on the top only.
        if (alertData?.fullBgImage != null) {
            clipView(fullBgImage, cornerRadius, 0)
        }

        clipTopView(fullImage, cornerRadius)

        // Title, subtitle1 and message all use text type 25 with markdown and the default text
        // colour attribute. Gravity comes from the data's alignment, or is centred if none is set.
        popupTitle?.let {
            setTextDataWithMarkdown(
                    it,
                    ZTextData.create(
                        25,
                        textData = alertData?.title,
                        colorAttr = R.attr.color_text_default
                    )
                )
            it.gravity  = alertData?.title?.alignment?.let { align -> getTextAlignment(align) } ?: Gravity.CENTER

        }

        // Subtitle2 is a StaticTextView, so it goes through the staticviews setTextData extension
        // and gets no markdown handling.
        if(popupSubTitle2!=null){
            popupSubTitle2.setTextData(ZTextData.create(
                25,
                textData = alertData?.subtitle2,
                colorAttr = R.attr.color_text_default))
            popupSubTitle2.gravity  = alertData?.subtitle2?.alignment?.let { align -> getTextAlignment(align) } ?: Gravity.CENTER

        }

        setImageDataWithVisibility(bgImage, alertData?.bgImage)

        clipTopView(bgImage, cornerRadius)

        popupMessage?.let {
            setTextDataWithMarkdown(it, ZTextData.create(
                25,
                textData = alertData?.message,
                colorAttr = R.attr.color_text_default
            ))
            it.setGravity(
                alertData?.message?.alignment?.let { align -> getTextAlignment(align) } ?: Gravity.CENTER
            )
        }

        // Subtitle1 is shown only when its data is non-null, and it is hidden otherwise.
        alertData?.subtitle1?.let { subtitle1 ->
            popupSubtitle1?.setVisibility(View.VISIBLE)
            popupSubtitle1?.let {
                setTextDataWithMarkdown(
                    it,
                    ZTextData.create(
                        25,
                        textData = subtitle1,
                        colorAttr = R.attr.color_text_default
                    )
                )
            }
        } ?: run {
            popupSubtitle1?.setVisibility(View.GONE)
        }

        // Example: width 20 and height null give dpToPX(20) by dimen14. The size is set only when
        // messageLeftImage exists; the next call decides visibility.
        alertData?.messageLeftImage?.let {
            popupMessageLeftImage.layoutParams.width = it.width?.let { width -> dpToPX(width) } ?: run {
                dimen14
            }
            popupMessageLeftImage.layoutParams.height = it.height?.let { height -> dpToPX(height) } ?: run {
                dimen14
            }
        }

        setImageDataWithVisibility(popupMessageLeftImage, alertData?.messageLeftImage)

        // The let block yields the view only for a non-blank URL. apply then returns the non-null
        // view, so the elvis branch runs, hiding the view, only when there is no URL.
        lottieAnimationView?.let {
            if (alertData?.image?.animationData?.url.isNullOrBlank()) null else lottieAnimationView
        }?.apply {
            // The animation's width and height are converted to Int before dpToPX; each falls back
            // to dimen100.
            setLayoutSize(
                this,
                alertData?.image?.animationData?.width?.let { dpToPX(it.toInt()) } ?: dimen100,
                alertData?.image?.animationData?.height?.let { dpToPX(it.toInt()) } ?: dimen100,
            )
            setVisibility(View.VISIBLE)
            setAnimationFromUrl(alertData?.image?.animationData?.url)
            // If the data has no repeat count, it uses -1, which Lottie treats as infinite
            // repeats.
            setRepeatCount(alertData?.image?.animationData?.repeatCount ?: -1)
        }?:lottieAnimationView.setVisibility(View.GONE)

        // separator1 is hidden when hideSeparator1 is true. If hideSeparator1 is null, it is
        // hidden only when separator1Visibility is explicitly false. For example, null and null
        // leave it visible.
        alertData?.positiveAction?.let {action ->
            positiveButton?.setVisibility(View.VISIBLE)
            separator1?.setVisibility(
                if (alertData.hideSeparator1 ?: (alertData.separator1Visibility == false)) View.GONE else View.VISIBLE
            )

            // Only separator1 gets colour or gradient styling, with sushi_grey_200 as its default.
            separator1?.setGradientOrBgColor(alertData.separator1ColorData, alertData.separator1GradientColorData, defaultColor = ContextCompat.getColor(itemView.context, R.color.sushi_grey_200))

            setUpButtons(positiveButton, action)
            // The communicator runs before tracking, and tracking is skipped when the action
            // disables click tracking.
            positiveButton.setOnClickListener {
                communicator.onPositiveButtonClicked(action)
                if (!action.disableClickTracking()) {
                    SnippetCoreUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(action)
                }
            }
        } ?: run {
            // When there is no action, both the button and its separator are hidden, so a reused
            // view does not keep the state from an earlier setData call.
            positiveButton.setVisibility(View.GONE)
            separator1?.setVisibility(View.GONE)
        }

        // The same rules as the positive action apply, using separator2's flags. This separator
        // gets no colour styling.
        alertData?.negativeAction?.let {action ->
            negativeButton.setVisibility(View.VISIBLE)

            separator2?.setVisibility(
                if (alertData.hideSeparator2 ?: (alertData.separator2Visibility == false)) View.GONE else View.VISIBLE
            )

            setUpButtons(negativeButton, action)
            negativeButton.setOnClickListener {
                communicator.onNegativeButtonClicked(action)
                if (!action.disableClickTracking()) {
                    SnippetCoreUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(action)
                }
            }
        } ?: run {
            negativeButton.setVisibility(View.GONE)
            separator2?.setVisibility(View.GONE)
        }

        // The same rules apply again with separator3's flags, and neutral clicks go to
        // onNeutralButtonClicked.
        alertData?.neutralAction?.let {action ->
            neutralButton.setVisibility(View.VISIBLE)

            separator3?.setVisibility(
                if (alertData.hideSeparator3 ?: (alertData.separator3Visibility == false)) View.GONE else View.VISIBLE
            )

            setUpButtons(neutralButton, action)
            neutralButton.setOnClickListener {
                communicator.onNeutralButtonClicked(action)
                if (!action.disableClickTracking()) {
                    SnippetCoreUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(action)
                }
            }
        } ?: run {
            neutralButton.setVisibility(View.GONE)
            separator3?.setVisibility(View.GONE)
        }


        // Only the last four radius values are set, giving the bottom strip rounded corners that
        // match the popup's bottom edge.
        getColorFromData(
            itemView.context,
            alertData?.bottomContainer?.bgColor
        )?.let {
            flBottomContainer.setPartiallyRoundedRectangleBackgroundDrawable(
                it,
                floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
            )
        } ?: run {
            // Without a resolved colour, the background is reset to transparent so that an earlier
            // colour does not stay.
            flBottomContainer.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_transparent
                )
            )
        }

        // The strip and its text view are shown only when bottomContainer and its titleData are
        // both present. The text uses type 13.
        alertData?.bottomContainer?.let { bottomContainer ->
            bottomContainer.titleData?.let {
                titleData ->
                tvBottomContainer?.setVisibility(View.VISIBLE)
                flBottomContainer.setVisibility(View.VISIBLE)
                tvBottomContainer?.let {
                    setTextData(it, ZTextData.create(
                        13,
                        textData = titleData
                    ))
                }
            } ?: run {
                tvBottomContainer?.setVisibility(View.GONE)
                flBottomContainer.setVisibility(View.GONE)
            }

        } ?: run {
            tvBottomContainer?.setVisibility(View.GONE)
            flBottomContainer.setVisibility(View.GONE)
        }

        // A full background image adds loose top and bottom padding to the container. This padding
        // is not removed when later data has no full background image.
        if(alertData?.fullBgImage!=null){
            container?.setPaddingDimens(
                bottom = R.dimen.sushi_spacing_loose,
                top = R.dimen.sushi_spacing_loose
            )
        }

    }

    companion object{
        private const val LOTTIE_DEFAULT_REPEAT_COUNT: Int = 2
    }
}
