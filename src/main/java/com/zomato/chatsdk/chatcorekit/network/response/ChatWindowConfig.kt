/*
 * Holds the chat window settings that a server response carries, filled by Gson through the
 * SerializedName keys. Every field is nullable, so a missing key gives null rather than a parse
 * failure, and callers choose their own fallbacks.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.image.ImageData
import java.io.Serializable

/**
 * Not every parameter has a default, so Kotlin creates no no-argument constructor and Gson builds
 * instances without calling the constructor. The = null defaults therefore do not take effect for
 * Gson, though absent keys still stay null. Java serialization succeeds only if each non-null
 * nested object is itself Serializable.
 */
data class ChatWindowConfig(
        @SerializedName("retryScreenRetriesCount") @Expose val retryScreenRetriesCount: Int?,
        @SerializedName("chat_bg_image") @Expose val chatBgImage: ImageData?,
        @SerializedName("bubble_type") @Expose val bubbleType: String?,
        @SerializedName("template_type") @Expose val templateType: String?,
        @SerializedName("input_snippet_type") @Expose val inputSnippetType: String?,
        @SerializedName("typing_bubble") @Expose val typingBubble: TypingBubble?,
        @SerializedName("blue_tick_display_enabled") @Expose val blueTickDisplayEnabled: Boolean?,
        @SerializedName("timestamp_display_enabled") @Expose val timestampDisplayEnabled: Boolean?,
        @SerializedName("allow_email_message") @Expose val allowEmailMessage: Boolean?,
        @SerializedName("should_display_day_section_header") @Expose val shouldDisplayDaySectionHeader: Boolean?,
        @SerializedName("disabled_send_message_banner") @Expose val disableSendMessageBannerData: DisableSendMessageBannerData? = null,
        @SerializedName("failed_message_banner") @Expose val failedMessageBannerData: DisableSendMessageBannerData? = null,
        @SerializedName("should_call_deferred_app_config") @Expose val shouldCallDeferredAppConfig: Boolean?,
        @SerializedName("watermark_bottom_view") @Expose val watermarkBottomView: WatermarkBottomViewData? = null,
) : Serializable {
    /**
     * Nothing in this class checks bubble_type or template_type against these values, so any other
     * string is kept as received.
     */
    companion object {
        const val BUBBLE_TYPE_V1 = "bubble_type_v1"
        const val BUBBLE_TYPE_V2 = "bubble_type_v2"
        const val CHAT_TYPE_TEMPLATE = "chat"
        const val CHAT_TYPE_TEMPLATE_V2 = "chat_v2"
    }
}
