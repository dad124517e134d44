/*
 * Builds a MessageBody from a chat message JSON object, choosing the class for content.data from
 * the message's contentType. Only content version 1 is understood: each known contentType maps to
 * a TypeToken and unknown ones map to UnSupportedBubbleType. Any other version is logged and
 * leaves data null. The chosen type goes to deserializeJsonElement, then each top-level field is
 * read on its own through getValueFromJsonObject, and all are passed positionally to the
 * MessageBody constructor. Unsupported bubbles get a second log with identifying fields.
 */
package com.zomato.chatsdk.chatcorekit.network.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.AGENT_EMAIL_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.AUDIO_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.BOT_QUESTION
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.DATA_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.DOCUMENT_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.EMAIL_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.IMAGE_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.INITIAL_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.JOURNEY_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.JOURNEY_RESPONSE_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.LOCATION_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.SEPARATOR_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.SNIPPET_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.SYSTEM_MESSAGE_TEXT
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.TEXT_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.USER_ASSIGNMENT_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.USER_RESOLVE_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.USER_SYSTEM_MESSAGE_TEXT
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.VIDEO_MESSAGE
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes.ZIA_CARD
import com.google.gson.reflect.TypeToken
import com.zomato.chatsdk.chatcorekit.network.response.AudioMessageData
import com.zomato.chatsdk.chatcorekit.network.response.BubbleBottomContainer
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.DataMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.DocumentMessageData
import com.zomato.chatsdk.chatcorekit.network.response.EmailMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ImageMessageData
import com.zomato.chatsdk.chatcorekit.network.response.InteractiveJourneyMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.LocationMessageData
import com.zomato.chatsdk.chatcorekit.network.response.SeparatorMessageData
import com.zomato.chatsdk.chatcorekit.network.response.SnippetMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.SystemMessageTextData
import com.zomato.chatsdk.chatcorekit.network.response.TextMessageData
import com.zomato.chatsdk.chatcorekit.network.response.VideoMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotQuestionResponse
import com.zomato.chatsdk.chatcorekit.network.response.Events
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.response.MessageBodyContent
import com.zomato.chatsdk.chatcorekit.network.response.MessageBubbleProperties
import com.zomato.chatsdk.chatcorekit.network.response.ReactionData
import com.zomato.chatsdk.chatcorekit.network.response.SenderInfo
import com.zomato.chatsdk.chatcorekit.network.response.UnSupportedBubbleType
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.deserializeJsonElement
import com.zomato.chatsdk.chatcorekit.utils.getValueFromJsonObject
import com.zomato.ui.atomiclib.data.AlertData

import java.lang.reflect.Type

class MessageBodyJsonDeserializer : JsonDeserializer<MessageBody> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MessageBody {
        // A null json leaves jsonObject null, so every read below starts from null; a non-object
        // element makes asJsonObject throw.
        val jsonObject = json?.asJsonObject
        val contentType = getValueFromJsonObject(jsonObject, "contentType", String::class.java)
        val messageId = getValueFromJsonObject(jsonObject, "messageId", String::class.java)
        // content must be an object when present. A missing content key leaves contentObject,
        // version and dataElement all null.
        val contentObject = jsonObject?.get("content")?.asJsonObject
        val version = getValueFromJsonObject(contentObject, "version", Int::class.java)
        val dataElement = contentObject?.get("data")
        // Only version 1 selects a data class. Within it, any contentType not listed, null
        // included, maps to UnSupportedBubbleType, so a data object is still built.
        val jsonElementDataClass: Type? = if(version == 1) {
            // Several content types share one data class. initial_message reuses TextMessageData,
            // the four system and user status types share SystemMessageTextData, and email_message
            // and agent_email_message both read EmailMessageData.
            when (contentType) {
                SYSTEM_MESSAGE_TEXT -> SystemMessageTextToken().type
                TEXT_MESSAGE -> TextMessageToken().type
                VIDEO_MESSAGE -> VideoMessageToken().type
                USER_RESOLVE_MESSAGE -> UserResolveMessageToken().type
                USER_SYSTEM_MESSAGE_TEXT -> UserSystemMessageTextToken().type
                JOURNEY_MESSAGE -> JourneyMessageToken().type
                BOT_QUESTION -> BotQuestionToken().type
                USER_ASSIGNMENT_MESSAGE -> UserAssignmentMessageToken().type
                ZIA_CARD -> ZiaCardToken().type
                DATA_MESSAGE -> DataMessageToken().type
                IMAGE_MESSAGE -> ImageMessageToken().type
                SNIPPET_MESSAGE -> SnippetMessageToken().type
                // Journey responses are parsed as ChatSnippetResponseData, the same type that
                // ChatSnippetJsonDeserializer returns for snippets.
                JOURNEY_RESPONSE_MESSAGE -> JourneyResponseMessageToken().type
                INITIAL_MESSAGE -> InitialMessageToken().type
                AUDIO_MESSAGE -> AudioMessageToken().type
                EMAIL_MESSAGE, AGENT_EMAIL_MESSAGE -> EmailMessageToken().type
                DOCUMENT_MESSAGE -> DocumentMessageToken().type
                SEPARATOR_MESSAGE -> SeparatorMessageToken().type
                LOCATION_MESSAGE -> LocationMessageToken().type
                else -> UnsupportedMessageToken().type
            }
        } else {
            // Any version other than 1 reaches here. For example, version 2 with contentType
            // text_message logs version 2 and type text_message, and content becomes
            // MessageBodyContent(2, null). A missing version is logged as the text null.
            ZChatSDKLogger.trackJumboLogs("UNSUPPORTED_CHAT_MESSAGE_VERSION", hashMapOf("version" to "$version", "type" to "$contentType"))
            null
        }

