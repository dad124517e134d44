package com.zomato.chatsdk.chatuikit.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.setCircularBackground
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AgentDetailsViewData
import com.zomato.chatsdk.chatuikit.molecules.data.MessageCountData
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZCircularImageView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData

class AgentDetailsView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(ctx, attrs, defStyle, defStyleRes) {

    private var interaction: AgentDetailsViewInteraction? = null

    private val agentName: ZTextView?
    private val agentSubtitle: ZTextView?
    private val chatButton: ZButton?
    private val callButton: ZButton?
    private val agentImage: ZCircularImageView?
    private val subtitleLottie: ZLottieAnimationView?
    private val chatIcon: ZIconFontTextView?
    private val callIcon: ZIconFontTextView?
    private val callButtonContainer: LinearLayout?
    private val messageCount: ZTextView?

    init {
        inflate(ctx, R.layout.chat_agent_details_view, this)

        agentName = findViewById(R.id.agent_name)
        agentSubtitle = findViewById(R.id.agent_subtitle)
        chatButton = findViewById(R.id.chat_button)
        callButton = findViewById(R.id.call_button)
        agentImage = findViewById(R.id.agent_image)
        subtitleLottie = findViewById(R.id.subtitle_lottie)
        chatIcon = findViewById(R.id.chat_icon)
        val chatButtonContainer: LinearLayout? = findViewById(R.id.chat_button_container)
        callIcon = findViewById(R.id.call_icon)
        callButtonContainer = findViewById(R.id.call_button_container)
        messageCount = findViewById(R.id.message_count)

        // Rounded surface background with a subtle border
        val bgColor = getColorFromData(
            context,
            ColorData(bucketData = BucketData(ColorToken.COLOR_SURFACE_PRIMARY))
        ) ?: ChatUiKit.getColor(context, R.color.sushi_white)
        setRoundedRectangleBackgroundDrawableWithStroke(
            this@AgentDetailsView,
            backgroundColor = bgColor,
            cornerRadius = ChatUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_base).toFloat(),
            strokeColor = getColorFromData(
                context,
                ColorData(bucketData = BucketData(ColorToken.COLOR_BORDER_SUBTLE))
            ) ?: ChatUiKit.getColor(context, R.color.sushi_grey_300),
            strokeWidth = ChatUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_pico)
        )

        chatButtonContainer?.setOnClickListener {
            interaction?.onChatButtonClicked()
        }
        chatButton?.setOnClickListener {
            interaction?.onChatButtonClicked()
        }
        callButtonContainer?.setOnClickListener {
            interaction?.onCallButtonClicked()
        }
        callButton?.setOnClickListener {
            interaction?.onCallButtonClicked()
        }
    }

    fun setInteraction(interaction: AgentDetailsViewInteraction) {
        this.interaction = interaction
    }

    fun setData(data: AgentDetailsViewData) {
        agentName?.setTextData(
            ZTextData.create(
                type = 24,
                textData = data.agentName,
                colorAttr = R.attr.color_text_default
            )
        )
        agentSubtitle?.setTextData(
            ZTextData.create(
                type = 23,
                textData = data.agentSubtitle,
                colorRes = R.color.sushi_grey_600
            )
        )

        data.lottieUrl?.let {
            subtitleLottie?.visibility = View.VISIBLE
            subtitleLottie?.setAnimationFromUrl(it)
        } ?: run { subtitleLottie?.visibility = View.GONE }
        setMessageCount(data.messageCount)
        setLeftButtonData(data.leftButton)
        setRightButtonData(data.rightButton)
        agentImage?.setImageDataWithVisibility(data.agentImage)
    }

    private fun setLeftButtonData(leftButton: ButtonData?) {
        chatIcon?.setIconData(
            leftButton?.prefixIcon?.apply {
                fontSize = fontSize ?: "800"
                color = color ?: ColorData("blue", "500")
            },
        )
        chatButton?.setButtonDataWithVisibility(
            leftButton?.apply {
                type = type ?: "text"
                size = size ?: "medium"
                color = color ?: ColorData("blue", "500")
                prefixIcon = null
            }
        )
    }

    fun setRightButtonData(rightButton: ButtonData?) {
        callIcon?.setIconData(
            rightButton?.prefixIcon?.apply {
                fontSize = fontSize ?: "800"
                color = color ?: ColorData("blue", "500")
            },
        )
        callButton?.setButtonDataWithVisibility(
            rightButton?.apply {
                type = type ?: "text"
                size = size ?: "medium"
                color = color ?: ColorData("blue", "500")
                prefixIcon = null
            }
        )

        if (rightButton?.isActionDisabled == 1) {
            callButton?.isEnabled = false
            callIcon?.isEnabled = false
            callButtonContainer?.isEnabled = false
            ChatUiKit.getColor(context, ColorData("grey", "500"))?.let { color ->
                callIcon?.setTextColor(color)
            }
        } else {
            callButton?.isEnabled = true
            callIcon?.isEnabled = true
            callButtonContainer?.isEnabled = true
        }
    }

    fun setUnreadMessageData(
        leftActionButton: ButtonData?,
        messageCount: MessageCountData?
    ) {
        setLeftButtonData(leftActionButton)
        setMessageCount(messageCount)
    }

    private fun setMessageCount(messageCountData: MessageCountData?) {
        messageCountData?.let {
            messageCount?.visibility = View.VISIBLE
            messageCount?.text = it.count.toString()
            ChatUiKit.getColor(context, it.color)?.let { color ->
                messageCount?.setTextColor(color)
            }
            messageCount?.setCircularBackground(
                ChatUiKit.getColor(context, it.bgColor) ?: ChatUiKit.getColor(context, R.color.sushi_red_500)
            )
        } ?: run { messageCount?.visibility = View.GONE }
    }

    interface AgentDetailsViewInteraction {
        fun onCallButtonClicked()

        fun onChatButtonClicked()
    }
}
