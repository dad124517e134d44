/*
 * Builds its whole view in code from an InitModel read out of the arguments. The root is a dimmed
 * full-screen frame whose click closes the fragment, and it holds a white vertical card pushed
 * down by the bubble's offset. The card gets one row of icons when there are any, then one button
 * per entry, in order. Icon taps only log and close, while button taps pass their click action to
 * the listener captured in onAttach and then close.
 */
package com.zomato.chatsdk.activities.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.utils.setIconData
import java.io.Serializable

/**
 * Opens over the chat on a long-pressed bubble: a row of feedback icons and the message's buttons
 * (copy, ...), at the bubble's height. A button hands its action to the host; a tap anywhere
 * closes it.
 */
class MessageFeedbackFragment : Fragment() {

    interface OnActionListener {
        fun onActionCompleted(action: ActionItemData?)
    }

    /** The pressed bubble, the icons and buttons to offer, the bubble's top in pixels and the conversation id. */
    data class InitModel(
        val bubbleData: BaseBubbleData,
        val icons: List<IconData>?,
        val bottomButtons: List<ButtonData>?,
        val bubbleTop: Float,
        val conversationId: String?,
    ) : Serializable

    /**
     * Null when the attached context does not implement OnActionListener; button taps then only
     * close.
     */
    private var listener: OnActionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnActionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // A missing or mistyped argument leaves model null: the card stays empty and sits at the
        // top.
        val model = arguments?.getSerializable(INIT_MODEL_KEY) as? InitModel
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        model?.icons?.takeIf { it.isNotEmpty() }?.let { icons ->
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            icons.forEach { icon ->
                row.addView(ZIconFontTextView(context).apply {
                    setIconData(icon)
                    setOnClickListener {
                        // The icon's code and the bubble's message id go into the log. The
                        // listener is not called for icons.
                        ZChatSDKLogger.trackJumboLogs(
                            "MESSAGE_FEEDBACK_ICON_CLICKED",
                            hashMapOf("icon" to icon.code.toString(), "message_id" to model.bubbleData.messageId)
                        )
                        close()
                    }
                })
            }
            card.addView(row)
        }
        model?.bottomButtons?.forEach { button ->
            card.addView(ZButton(context).apply {
                setButtonData(button)
                setOnClickListener {
                    // Called before close, so the host gets the action, which may be null, before
                    // the pop is requested.
                    listener?.onActionCompleted(button.clickAction)
                    close()
                }
            })
        }
        return FrameLayout(context).apply {
            setBackgroundColor(DIM_COLOR)
            setOnClickListener { close() }
            addView(card, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL).apply {
                // The float offset is cut toward zero and then kept non-negative: 340.9 becomes
                // 340, and -12.7 becomes -12 and then 0.
                topMargin = (model?.bubbleTop ?: 0f).toInt().coerceAtLeast(0)
            })
        }
    }

    /**
     * The isAdded check keeps a late click from reaching parentFragmentManager, which throws once
     * the fragment is not attached to one.
     */
    private fun close() {
        if (isAdded) parentFragmentManager.popBackStack()
    }

    companion object {
        const val INIT_MODEL_KEY = "message_feedback_fragment_init_model"
        /**
         * Black at alpha 0x66, which is 102 of 255, about 40 percent opaque.
         */
        private val DIM_COLOR = Color.argb(0x66, 0, 0, 0)
    }
}
