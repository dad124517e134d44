/*
 * Implements Gson's JsonDeserializer for ChatBaseAction. deserialize pulls the type string and the
 * raw content out of the object, asks getAction which class that type maps to, and has
 * deserializeJsonElement read the content into that class. getAction sits in the companion, so the
 * same mapping is reachable without an instance.
 */
package com.zomato.chatsdk.chatcorekit.network.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zomato.chatsdk.chatcorekit.network.response.AttachmentActionContent
import com.zomato.chatsdk.chatcorekit.network.response.BottomSheetDataTypeV1
import com.zomato.chatsdk.chatcorekit.network.response.CallActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatPopupMenuData
import com.zomato.chatsdk.chatcorekit.network.response.CustomBottomBannerData
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxData
import com.zomato.chatsdk.chatcorekit.network.response.DeeplinkActionContent
import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeContent
import com.zomato.chatsdk.chatcorekit.network.response.ErrorStateBanner
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatcorekit.network.response.GoToActionData
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionV2ChatAction
import com.zomato.chatsdk.chatcorekit.network.response.MessageClientIdActionItemData
import com.zomato.chatsdk.chatcorekit.network.response.QuickReplyPillsActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ReplyActionContent
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.chatcorekit.network.response.StepperActionContent
import com.zomato.chatsdk.chatcorekit.network.response.TextInputActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ToastActionContent
import com.zomato.chatsdk.chatcorekit.network.response.TopBannerActionContent
import com.zomato.chatsdk.chatcorekit.utils.deserializeJsonElement
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import java.lang.reflect.Type

/** Reads a chat action: its type picks the class its "content" is read into. */
class ChatActionJsonDeserializer(val TAG: String) : JsonDeserializer<ChatBaseAction> {

    /**
     * A null or non-object element gives a null type and null content. The result is then
     * ChatBaseAction(null, null), and deserializeJsonElement is never called.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ChatBaseAction {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
        // The type is taken only from a primitive, so a type given as an object or array reads as
        // null. A numeric primitive comes back as its text, e.g. 7 as "7".
        val type = jsonObject?.get(ChatBaseAction.TYPE)?.takeIf { it.isJsonPrimitive }?.asString
        // Content is read only when its key is present; otherwise it stays null and getAction is
        // not consulted. A null type still reaches getAction here and maps to Any.
        val content = jsonObject?.get(ChatBaseAction.CONTENT)?.let { deserializeJsonElement(it, getAction(type)) }
        return ChatBaseAction(type, content)
    }

    companion object {
        /** The class of an action's content; actions with no known content read as a plain map. */
        fun getAction(type: String?): Type = when (type) {
            // The first matching branch wins. Any type not listed, including null, falls to
            // Any::class.java, so its content is read without an action-specific class.
            ChatBaseAction.DYNAMIC_NODE -> DynamicNodeContent::class.java
            ChatBaseAction.TYPE_REQUEST -> RequestActionContent::class.java
            ChatBaseAction.TYPE_BOTTOM_SHEET -> BottomSheetDataTypeV1::class.java
            ChatBaseAction.TYPE_REPLY_BOX -> ReplyActionContent::class.java
            ChatBaseAction.CUSTOM_BOTTOM_BANNER -> CustomBottomBannerData::class.java
            ChatBaseAction.TYPE_ITEM_SELECTION_V2 -> ItemSelectionV2ChatAction::class.java
            ChatBaseAction.TYPE_STEPPER -> StepperActionContent::class.java
            ChatBaseAction.TYPE_BANNER -> TopBannerActionContent::class.java
            ChatBaseAction.TYPE_DEEPLINK -> DeeplinkActionContent::class.java
            ChatBaseAction.TYPE_CALL -> CallActionContent::class.java
            // Form bottom sheets and input selection sheets both read their content as
            // FormBottomSheetData, so a change to that class affects both.
            ChatBaseAction.TYPE_FORM_BOTTOM_SHEET, ChatBaseAction.TYPE_INPUT_SELECTION_SHEET -> FormBottomSheetData::class.java
            ChatBaseAction.TYPE_TEXT -> TextInputActionContent::class.java
            ChatBaseAction.ATTACHMENT -> AttachmentActionContent::class.java
            ChatBaseAction.TYPE_TOAST -> ToastActionContent::class.java
            ChatBaseAction.CUSTOM_REPLY_BOX -> CustomReplyBoxData::class.java
            ChatBaseAction.ERROR_STATE_BANNER -> ErrorStateBanner::class.java
            ChatBaseAction.QUICK_REPLY_PILLS -> QuickReplyPillsActionContent::class.java
            // Adding an action type means adding a branch here. Without one, its content parses as
            // Any.
            ChatBaseAction.API_CALL_ON_TAP -> ApiCallActionData::class.java
            ChatBaseAction.GO_TO -> GoToActionData::class.java
            ChatBaseAction.MESSAGE_SENDING_CLIENT_ID -> MessageClientIdActionItemData::class.java
            ChatBaseAction.SHOW_POPUP -> AlertData::class.java
            ChatBaseAction.OPEN_ACTION_SHEET -> ChatPopupMenuData::class.java
            else -> Any::class.java
        }
    }
}
