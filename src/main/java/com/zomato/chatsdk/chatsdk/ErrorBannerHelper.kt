/*
 * Builds the connection-error banner for chat, choosing between a no-internet variant and an MQTT
 * variant. Both variants share the same key, icon colour and background from ChatColors, and their
 * retry button comes from buildRetryButton.
 */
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
        // The no-internet banner always carries a retry button. The MQTT banner gets one only when
        // showRetry is true, otherwise rightButtonData is null. The retry label is empty when no
        // application context is set.
        return if (!isMqttError) {
            ErrorStateBannerData(
                key = 100,
                bannerText = noInternetBannerText,
                leftIconData = IconData(
                    _code = "e9b5",
                    color = ChatColors.errorBannerTitleColor
                ),
                rightButtonData = buildRetryButton(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry) ?: ""),
                backgroundColor = ChatColors.errorBannerBgColor
            )
        } else {
            ErrorStateBannerData(
                key = 100,
                bannerText = mqttBannerText,
                leftIconData = IconData(
                    _code = "e82c",
                    color = ChatColors.errorBannerTitleColor
                ),
                rightButtonData = if (showRetry) buildRetryButton(
                    ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry) ?: ""
                ) else null,
                backgroundColor = ChatColors.errorBannerBgColor
            )
        }
    }

    @JvmStatic
    fun buildRetryButton(buttonText: String) = ButtonData().apply {
        type = "outline"
        text = buttonText
        color = ChatColors.errorBannerTitleColor
        bgColor = ChatColors.errorBannerBgColor
        borderColor = ChatColors.errorBannerTitleColor
        size = "small"
    }
}
