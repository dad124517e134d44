package com.zomato.chatsdk.chatcorekit.utils

import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoreNetworkConstants
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.commons.network.NetworkPreferencesInterface
import java.lang.reflect.Type

/** Parses jsonObject[key] into clazz with the chat parser; null when absent or unreadable. */
fun <T> getValueFromJsonObject(jsonObject: JsonObject?, key: String, clazz: Class<T>): T? =
    jsonObject?.get(key)?.takeUnless { it.isJsonNull }?.let { element ->
        try {
            ChatResponseParserUtils.GSON.fromJson(element, clazz)
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
            null
        }
    }

/** Parses element into type with the chat parser; null when absent or unreadable. */
fun deserializeJsonElement(element: JsonElement?, type: Type): Any? =
    element?.takeUnless { it.isJsonNull }?.let {
        try {
            ChatResponseParserUtils.GSON.fromJson<Any>(it, type)
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
            null
        }
    }

/** Parses a JSON string into classOfReturn; null for a null, empty or unreadable string. */
fun <T> deserializeStringifiedClass(jsonString: String?, classOfReturn: Class<T>): T? {
    if (jsonString.isNullOrEmpty()) return null
    return try {
        ChatResponseParserUtils.GSON.fromJson(jsonString, classOfReturn)
    } catch (e: Exception) {
        ZChatSDKLogger.logAndPrintException(e)
        null
    }
}

@JvmName("deserializeStringifiedClassOf")
fun <T> String?.deserializeStringifiedClass(classOfReturn: Class<T>): T? =
    deserializeStringifiedClass(this, classOfReturn)

/** The JSON text of data, "" when it can't be written. */
fun dataClassToString(data: Any?): String = try {
    ChatResponseParserUtils.GSON.toJson(data)
} catch (e: Exception) {
    ZChatSDKLogger.logAndPrintException(e)
    ""
}

@JvmName("dataClassToStringOf")
fun Any?.dataClassToString(): String = dataClassToString(this)

fun serializeToString(data: Any?): String = dataClassToString(data)

/** An action's type and content, as the metadata of the event that logs it. */
fun getMetaDataForChatAction(action: ChatBaseAction?): HashMap<String, String> =
    hashMapOf("var1" to action?.type.orEmpty(), "var2" to dataClassToString(action?.content))

@JvmName("getMetaDataForChatActionOf")
fun ChatBaseAction?.getMetaDataForChatAction(): HashMap<String, String> = getMetaDataForChatAction(this)

/** The link's query parameters; a repeated name keeps its last value. */
fun Uri.queriesToHashMap(): HashMap<String, String> = HashMap<String, String>().apply {
    queryParameterNames.forEach { name -> getQueryParameter(name)?.let { put(name, it) } }
}

/** Keeps the entries whose key and value are both strings. */
fun convertToStringHashMap(map: HashMap<*, *>?): HashMap<String, String>? = map?.let {
    HashMap<String, String>().apply {
        it.forEach { (key, value) -> if (key is String && value is String) put(key, value) }
    }
}

/** The payload's flowType when it names a chat platform (builder, support, …), else "". */
fun getUrlPrefixFromPayload(payload: Map<String, String>?): String {
    val flowType = payload?.get(ChatCoreApiServiceEndPoints.FLOW_TYPE)
    return if (isChatPlatformBotBuilderType(flowType) || isChatPlatformSupportType(flowType) ||
        isChatPlatformMessagingType(flowType) || flowType == ChatCoreApiServiceEndPoints.CHAT_PLATFORM_TYPE_TICKET ||
        flowType == ChatCoreApiServiceEndPoints.CHAT_PLATFORM_TYPE_AI_BOT
    ) flowType.orEmpty() else ""
}

@JvmName("getUrlPrefixFromPayloadOf")
fun Map<String, String>?.getUrlPrefixFromPayload(): String = getUrlPrefixFromPayload(this)

/** True when the payload's flowType is omniTicketingFlow. */
fun isOmniTicketingFlow(payload: Map<String, String>?): Boolean =
    payload?.get(ChatCoreApiServiceEndPoints.FLOW_TYPE) == ChatCoreApiServiceEndPoints.OMNI_TICKETING_FLOW

@JvmName("isOmniTicketingFlowOf")
fun Map<String, String>?.isOmniTicketingFlow(): Boolean = isOmniTicketingFlow(this)

fun isChatPlatformSupportType(prefix: String?): Boolean =
    prefix == ChatCoreApiServiceEndPoints.CHAT_PLATFORM_TYPE_SUPPORT

fun isChatPlatformMessagingType(prefix: String?): Boolean =
    prefix == ChatCoreApiServiceEndPoints.CHAT_PLATFORM_TYPE_MESSAGING

fun isChatPlatformBotBuilderType(prefix: String?): Boolean =
    prefix == ChatCoreApiServiceEndPoints.CHAT_PLATFORM_TYPE_BOT_BUILDER

/** The device's Android id, null before init or when the device has none. */
fun getClientDeviceId(): String? = ChatCoreResourceUtils.getContext()?.let {
    Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
}

/** The host app's version code as text, null when it can't be read. */
fun getAppVersionCode(): String? = try {
    ChatCoreResourceUtils.getContext()?.let { context ->
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toString() else @Suppress("DEPRECATION") info.versionCode.toString()
    }
} catch (e: Exception) {
    // To the host directly: the SDK logger's event reads the app version again, through here.
    ChatCoreResourceUtils.logException(e)
    null
}

/** Headers every chat request carries besides the kit's: the app's version code. */
fun NetworkPreferencesInterface.getChatCommonHeaders(): Map<String, String> =
    getAppVersionCode()?.let { mapOf(ChatCoreNetworkConstants.X_APP_VERSION_CODE to it) } ?: emptyMap()
