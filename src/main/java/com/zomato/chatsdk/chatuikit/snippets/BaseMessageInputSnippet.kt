package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.atoms.ChatInputTextField
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.colorData.MessageInputSnippetColors
import com.zomato.chatsdk.chatuikit.data.colorData.MessageInputSnippetUiConfig
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard as hideViewKeyboard
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

/**
 * The message bar under a chat: a text field, the send control of the subclass, an optional bottom
 * text, a participant switch and a line that tells who is typing. Sending is allowed while the
 * window allows it and the text is not blank.
 */
abstract class BaseMessageInputSnippet @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    interface BaseMessageInputInteraction {
        fun messageSnippetRightIconClicked(text: String, replyData: ReplyData?, rightIconType: ChatInputSnippet.RightIconTypes)
    }

    abstract fun getLayoutId(): Int

    open val minLinesForInputSnippet: Int = 1
    open val maxLinesForInputSnippet: Int = 4

    @set:JvmName("assignBaseMessageInputInteraction")
    var baseMessageInputInteraction: BaseMessageInputInteraction? = null

    val interaction: BaseMessageInputInteraction?
        get() = baseMessageInputInteraction

    var replyData: ReplyData? = null
    var messageInputBoxColors: MessageInputSnippetColors? = null
        private set
    var participantsData: TextData? = null
        private set
    private var sendingAllowed = true
    private var audioWhenTextEmpty = false
    private var typingFeatureEnabled = false

    init {
        orientation = VERTICAL
        inflate(ctx, getLayoutId(), this)
    }

    val inputTextArea: View? = findViewById(R.id.input_text_area)
    val inputTextField: ChatInputTextField? = findViewById(R.id.input_text_field)
    private val bottomText: ZTextView? = findViewById(R.id.bottom_text)
    private val typingText: ZTextView? = findViewById(R.id.typing_text)
    private val switchParticipant: ZTextView? = findViewById(R.id.switch_participant)
    private val hideTypingRunnable = Runnable { hideTypingContainer() }

    init {
        inputTextField?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    enableRightButton()
                }
            })
        }
    }

    // The line limits of a subclass are read here, once its own fields are set.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!linesConfigured) {
            inputTextField?.minLines = minLinesForInputSnippet
            inputTextField?.maxLines = maxLinesForInputSnippet
        }
    }

    private var linesConfigured = false

    @get:JvmName("inputTextValue")
    val inputText: CharSequence?
        get() = getInputText()

    fun getInputText(): CharSequence? = inputTextField?.text

    fun setText(text: String?) {
        inputTextField?.setText(text)
        inputTextField?.setSelection(inputTextField.text?.length ?: 0)
    }

    @set:JvmName("assignInputHintText")
    var inputHintText: String? = null
        set(value) {
            field = value
            inputTextField?.hint = value.orEmpty()
        }

    fun setInputHintText(hintText: String?) {
        inputHintText = hintText
    }

    fun setBaseMessageInputInteraction(interaction: BaseMessageInputInteraction?) {
        baseMessageInputInteraction = interaction
    }

    /**
     * With forceChange the window's permission to send becomes isEnabled; the answer is whether
     * sending can happen now.
     */
    open fun enableRightButton(isEnabled: Boolean = sendingAllowed, forceChange: Boolean = false): Boolean {
        if (forceChange) sendingAllowed = isEnabled
        val enabled = isEnabled && sendingAllowed && !inputTextField?.text.isNullOrBlank()
        updateSendButtonState(enabled)
        return enabled
    }

    open fun updateSendButtonState(isEnabled: Boolean) {}

    open fun resetSnippet() {
        inputTextField?.setText("")
        replyData = null
        enableRightButton()
    }

    open fun setColorConfig(messageInputBoxColors: MessageInputSnippetColors?) {
        this.messageInputBoxColors = messageInputBoxColors
        messageInputBoxColors ?: return
        ChatUiKit.getColor(context, messageInputBoxColors.textColor)?.let { inputTextField?.setTextColor(it) }
        ChatUiKit.getColor(context, messageInputBoxColors.placeholderColor)?.let { inputTextField?.setHintTextColor(it) }
        ChatUiKit.getColor(context, messageInputBoxColors.bgColor)?.let { setBackgroundColor(it) }
    }

    fun setMessageInputBoxConfigs(config: MessageInputSnippetUiConfig?) {
        config ?: return
        config.minInputLines?.let { inputTextField?.minLines = it; linesConfigured = true }
        config.maxInputLines?.let { inputTextField?.maxLines = it; linesConfigured = true }
    }

    fun setBottomText(text: ZTextData?) {
        bottomText?.setTextData(text)
    }

    fun setBackendConfigData(typingFeatureEnabled: Boolean?, typingSubscriptionThrottle: Long?, typingPublishingThrottle: Long?) {
        this.typingFeatureEnabled = typingFeatureEnabled == true
    }

    fun setAudioWhenTextFieldEmpty(shouldShowAudio: Boolean) {
        audioWhenTextEmpty = shouldShowAudio
    }

    fun isAudioWhenTextFieldEmpty(): Boolean = audioWhenTextEmpty

    /** Shows who is typing, and hides the line again after a few seconds without news. */
    fun showAutoHideTypingIndicator(text: TextData?) {
        typingText?.setTextDataWithMarkdown(ZTextData.create(type = 12, textData = text))
        removeCallbacks(hideTypingRunnable)
        postDelayed(hideTypingRunnable, TYPING_INDICATOR_TIMEOUT_MS)
    }

    fun hideTypingContainer() {
        removeCallbacks(hideTypingRunnable)
        typingText?.visibility = GONE
    }

    fun setSwitchParticipantData(text: TextData?) {
        participantsData = text
        switchParticipant?.setTextData(ZTextData.create(type = 13, textData = text))
    }

    fun removeSwitchParticipantData() {
        switchParticipant?.visibility = GONE
    }

    fun setSwitchParticipantsVisibility(isVisible: Boolean) {
        switchParticipant?.visibility = if (isVisible && participantsData != null) VISIBLE else GONE
    }

    fun isSwitchParticipantVisible(): Boolean = switchParticipant?.visibility == VISIBLE

    fun hideKeyboard(context: Context?) {
        hideViewKeyboard(context)
    }

    companion object {
        const val TYPING_INDICATOR_TIMEOUT_MS = 5000L
    }
}
