/*
 * Groups optional color sets for parts of the chat window, each read from its own camelCase JSON
 * key: the input box, reply container, jump-to-recent control, error banners and permission
 * banner.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The errorBannerColor and botErrorBannerColor fields share one type but come from separate keys,
 * so each banner can be styled on its own.
 */
data class WindowComponentsColor(
    @Expose @SerializedName("messageInputBox") val messageInputBox: MessageInputBoxColor?,
    @Expose @SerializedName("replyContainer") val replyContainer: ReplyContainerColor?,
    @Expose @SerializedName("jumpRecentControlColor") val jumpRecentControlColor: JumpRecentControlColor?,
    @Expose @SerializedName("errorBannerColor") val errorBannerColor: ErrorBannerColor?,
    @Expose @SerializedName("botErrorBannerColor") val botErrorBannerColor: ErrorBannerColor?,
    @Expose @SerializedName("permissionBanner") val permissionBanner: PermissionBannerColor?
) : Serializable
