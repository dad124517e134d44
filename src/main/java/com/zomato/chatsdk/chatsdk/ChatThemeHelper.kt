package com.zomato.chatsdk.chatsdk

import androidx.appcompat.app.AppCompatDelegate
import com.zomato.chatsdk.chatcorekit.network.response.MessageLevelThemingConfigs
import com.zomato.chatsdk.chatuikit.data.colorData.ChatColorData
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.data.ColorData

/**
 * Colours from the server's custom theme: the variation for the current mode ("DARK" when the app
 * or the host is in dark mode, else "LIGHT"), then the incoming or outgoing message's colour at a
 * path such as "colors.titleColor".
 */
object ChatThemeHelper {

    fun getThemeColor(path: String?, isIncomingMessage: Boolean): ColorData? {
        val message = getMessageTheme(isIncomingMessage)?.messageLevelColorsData ?: return null
        return when (path) {
            "colors.bubbleBg" -> message.bubbleBg
            "colors.accentColor" -> message.accentColor
            "colors.titleColor" -> message.titleColor
            "colors.subtitleColor" -> message.subTitleColor
            else -> null
        }
    }

    /**
     * The same colour as a ChatColorData that keeps its theme path and side, so the UI kit can ask
     * for the themed colour when it draws it. Null stays null.
     */
    fun toChatColorData(color: ColorData?, isIncomingMessage: Boolean): ColorData? {
        color ?: return null
        return ChatColorData(
            color.type, color.tint, color.transparency, color.alpha, color.bucketData, color.hex, color.path
        ).apply { isAnIncomingMessageConfig = isIncomingMessage }
    }

    private fun getMessageTheme(isIncomingMessage: Boolean): MessageLevelThemingConfigs? {
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val currentTheme = if (isNightMode || ChatSdk.sdkInitInterface?.isDarkModeEnabled == true) "DARK" else "LIGHT"
        val content = ChatSdkConfig.colorConfig?.customTheme?.variations
            ?.firstOrNull { it.themeType == currentTheme }?.themeContent ?: return null
        return if (isIncomingMessage) content.incomingMessage else content.outgoingMessage
    }
}
