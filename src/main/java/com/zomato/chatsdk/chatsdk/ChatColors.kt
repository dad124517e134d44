/*
 * Looks up the colors of message bubbles, reply quotes, delivery ticks, banners and window
 * controls in ChatSdkSettings.colorConfig, reading it on every call and holding no state of its
 * own. The owner-based lookups read the incoming-message config for OwnerType.RECEIVER and the
 * outgoing-message config for any other owner. Most lookups return a nullable ColorData that is
 * null whenever the config or any level of its path is missing, leaving the default to the caller.
 * The few that take a Context resolve straight to an Int color and fall back to a fixed resource
 * or theme token instead. The last functions are aliases or property forms of earlier ones.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.utils.getResolvedColorToken

object ChatColors {
    /**
     * The flag is inverted before it reaches getThemeColor, so an incoming bubble passes false and
     * an outgoing one passes true.
     */
    fun getBubbleBgColor(isIncomingBubble: Boolean): ColorData? {
        return ChatSdkMessageHelper.getThemeColor(
            "colors.bubbleBg",
            isIncomingBubble.not()
        )
    }

    fun getOwnerBgColor(owner: OwnerType): ColorData? {
        return if (owner == OwnerType.RECEIVER) {
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.bgColor
        } else {
            getOutgoingBgColor()
        }
    }

    /**
     * The theme's titleColor wins and the color config is only the fallback. Unlike
     * getBubbleBgColor, RECEIVER passes true here, not the inverse.
     */
    fun getOwnerTextColor(owner: OwnerType): ColorData? {
        return if (owner == OwnerType.RECEIVER) {
            ChatSdkMessageHelper.getThemeColor("colors.titleColor", true)
                ?: ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.textColor
        } else {
            ChatSdkMessageHelper.getThemeColor("colors.titleColor", false)
                ?: getOutgoingTextColor()
        }
    }

    fun getOwnerUnsupportedMessageColor(owner: OwnerType): ColorData? {
        return if (owner == OwnerType.RECEIVER) {
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.unsupportedTextColor
        } else {
            ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.unsupportedTextColor
        }
    }

    /**
     * A RECEIVER reads incomingMessage.borderColor directly, while any other owner goes through
     * getOutgoingBorderColor.
     */
    fun getOwnerBorderColor(owner: OwnerType): ColorData? {
        return if (owner == OwnerType.RECEIVER) {
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.borderColor
        } else {
            getOutgoingBorderColor()
        }
    }

    /**
     * The early return on a null config yields the same null as the safe-call chain would.
     */
    fun getOutgoingBgColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.outgoingMessage?.bgColor
    }

    fun getOutgoingTextColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.outgoingMessage?.textColor
    }

    fun getOutgoingLinkAttributesColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.outgoingMessage?.linkAttributesColor
    }

    fun getOutgoingBorderColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.outgoingMessage?.borderColor
    }

    fun getOutgoingUsernameColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.outgoingMessage?.usernameColor
    }

    fun getIncomingUsernameColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.incomingMessage?.usernameColor
    }

    fun getOutgoingControlsColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.outgoingMessage?.controlsColor
    }

    fun getOwnerControlsColor(owner: OwnerType): ColorData? {
        return if (owner == OwnerType.RECEIVER) {
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.controlsColor
        } else {
            getOutgoingControlsColor()
        }
    }

    fun getOwnerLinkAttributesColor(owner: OwnerType): ColorData? {
        return if (owner == OwnerType.RECEIVER) {
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.linkAttributesColor
        } else {
            getOutgoingLinkAttributesColor()
        }
    }

    /**
     * A null status gives null without touching the config. Every status, FAILED included, reads
     * the outgoingMessage statusIconColor block, since ticks show only on sent messages.
     */
    fun getDeliveryStatusColor(status: DeliveryStatus?): ColorData? {
        return status?.let {
            when (it) {
                DeliveryStatus.SENDING -> {
                    ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.statusIconColor?.sending
                }

                DeliveryStatus.SENT -> {
                    ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.statusIconColor?.sent
                }

                DeliveryStatus.DELIVERED -> {
                    ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.statusIconColor?.delivered
                }

                DeliveryStatus.READ -> {
                    ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.statusIconColor?.read
                }

                DeliveryStatus.FAILED -> {
                    ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.statusIconColor?.failed
                }
            }
        }
    }

    /**
     * Returns a resolved Int. When the configured jump-to-recent border is missing or ChatUiKit
     * can't resolve it, the color falls back to the sushi_grey_100 resource.
     */
    fun getIncomingBorderOrBorderColor(context: Context): Int {
        return ChatUiKit.getColor(
            ctx = context,
            colorData = ChatSdkSettings.colorConfig?.windowComponents?.jumpRecentControlColor?.borderColor
        ) ?: ChatUiKit.getColor(
            context,
            R.color.sushi_grey_100
        )
    }

    /**
     * Falls back to the theme's COLOR_SURFACE_PRIMARY token rather than a fixed resource, so it
     * follows the current theme when the config gives no color.
     */
    fun getJumpRecentBgColor(context: Context): Int {
        return ChatUiKit.getColor(
            ctx = context,
            colorData = ChatSdkSettings.colorConfig?.windowComponents?.jumpRecentControlColor?.bgColor
        ) ?: context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY)
    }

    fun getSystemMessageTextColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.systemMessage?.textColor
    }

    fun getSystemMessageLinksColor(): ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.messaging?.systemMessage?.linksColor
    }

    /**
     * Falls back to the sushi_white resource when no permission-banner icon color is configured or
     * it can't be resolved.
     */
    fun getPermissionBannerIconColor(context: Context): Int {
        return ChatUiKit.getColor(
            ctx = context,
            colorData = ChatSdkSettings.colorConfig?.windowComponents?.permissionBanner?.iconColor
        ) ?: ChatUiKit.getColor(
            context,
            R.color.sushi_white
        )
    }

    fun getPermissionBannerTextColor() : ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.windowComponents?.permissionBanner?.textColor
    }

    @JvmStatic
    fun getErrorBannerBgColor() : ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.windowComponents?.errorBannerColor?.bgColor
    }

    @JvmStatic
    fun getErrorBannerTitleColor() : ColorData? {
        val colorConfig = ChatSdkSettings.colorConfig ?: return null
        return colorConfig.windowComponents?.errorBannerColor?.titleColor
    }

    /**
     * The mapping is crossed. When isIncoming is true, this reads the outgoingMessage reply
     * container, and when false the incomingMessage one. The reply text, username and background
     * lookups below follow the same crossing.
     */
    fun getReplyHorizontalSeparatorColor(isIncoming: Boolean): ColorData? {
        return if (isIncoming) {
            ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.replyContainer?.horizontalSeparatorColor
        }else{
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.replyContainer?.horizontalSeparatorColor
        }
    }

    // The vertical separator is configured on the message bubble itself, not on its reply container.
    fun getVerticalSeparatorColor(isIncoming: Boolean): ColorData? {
        return if (isIncoming) {
            ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.verticalSeparatorColor
        }else{
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.verticalSeparatorColor
        }
    }

    /**
     * Same crossed mapping as getReplyHorizontalSeparatorColor. For example, isIncoming = false
     * reads incomingMessage.replyContainer.textColor.
     */
    fun getReplyTextColor(isIncoming: Boolean): ColorData? {
        return if (isIncoming) {
            ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.replyContainer?.textColor
        }else{
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.replyContainer?.textColor
        }
    }

    fun getReplyUsernameColor(isIncoming: Boolean): ColorData? {
        return if (isIncoming) {
            ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.replyContainer?.usernameColor
        }else{
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.replyContainer?.usernameColor
        }
    }

    fun getReplyBgColor(isIncoming: Boolean): ColorData? {
        return if (isIncoming) {
            ChatSdkSettings.colorConfig?.messaging?.outgoingMessage?.replyContainer?.bgColor
        }else{
            ChatSdkSettings.colorConfig?.messaging?.incomingMessage?.replyContainer?.bgColor
        }
    }

    /**
     * The accent and secondary aliases below map onto the vertical and horizontal separator
     * lookups, so they keep the crossed incoming/outgoing mapping too.
     */
    fun getReplyOwnerNameColor(isIncoming: Boolean): ColorData? = getReplyUsernameColor(isIncoming)

    fun getReplyOwnerAccentColor(isIncoming: Boolean): ColorData? = getVerticalSeparatorColor(isIncoming)

    fun getReplyOwnerSecondaryColor(isIncoming: Boolean): ColorData? = getReplyHorizontalSeparatorColor(isIncoming)

    /**
     * Media tint shares the owner's controls color, so a RECEIVER gets
     * incomingMessage.controlsColor.
     */
    fun getOwnerMediaTintColor(owner: OwnerType): ColorData? = getOwnerControlsColor(owner)

    /**
     * Reuses the system message text color, so the border always matches the text.
     */
    fun getSystemMessageBorderColor(): ColorData? = getSystemMessageTextColor()

    fun getPermissionMessageColorData(): ColorData? = getPermissionBannerTextColor()

    // Property forms of the getters above, for the callers that read them as values.
    val outgoingBgColor: ColorData? @JvmName("outgoingBgColor") get() = getOutgoingBgColor()
    val outgoingBorderColor: ColorData? @JvmName("outgoingBorderColor") get() = getOutgoingBorderColor()
    val outgoingTextColor: ColorData? @JvmName("outgoingTextColor") get() = getOutgoingTextColor()
    val outgoingUsernameColor: ColorData? @JvmName("outgoingUsernameColor") get() = getOutgoingUsernameColor()
    val outgoingLinkAttributesColor: ColorData? @JvmName("outgoingLinkAttributesColor") get() = getOutgoingLinkAttributesColor()
    val outgoingControlsColor: ColorData? @JvmName("outgoingControlsColor") get() = getOutgoingControlsColor()
    val permissionBannerTextColor: ColorData? @JvmName("permissionBannerTextColor") get() = getPermissionBannerTextColor()
    val errorBannerBgColor: ColorData? @JvmName("errorBannerBgColor") get() = getErrorBannerBgColor()
    val errorBannerTitleColor: ColorData? @JvmName("errorBannerTitleColor") get() = getErrorBannerTitleColor()
}
