/*
 * Serializable startup values for a chat screen: payload, conversation and session ids, context,
 * MQTT auth and six optional topic configs, which collectMqttConfigs gathers into one list.
 */
package com.zomato.chatsdk.repositories.data

import com.zomato.chatsdk.utils.helpers.MqttAuthData
import com.zomato.chatsdk.utils.helpers.MqttTopicConfig

import java.io.Serializable

data class ChatSDKMainActivityInitData(
    var payloadArgs: Serializable? = null,
    var conversationId: String? = null,
    var sessionId: String? = null,
    var conversationContext: String? = null,
    var mqttAuthData: MqttAuthData? = null,
    var userMqttConfig: MqttTopicConfig? = null,
    var conversationMqttConfig: MqttTopicConfig? = null,
    var conversationUserMqttConfig: MqttTopicConfig? = null,
    var typingMqttConfig: MqttTopicConfig? = null,
    var userChannelMqttConfig: MqttTopicConfig? = null,
    var partnerClientMqttConfig: MqttTopicConfig? = null
): Serializable {

    /**
     * Adds the non-null configs in a fixed order: user, conversation, conversation-user, typing,
     * user channel, partner client; with only user and typing set it returns [user, typing], and
     * with none set it returns an empty list.
     */
    fun collectMqttConfigs(): ArrayList<MqttTopicConfig> {
        val mqttList = arrayListOf<MqttTopicConfig>()
        userMqttConfig?.let { mqttList.add(it) }
        conversationMqttConfig?.let { mqttList.add(it) }
        conversationUserMqttConfig?.let { mqttList.add(it) }
        typingMqttConfig?.let { mqttList.add(it) }
        userChannelMqttConfig?.let { mqttList.add(it) }
        partnerClientMqttConfig?.let { mqttList.add(it) }
        return mqttList
    }
}
