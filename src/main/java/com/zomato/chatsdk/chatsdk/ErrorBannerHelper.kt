package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.data.ErrorStateBannerData
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData

object ErrorBannerHelper {

    fun buildErrorStateBanner(
        isMqttError: Boolean,
        showRetry: Boolean,
        noInternetBannerText: TextData,
        mqttBannerText: TextData
    ): ErrorStateBannerData {
        // The no-internet banner always carries a retry button. showRetry only affects the MQTT
        // banner.
        return if (!isMqttError) {
            ErrorStateBannerData(
                priority = 100,
                text = noInternetBannerText,
                icon = IconData(
                    code = "e9b5",
                    color = ChatColors.errorBannerTitleColor
                ),
                retryButton = buildRetryButton(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry) ?: ""),
                bgColor = ChatColors.errorBannerBgColor
            )
        } else {
            ErrorStateBannerData(
                priority = 100,
                text = mqttBannerText,
                icon = IconData(
                    code = "e82c",
                    color = ChatColors.errorBannerTitleColor
                ),
                retryButton = if (showRetry) buildRetryButton(
                    ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry) ?: ""
                ) else null,
                bgColor = ChatColors.errorBannerBgColor
            )
        }
    }

    /**
     * Shared retry style: an outline button whose text and border use the banner title color over
     * the banner background.
     */
    fun buildRetryButton(buttonText: String) = ButtonData().apply {
        type = "outline"
        text = buttonText
        color = ChatColors.errorBannerTitleColor
        bgColor = ChatColors.errorBannerBgColor
        borderColor = ChatColors.errorBannerTitleColor
        size = "small"
    }
}
