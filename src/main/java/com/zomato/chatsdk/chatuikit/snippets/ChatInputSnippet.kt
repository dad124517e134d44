/*
 * Bottom message bar for the chat window: it routes taps to the host through the interaction it
 * inherits, which is cast to MessageInputSnippetInteraction for the attachment callbacks. The left
 * button either asks the host for its attachment sheet or toggles the preview icon container,
 * depending on whether that container's list has any items. The right icon keeps the type the
 * caller asked for, but the glyph it shows and the action it sends come from currentRightIconType,
 * which looks at the text field each time. setRightIconType and enableRightButton both redraw the
 * icon, and a send click resets the bar after the host is told.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter

/**
 * The chat window's message bar: an attachment button on the left that opens the preview icons,
 * the text field, and a right icon that sends the typed text, or records audio when the field is
 * empty and audio is on.
 */
class ChatInputSnippet @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseMessageInputSnippet(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * iconRes is a string resource holding an icon-font glyph, which refreshRightIcon passes to
     * setText.
     */
    enum class RightIconTypes(val iconRes: Int) {
        SEND_ICON(R.string.icon_font_send),
        AUDIO_ICON(R.string.icon_font_mic)
    }

    /**
     * Callers cast the inherited interaction with as?, so a host that only implements
     * BaseMessageInputInteraction gets no preview or attachment callbacks.
     */
    interface MessageInputSnippetInteraction : BaseMessageInputInteraction {
        fun onPreviewIconClicked(icon: AttachmentIcon, initialInputText: String, initialReplyData: ReplyData?)

        /** The attachment button when no preview icons are set: the host opens its attachment sheet. */
        fun onAttachmentButtonClicked(initialInputText: String, initialReplyData: ReplyData?)
    }

    /**
     * Each view may be absent, so every use goes through ?. and a missing id leaves that part of
     * the bar inert.
     */
    private val leftButton: ZIconFontTextView? = findViewById(R.id.left_button)
    private val rightIcon: ZIconFontTextView? = findViewById(R.id.right_icon)
    private val previewIcons: AttachmentContainer? = findViewById(R.id.preview_icons)
    /**
     * This is the requested type, not the one shown. AUDIO_ICON is only shown while the text is
     * blank.
     */
    private var rightIconType = RightIconTypes.SEND_ICON

    override fun getLayoutId(): Int = R.layout.chat_input_snippet

    /**
     * The setter is renamed on the JVM so it does not clash with setLeftButtonVisibility(Boolean)
     * below, which has the same signature.
     */
    @set:JvmName("assignLeftButtonVisibility")
    var leftButtonVisibility: Boolean = false
        set(value) {
            field = value
            leftButton?.visibility = if (value) VISIBLE else GONE
            // Hiding the button also hides the container, so the icons cannot stay open without
            // the button that toggles them.
            if (!value) previewIcons?.visibility = GONE
        }

    init {
        leftButton?.setOnClickListener {
            // A null adapter makes this comparison false, so a container with no RecyclerView is
            // toggled rather than sending the attachment callback.
            if (previewIconsAdapter?.itemCount == 0) {
                (interaction as? MessageInputSnippetInteraction)?.onAttachmentButtonClicked(inputText?.toString().orEmpty(), replyData)
            } else {
                // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
                previewIcons?.visibility = if (previewIcons?.visibility == VISIBLE) GONE else VISIBLE
            }
        }
        previewIcons?.setInteraction(object : AttachmentContainer.AttachmentContainerInteraction {
            override fun attachmentIconClicked(icon: AttachmentIcon) {
                // The container closes before the host hears of the tap.
                previewIcons.visibility = GONE
                (interaction as? MessageInputSnippetInteraction)?.onPreviewIconClicked(icon, inputText?.toString().orEmpty(), replyData)
            }
        })
        rightIcon?.setOnClickListener { onRightIconClicked() }
        // The init block comes after the view fields, which Kotlin initialises in textual order.
        // Assigning the property runs its setter, so the views start hidden.
        leftButtonVisibility = false
        // Draws the first glyph and colour, since rightIconType's initial value alone changes no
        // view.
        setRightIconType(RightIconTypes.SEND_ICON)
    }

    fun setLeftButtonVisibility(isVisible: Boolean) {
        leftButtonVisibility = isVisible
    }

    fun setRightIconType(type: RightIconTypes) {
        rightIconType = type
        refreshRightIcon()
    }

    /** The window hands the whole list on each update: it replaces the icons shown. */
    fun addPreviewIconList(icons: List<AttachmentIconData>) {
        // The list is replaced whole. The container's visibility is left as it is.
        previewIconsAdapter?.setItems(icons)
    }

    fun removePreviewIcons() {
        previewIconsAdapter?.setItems(emptyList())
        previewIcons?.visibility = GONE
    }

    /** The icon list of the preview container. */
    private val previewIconsAdapter: UniversalAdapter?
        get() = previewIcons?.children?.filterIsInstance<RecyclerView>()?.firstOrNull()?.adapter as? UniversalAdapter

    fun getChatReplyData(): ReplyData? = replyData

    /** The icon the bar shows now: audio while the text is empty and audio is asked for. */
    fun currentRightIconType(): RightIconTypes =
        if (rightIconType == RightIconTypes.AUDIO_ICON && inputText.isNullOrBlank()) RightIconTypes.AUDIO_ICON
        else RightIconTypes.SEND_ICON

    override fun enableRightButton(isEnabled: Boolean, forceChange: Boolean): Boolean {
        val enabled = super.enableRightButton(isEnabled, forceChange)
        refreshRightIcon()
        return enabled
    }

    override fun updateSendButtonState(isEnabled: Boolean) {
        // With audio shown, the icon stays usable even when sending is off. For example, blank
        // text with audio requested and isEnabled false gives enabled and alpha 1, while typed
        // text with isEnabled false gives disabled and alpha 0.4.
        rightIcon?.isEnabled = isEnabled || currentRightIconType() == RightIconTypes.AUDIO_ICON
        rightIcon?.alpha = if (rightIcon?.isEnabled == true) 1f else DISABLED_ALPHA
    }

    private fun refreshRightIcon() {
        val type = currentRightIconType()
        rightIcon?.setText(type.iconRes)
        // The box's own rightIconColor is used when it resolves, and the kit accent colour
        // otherwise.
        rightIcon?.setTextColor(ChatUiKit.getColor(context, messageInputBoxColors?.rightIconColor) ?: ChatUiKit.getAccentColor(context))
    }

    private fun onRightIconClicked() {
        val type = currentRightIconType()
        // Surrounding whitespace is dropped before the text reaches the host, so "  hi " becomes
        // "hi".
        val text = inputText?.toString()?.trim().orEmpty()
        // Only sending is gated on the base check. A mic press always reaches the host.
        if (type == RightIconTypes.SEND_ICON && !enableRightButton()) return
        interaction?.messageSnippetRightIconClicked(text, replyData, type)
        // Audio clicks leave the typed text and reply data in place.
        if (type == RightIconTypes.SEND_ICON) resetSnippet()
    }

    companion object {
        private const val DISABLED_ALPHA = 0.4f
    }
}
