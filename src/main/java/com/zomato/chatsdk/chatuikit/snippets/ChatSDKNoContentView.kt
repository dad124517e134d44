/*
 * A centered vertical layout for empty, error and loading states, with a title, a message, an
 * optional image, a center button, a bottom button and a progress bar tinted with the accent
 * color. setData stores the data and fills every part. setProgressBarVisibility switches between a
 * loading state and the content state, and rebinds the stored data when it returns to content.
 * Button clicks go to the interaction given by setInteraction, which is read at click time, so it
 * may be set before or after setData. Missing button style fields are filled with defaults written
 * into the caller's ButtonData.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.helpers.getAtopColorFilter
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.interaction.ChatSDKNoContentViewInterface
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setMarginFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setTextData

class ChatSDKNoContentView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes),
    ChatSDKNoContentViewInterface {
    private val bottomButton: ZButton
    private val centerButton: ZButton
    private val centerContent: LinearLayout
    private val centerImage: ZRoundedImageView
    private val messageView: ZTextView
    private val titleView: ZTextView
    private val progressBar: ProgressBar
    /**
     * Read inside the click listeners on each click, not captured when the listener is set.
     */
    private var interaction: ChatSDKNoContentViewInteraction? = null
    /**
     * Kept so that leaving the loading state can restore the content without the caller binding
     * again.
     */
    private var data: ChatSDKNoContentViewData? = null

    init {
        View.inflate(ctx, R.layout.no_content_view, this)
        bottomButton = findViewById(R.id.bottom_button)
        centerButton = findViewById(R.id.center_button)
        centerContent = findViewById(R.id.center_content)
        centerImage = findViewById(R.id.center_image)
        messageView = findViewById(R.id.ncv_message)
        titleView = findViewById(R.id.ncv_title)
        progressBar = findViewById(R.id.progressBar)
        gravity = Gravity.CENTER
        orientation = VERTICAL

        // Tints the spinner with the kit's accent color so it matches the accent-colored buttons.
        progressBar?.indeterminateDrawable?.colorFilter = getAtopColorFilter(ChatUiKit.getAccentColor(context))
        setBackgroundColor(
            getResolvedColorToken(
                context, ColorToken.COLOR_BACKGROUND_PRIMARY
            )
        )
    }

    /**
     * Passing true hides the content and bottom button. Passing false shows the content and calls
     * setData(data) to re-apply the bottom button. If no data was ever bound, that call returns
     * early and the bottom button stays hidden.
     */
    fun setProgressBarVisibility(setVisible: Boolean) {
        if (setVisible) {
            progressBar.visibility = View.VISIBLE
            centerContent.visibility = View.GONE
            bottomButton.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            centerContent.visibility = View.VISIBLE
            setData(data)
        }
    }

    /**
     * Reflects the current view state directly; no separate flag is kept.
     */
    val progressBarVisibility: Boolean
        get() = progressBar.visibility == View.VISIBLE

    val refreshButtonVisibility: Boolean
        get() = centerButton?.visibility == View.VISIBLE

    /**
     * True whenever the center content is shown, which includes after
     * setProgressBarVisibility(false).
     */
    val retryScreenVisibility: Boolean
        get() = centerContent.visibility == View.VISIBLE

    override fun setMessage(message: TextData?) {
        messageView?.run {
            // Title and message share the same text style code and default text color, so only
            // their content differs.
            setTextData(this, ZTextData.create(13, message, colorAttr = R.attr.color_text_default))
        }
    }

    override fun setTitle(title: TextData?) {
        titleView?.run {
            setTextData(this, ZTextData.create(13, title, colorAttr = R.attr.color_text_default))
        }
    }

    /**
     * A null argument is ignored, leaving the current content and the stored data untouched.
     */
    override fun setData(chatSDKNoContentViewData: ChatSDKNoContentViewData?) {
        if (chatSDKNoContentViewData == null) {
            return
        }
        data = chatSDKNoContentViewData
        setTitle(chatSDKNoContentViewData.title)
        setMessage(chatSDKNoContentViewData.message)
        // A resource id takes precedence: when centerImageRes is set, the image is forced visible
        // and centerImage data is never applied.
        data?.centerImageRes?.let { resId ->
            centerImage?.visibility = View.VISIBLE
            centerImage?.setImageResource(resId)
        } ?: run {
            centerImage?.let {
                setImageDataWithVisibility(
                    it,
                    data?.centerImage
                )
            }
        }
        setCenterButton(chatSDKNoContentViewData.centerButtonData)
        setBottomButton(chatSDKNoContentViewData.bottomButtonData)
    }

    override fun setInteraction(interaction: ChatSDKNoContentViewInteraction?) {
        this.interaction = interaction
    }

    /**
     * Defaults are assigned into buttonData itself, so a button with no type, size or background
     * becomes solid, large and accent-colored. The caller's object keeps these values. The click
     * listener is replaced on each bind.
     */
    private fun setBottomButton(buttonData: ButtonData?) {
        bottomButton?.apply {
            buttonData?.type = buttonData?.type ?: "solid"
            buttonData?.size = buttonData?.size ?: "large"
            buttonData?.bgColor = buttonData?.bgColor ?: ChatUiKit.getAccentColorData()
            setButtonDataWithVisibility(buttonData)
            setOnClickListener { interaction?.onBottomButtonClicked() }
        }
    }

    /**
     * The center button defaults to a text-style button with accent text color, and its margins
     * come from layoutConfig.
     */
    private fun setCenterButton(buttonData: ButtonData?) {
        centerButton?.apply {
            buttonData?.type = buttonData?.type ?: "text"
            buttonData?.color = buttonData?.color ?: ChatUiKit.getAccentColorData()
            setButtonDataWithVisibility(buttonData)
            setOnClickListener { interaction?.onCenterButtonClicked() }
            setMarginFromLayoutConfigData(centerButton, buttonData?.layoutConfig)
        }
    }
    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the clicks it
     * handles.
     */
    interface ChatSDKNoContentViewInteraction {
        fun onBottomButtonClicked() {}
        fun onCenterButtonClicked() {}
    }
}
