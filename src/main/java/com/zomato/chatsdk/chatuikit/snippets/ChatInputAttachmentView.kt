/*
 * Builds the chat input's attachment row, which holds a strip of circular icon buttons followed by
 * a send button. setData rebuilds the icons from the given list. Icon clicks and send clicks are
 * forwarded to the current interaction, which can be replaced later because the listeners read it
 * only at click time. The send button's colour depends on a colour stored by
 * setMessageInputSnippetColor, and that colour is only applied on the next setRightButtonEnabled
 * call, so the colour should be set before enabling.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.molecules.data.MediaIconsConfig
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setMargin

class ChatInputAttachmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private var interaction: ChatInputAttachmentInteraction? = null
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Icon clicks carry the icon type and its optional media config; the send button reports a
     * bare click.
     */
    interface ChatInputAttachmentInteraction {
        fun onAttachmentIconClicked(icon: AttachmentIcon, mediaConfigs: MediaIconsConfig? = null)
        fun onRightButtonClicked()
    }

    /**
     * Every icon view is a square of this size.
     */
    private val iconSize: Int = resources.getDimensionPixelSize(R.dimen.size_48)
    /**
     * Read only when the send button is enabled; a null value falls back to the accent colour.
     */
    private var messageInputSnippetColor: ColorData? = null
    private val attachmentIconsList: LinearLayout?
    private val rightButton: ZButton?

    init {
        // The button text and click listener are set up once here rather than in setData.
        val view = inflate(getContext(), R.layout.layout_chat_input_attachment, this)
        attachmentIconsList = view.findViewById(R.id.attachment_icons_list)
        rightButton = view.findViewById(R.id.right_button)

        rightButton?.apply {
            text = context.resources.getString(R.string.chat_sdk_send)
            setOnClickListener {
                interaction?.onRightButtonClicked()
            }
        }
    }

    fun setData(
        allowedAttachmentIcons: List<AttachmentIconData>?
    ) {

        // A null or empty list leaves the strip empty.
        attachmentIconsList?.removeAllViews()

        // Entries without an icon are skipped but still consume an index. So if the entry at index
        // 0 has no icon, the first visible icon gets the micro start spacing.
        allowedAttachmentIcons?.forEachIndexed { index, data ->
            data.icon?.let { icon ->
                val view = ZIconFontTextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
                    gravity = Gravity.CENTER
                    // The glyph auto-sizes from 1px up to size_8 in 1px steps, so it fits inside
                    // the square.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        this,
                        1,
                        AtomicUiKit.getDimensionPixelOffset(R.dimen.size_8),
                        1,
                        TypedValue.COMPLEX_UNIT_PX
                    )

                    setIconData(ZIconData.create(icon))

                    // The icon's own colour is used when it resolves, otherwise the accent colour.
                    setTextColor(ChatUiKit.getColor(
                        context,
                        icon.color
                    )
                        ?: ChatUiKit.getAccentColor(
                            context
                        )
                    )

                    // Only index 0 gets no leading space, so icons are separated without indenting
                    // the row.
                    val startSpaceResId = if (index == 0) {
                        R.dimen.dimen_0
                    } else {
                        R.dimen.sushi_spacing_micro
                    }

                    setMargin(
                        startSpaceResId,
                        R.dimen.sushi_spacing_macro,
                        R.dimen.sushi_spacing_micro,
                        R.dimen.sushi_spacing_macro
                    )

                    // Each icon sits in a white circle with a grey 200 ring, pico spacing wide.
                    setCircularBackgroundDrawableWithStroke(
                        color = ChatUiKit.getColor(
                            context,
                            R.color.sushi_white
                        ),
                        strokeColor = ChatUiKit.getColor(
                            context,
                            R.color.sushi_grey_200
                        ),
                        strokeWidth = getDimensionPixelOffset(
                            context,
                            R.dimen.sushi_spacing_pico)
                    )

                    // A click is ignored when the entry has no iconType.
                    setOnClickListener {
                        data.iconType?.let { iconType ->
                            interaction?.onAttachmentIconClicked(iconType, data.mediaIconsConfig)
                        }
                    }
                }

                attachmentIconsList?.addView(view)
            }
        }
    }

    /**
     * Keeps the enabled state and the background colour in step.
     */
    fun setRightButtonEnabled(isEnabled: Boolean) {
        rightButton?.isEnabled = isEnabled
        setRightButtonColorProperties(isEnabled)
    }

    /**
     * Enabled uses the stored snippet colour or the accent colour. Disabled uses the init
     * interface's disabled colour or grey 300.
     */
    private fun setRightButtonColorProperties(isEnabled: Boolean) {
        if (isEnabled) {
            rightButton?.run {
                setBackgroundColor(
                    ChatUiKit.getColor(
                        context,
                        messageInputSnippetColor
                    )
                        ?: ChatUiKit.getAccentColor(
                            context
                        )
                )
            }
        } else {
            rightButton?.run {
                setBackgroundColor(
                    ChatUiKit.chatUiInitInterface?.getDisabledColor(context)
                        ?: ChatUiKit.getColor(
                            context,
                            R.color.sushi_grey_300
                        )
                )
            }
        }
    }

    /**
     * Takes effect for clicks made after this call, including on icons built earlier.
     */
    fun setChatInputAttachmentViewInteraction(interaction: ChatInputAttachmentInteraction?) {
        this.interaction = interaction
    }

    /**
     * Not applied immediately; it is used by the next setRightButtonEnabled(true) call.
     */
    fun setMessageInputSnippetColor(rightIconColor: ColorData?) {
        messageInputSnippetColor = rightIconColor
    }

}
