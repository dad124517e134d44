/*
 * Turns one chat snippet JSON object into a ChatSnippetResponseData. Each config block is read
 * separately with the shared Gson instance from ChatCoreResourceUtils, so a missing key leaves
 * only that field null. The snippet type is then chosen, and it picks the payload class from a
 * fixed table keyed on LayoutTypes constants. A type with no entry, or a listed type with no
 * usable payload, goes to deserializeJson inherited from BaseSnippetJsonDeserializer.
 */
package com.zomato.chatsdk.chatcorekit.network.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.zomato.chatsdk.chatcorekit.network.response.BlankCanvasData
import com.zomato.chatsdk.chatcorekit.network.response.BubbleConfigData
import com.zomato.chatsdk.chatcorekit.network.response.ChatGenericListingSnippetResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.network.response.ChatMultiItemSelectionSnippetContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.ChatStaticListingItemSnippetResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatTextSnippetType3Response
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionBottomSheetComponentResponse
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.snippets.LoadMoreConfig
import com.zomato.ui.atomiclib.snippets.SnippetConfig
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithTextData
import com.zomato.ui.lib.organisms.snippets.models.LayoutData
import com.zomato.ui.lib.utils.BaseSnippetJsonDeserializer

import java.lang.reflect.Type

class ChatSnippetJsonDeserializer(TAG: String) : BaseSnippetJsonDeserializer<ChatSnippetResponseData?>(TAG) {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ChatSnippetResponseData? {
        // asJsonObject throws if the element is not a JSON object. A null json, or a null
        // gsonInstance, makes every read below yield null, because Gson's fromJson returns null
        // for a null element.
        val jsonObject = json?.asJsonObject
        var layoutData = ChatCoreResourceUtils.gsonInstance?.fromJson(jsonObject?.get("layout_config"), LayoutData::class.java)

        var type = ChatCoreResourceUtils.gsonInstance?.fromJson(jsonObject?.get("type"), String::class.java)
        var snippetConfig = ChatCoreResourceUtils.gsonInstance?.fromJson(jsonObject?.get("snippet_config"), SnippetConfig::class.java)
        var loadMoreConfig = ChatCoreResourceUtils.gsonInstance?.fromJson(jsonObject?.get("load_more_config"), LoadMoreConfig::class.java)
        // A component_id key that is present, even one holding JSON null, is used in place of id;
        // id is read only when component_id is absent.
        var idElement = jsonObject?.get("component_id") ?: jsonObject?.get("id")
        var id = ChatCoreResourceUtils.gsonInstance?.fromJson(idElement, String::class.java)
        var spacingConfig = ChatCoreResourceUtils.gsonInstance?.fromJson(jsonObject?.get("spacing_config"), SpacingConfigData::class.java)
        var bubbleConfig = ChatCoreResourceUtils.gsonInstance?.fromJson(jsonObject?.get("bubble_config"), BubbleConfigData::class.java)
        val formDataElement = jsonObject?.get("form_data")
        // form_data is parsed as a nested ChatSnippetResponseData, while its text is also kept
        // separately on formDataRawJSON further down.
        val formData =
            ChatCoreResourceUtils.gsonInstance?.fromJson(formDataElement, ChatSnippetResponseData::class.java)
        val returnData = ChatSnippetResponseData()
        returnData.id = id
        returnData.layoutData = layoutData
        // The layout's snippetType wins over the top-level type. With layout_config giving
        // blank_canvas and type giving text_snippet_type_3, the result is blank_canvas, and that
        // type then drives the class table below.
        returnData.type = returnData.layoutData?.snippetType ?: type
        val clazz = when (returnData.type) {
            LayoutTypes.ITEM_SELECTION_SNIPPET -> ChatMultiItemSelectionSnippetContent::class.java
            LayoutTypes.CHAT_SEPARATOR -> ZSeparatorWithTextData::class.java
            LayoutTypes.CHAT_HEADER_TYPE_1 -> ChatHeaderData::class.java
            LayoutTypes.BLANK_CANVAS -> BlankCanvasData::class.java
            LayoutTypes.CHAT_STATIC_LISTING_ITEM_SNIPPET -> ChatStaticListingItemSnippetResponse::class.java
            LayoutTypes.TEXT_SNIPPET_TYPE_3 -> ChatTextSnippetType3Response::class.java
            LayoutTypes.CHAT_GENERIC_LISTING_SNIPPET -> ChatGenericListingSnippetResponse::class.java
            LayoutTypes.ITEMSELECTION_BOTTOMSHEET_COMPONENT -> ItemSelectionBottomSheetComponentResponse::class.java
            else -> null
        }

        // The payload is looked up under data, else under a key named after the type itself; for
        // example, a chat_separator snippet may carry its payload under chat_separator. The whole
        // object falls back to deserializeJson when the type has no mapped class, no payload key
        // exists, or parsing gives null.
        returnData.snippetData = clazz?.let { _ ->
            val dataElement = jsonObject?.get("data") ?: returnData.type?.let { type -> jsonObject?.get(type) }
            dataElement?.let { element -> ChatCoreResourceUtils.gsonInstance?.fromJson(element, clazz) }
        } ?: deserializeJson(json?.asJsonObject, returnData.type)
        returnData.snippetConfig = snippetConfig
        returnData.loadMoreConfig = loadMoreConfig
        returnData.spacingConfig = spacingConfig
        returnData.bubbleConfig = bubbleConfig
        returnData.formData = formData
        // toString yields the element's serialized JSON text; if form_data is absent, the field
        // stays null.
        returnData.formDataRawJSON = formDataElement?.toString()
        return returnData
    }
}
