/*
 * Holds the chat SDK's app-wide configuration as parsed by Gson from a JSON response, with one
 * nullable section per feature, such as attachments, messaging, MQTT, typing, presence and rate
 * limiting. Every property is nullable, so a key missing from the JSON leaves its section null,
 * and callers must null-check before use.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keys mix camelCase and snake_case, so each SerializedName must match the server key exactly.
 * Java serialization of this object needs every non-null nested config to be Serializable too, or
 * it throws NotSerializableException.
 */
data class AppConfigs(
    @SerializedName("attachment")
    @Expose val attachmentConfig: AttachmentConfig?,

    @SerializedName("messageReply")
    @Expose val messageReplyConfig: MessageReplyConfig?,

    @SerializedName("message")
    @Expose val messageConfig: MessageConfig?,

    @SerializedName("messageInfo")
    @Expose val messageInfoConfig: MessageInfoConfig?,

    @SerializedName("mqtt")
    @Expose val mqttAppConfig: MqttAppConfig?,

    @SerializedName("readReceipt")
    @Expose val readReceiptConfig: ReadReceiptConfig?,

    @SerializedName("typingFeature")
    @Expose val typingIndicatorConfig: TypingIndicatorConfig?,

    @SerializedName("chatWindow")
    @Expose val chatWindowConfig: ChatWindowConfig?,

    @SerializedName("messageInputSnippet")
    @Expose val messageInputSnippetConfig: MessageInputSnippetConfig?,

    @SerializedName("permissionStrings")
    @Expose val permissionStrings: PermissionStringConfig?,

    @SerializedName("colorConfig")
    @Expose val colorConfig: ColorConfig?,

    @SerializedName("htmlConfig")
    @Expose val htmlConfig: HtmlConfig?,

    @SerializedName("rate_limiting_config")
    @Expose val rateLimitingConfig: RateLimitingConfig? = null,

    @SerializedName("presence")
    @Expose val presenceConfig: PresenceConfig?,

    @SerializedName("should_allow_content_updation")
    @Expose val shouldAllowContentUpdation: Boolean? = null,

    @SerializedName("should_hide_previous_messages")
    @Expose val shouldHidePreviousMessages: Boolean? = null
) : Serializable
