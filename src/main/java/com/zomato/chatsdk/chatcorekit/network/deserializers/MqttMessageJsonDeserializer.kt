package com.zomato.chatsdk.chatcorekit.network.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zomato.chatsdk.chatcorekit.network.response.BlueTickMessage
import com.zomato.chatsdk.chatcorekit.network.response.CallbackSession
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.response.MqttEvent
import com.zomato.chatsdk.chatcorekit.network.response.MqttLastSeenEvent
import com.zomato.chatsdk.chatcorekit.network.response.MqttMessageData
import com.zomato.chatsdk.chatcorekit.network.response.MqttTypingEvent
import com.zomato.chatsdk.chatcorekit.network.response.UnreadMessageMqttData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.deserializeJsonElement
import com.zomato.chatsdk.chatcorekit.utils.getValueFromJsonObject

import java.lang.reflect.Type

/**
 * Chooses the payload class for "data" from "type". Unknown types are logged and give null data,
 * but the type string is kept in the result.
 */
class MqttMessageJsonDeserializer: JsonDeserializer<MqttMessageData> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MqttMessageData {
        val jsonObject = json?.asJsonObject
        // "type" is matched case-sensitively against the literal strings below. A missing type
        // falls to the else branch.
        val type = getValueFromJsonObject(jsonObject, "type", String::class.java)
        val elementData = jsonObject?.get("data")
        val jsonElementDataClass: Type? = when(type) {
            "message" -> deserializeMessageClazz1().type
            "event" -> deserializeMessageClazz2().type
            "lastSeenEvent" -> deserializeMessageClazz3().type
            "blueTickMessages" -> deserializeMessageClazz4().type
            "session" -> deserializeMessageClazz5().type
            "updateMessage" -> deserializeMessageClazz6().type
            "actions" -> deserializeMessageClazz7().type
            "typingEvents" -> deserializeMessageClazz8().type
            "callbackSession" -> deserializeMessageClazz9().type
            "callbackUnreadMessage" -> deserializeMessageClazz10().type
            "callbackAgainButton" -> deserializeMessageClazz11().type
            "custom" -> deserializeMessageClazz12().type
            else -> {
                ZChatSDKLogger.trackJumboLogs("UNSUPPORTED_MQTT_MESSAGE", hashMapOf("type" to "$type"))
                null
            }
        }
        // When no class matched, "data" is never parsed, and MqttMessageData still receives the
        // original type.
        val data = jsonElementDataClass?.let { deserializeJsonElement(elementData , it) }
        return MqttMessageData(data, type)
    }
}

private class deserializeMessageClazz1 : TypeToken<MessageBody>()
private class deserializeMessageClazz2 : TypeToken<MqttEvent>()
private class deserializeMessageClazz3 : TypeToken<MqttLastSeenEvent>()
private class deserializeMessageClazz4 : TypeToken<BlueTickMessage>()
private class deserializeMessageClazz5 : TypeToken<ChatSessionPubSubChannel>()
private class deserializeMessageClazz6 : TypeToken<MessageBody>()
private class deserializeMessageClazz7 : TypeToken<List<ChatBaseAction>>()
private class deserializeMessageClazz8 : TypeToken<MqttTypingEvent>()
private class deserializeMessageClazz9 : TypeToken<CallbackSession>()
private class deserializeMessageClazz10 : TypeToken<UnreadMessageMqttData>()
private class deserializeMessageClazz11 : TypeToken<ButtonData>()
private class deserializeMessageClazz12 : TypeToken<ChatCoreResponse>()