        // The data element is parsed only when a type was chosen; otherwise the helper is skipped
        // and data stays null.
        val data = jsonElementDataClass?.let { deserializeJsonElement(dataElement, it) }
        val content = MessageBodyContent(version, data)
        val senderInfo = getValueFromJsonObject(jsonObject, "senderInfo", SenderInfo::class.java)
        // Keys mix camelCase and snake_case (reactions_data, bottom_container, read_only) and must
        // be spelled as the payload sends them.
        val timestamp = getValueFromJsonObject(jsonObject, "timestamp", Long::class.java)
        val internalMessageId = getValueFromJsonObject(jsonObject, "internalMessageId", String::class.java)
        val events = getValueFromJsonObject(jsonObject, "events", Events::class.java)
        // parentMessage is read as another MessageBody, so a reply carries its parent as a nested
        // message object.
        val parentMessage = getValueFromJsonObject(jsonObject, "parentMessage", MessageBody::class.java)
        val isReadByAll = getValueFromJsonObject(jsonObject, "isReadByAll", Boolean::class.java)
        val view = getValueFromJsonObject(jsonObject, "view", MessageBubbleProperties::class.java)
        val leftIconPopUp = getValueFromJsonObject(jsonObject,"leftIconPopUp", AlertData::class.java)
        val reactionsData = getValueFromJsonObject(jsonObject, "reactions_data",ReactionData::class.java)
        val deliveryStatus = getValueFromJsonObject(jsonObject, "deliveryStatus",String::class.java)
        val displayDelay = getValueFromJsonObject(jsonObject, "displayDelay",Long::class.java)
        val bottomContainer = getValueFromJsonObject(jsonObject, "bottom_container",BubbleBottomContainer::class.java)
        val readOnly = getValueFromJsonObject(jsonObject, "read_only", Boolean::class.java)
        val sessionID = getValueFromJsonObject(jsonObject, "sessionID", String::class.java)

        // This check holds only for version 1 with an unlisted contentType; a wrong version gives
        // null data and was logged above instead. internalMessageId, timestamp and sessionID are
        // read before this point so the log can include them.
        if (content.data is UnSupportedBubbleType) {
            ZChatSDKLogger.trackJumboLogs("UNSUPPORTED_MESSAGE_RECIEVED", hashMapOf("var1" to "contentType: $contentType; internalMessageId: $internalMessageId;", "contentType" to "$contentType", "internalMessageId" to "$internalMessageId", "timestamp" to "$timestamp", "sessionID" to "$sessionID"))
        }

        // The arguments are positional, and reactionsData sits between timestamp and events rather
        // than in read order. Keep this order in step with the MessageBody constructor.
        return MessageBody(messageId, internalMessageId, content, contentType, senderInfo, timestamp,
            reactionsData, events, parentMessage, isReadByAll, view, leftIconPopUp, deliveryStatus, displayDelay, bottomContainer,readOnly, sessionID)
    }
}

/**
 * Each token is a subclass so the TypeToken keeps its generic type at runtime. Its type property
 * gives the Type passed to deserializeJsonElement.
 */
private class TextMessageToken : TypeToken<TextMessageData>()
/**
 * Initial messages decode into the same TextMessageData as text messages.
 */
private class InitialMessageToken : TypeToken<TextMessageData>()
private class SystemMessageTextToken : TypeToken<SystemMessageTextData>()
/**
 * User assignment, resolve and system-text messages all decode into SystemMessageTextData, like
 * plain system messages.
 */
private class UserAssignmentMessageToken : TypeToken<SystemMessageTextData>()
private class UserResolveMessageToken : TypeToken<SystemMessageTextData>()
private class UserSystemMessageTextToken : TypeToken<SystemMessageTextData>()
private class ImageMessageToken : TypeToken<ImageMessageData>()
private class VideoMessageToken : TypeToken<VideoMessageData>()
private class BotQuestionToken : TypeToken<ZiaBotQuestionResponse>()
private class ZiaCardToken : TypeToken<ZiaBotCardResponse>()
private class AudioMessageToken : TypeToken<AudioMessageData>()
private class EmailMessageToken : TypeToken<EmailMessageData>()
private class LocationMessageToken : TypeToken<LocationMessageData>()
private class DocumentMessageToken : TypeToken<DocumentMessageData>()
private class SnippetMessageToken : TypeToken<SnippetMessageResponse>()
private class SeparatorMessageToken : TypeToken<SeparatorMessageData>()
private class JourneyMessageToken : TypeToken<InteractiveJourneyMessageResponse>()
private class JourneyResponseMessageToken : TypeToken<ChatSnippetResponseData>()
private class DataMessageToken : TypeToken<DataMessageResponse>()
/**
 * This is the target for any unlisted contentType under version 1, and a result of this type
 * triggers the second log in deserialize.
 */
private class UnsupportedMessageToken : TypeToken<UnSupportedBubbleType>()
