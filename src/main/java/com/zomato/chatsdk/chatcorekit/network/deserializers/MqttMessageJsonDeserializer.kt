/*
 * Decodes one MQTT payload into MqttMessageData by reading its type string and parsing the data
 * element with the class that type names. The mapping is a fixed when table over TypeTokens. An
 * unknown type is logged and yields null data, but the type string is still kept in the result.
 * message and updateMessage both produce MessageBody, and actions produces a list.
 */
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

class MqttMessageJsonDeserializer: JsonDeserializer<MqttMessageData> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MqttMessageData {
        val jsonObject = json?.asJsonObject
        // A missing or null type falls to the else branch and is logged with the text null.
        val type = getValueFromJsonObject(jsonObject, "type", String::class.java)
        val elementData = jsonObject?.get("data")
        // Type strings are matched exactly, case included; for example, lastSeenEvent must keep
        // its capital letters to reach MqttLastSeenEvent.
        val jsonElementDataClass: Type? = when(type) {
            "message" -> MqttMessageToken().type
            "event" -> MqttEventToken().type
            "lastSeenEvent" -> MqttLastSeenEventToken().type
            "blueTickMessages" -> MqttBlueTickMessagesToken().type
            "session" -> MqttSessionToken().type
            "updateMessage" -> MqttUpdateMessageToken().type
            "actions" -> MqttActionsToken().type
            "typingEvents" -> MqttTypingEventsToken().type
            "callbackSession" -> MqttCallbackSessionToken().type
            "callbackUnreadMessage" -> MqttCallbackUnreadMessageToken().type
            "callbackAgainButton" -> MqttCallbackAgainButtonToken().type
            "custom" -> MqttCustomToken().type
            else -> {
                ZChatSDKLogger.trackJumboLogs("UNSUPPORTED_MQTT_MESSAGE", hashMapOf("type" to "$type"))
                null
            }
        }
        // Parsing is skipped when no type matched. Otherwise deserializeJsonElement receives the
        // data element, which is null when the key is absent.
        val data = jsonElementDataClass?.let { deserializeJsonElement(elementData , it) }
        // The result carries the type string even when data is null.
        return MqttMessageData(data, type)
    }
}

/**
 * message and updateMessage decode to the same MessageBody type and differ only in the type string
 * kept beside the data.
 */
private class MqttMessageToken : TypeToken<MessageBody>()
private class MqttEventToken : TypeToken<MqttEvent>()
private class MqttLastSeenEventToken : TypeToken<MqttLastSeenEvent>()
private class MqttBlueTickMessagesToken : TypeToken<BlueTickMessage>()
private class MqttSessionToken : TypeToken<ChatSessionPubSubChannel>()
private class MqttUpdateMessageToken : TypeToken<MessageBody>()
/**
 * This token's target is a generic container. Subclassing TypeToken keeps the List element type
 * ChatBaseAction at runtime, which a plain class literal cannot express.
 */
private class MqttActionsToken : TypeToken<List<ChatBaseAction>>()
private class MqttTypingEventsToken : TypeToken<MqttTypingEvent>()
private class MqttCallbackSessionToken : TypeToken<CallbackSession>()
private class MqttCallbackUnreadMessageToken : TypeToken<UnreadMessageMqttData>()
private class MqttCallbackAgainButtonToken : TypeToken<ButtonData>()
private class MqttCustomToken : TypeToken<ChatCoreResponse>()
