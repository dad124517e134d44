/*
 * Defines a chat action as a type string plus untyped content, both handed straight to the
 * ActionItemData constructor, and collects the string constants for action keys and action type
 * values.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData

/**
 * Since content is Any?, Gson fills it with generic values such as maps, lists, strings or
 * numbers, not a typed class, so readers must convert it according to type.
 */
data class ChatBaseAction(
    val type: String?,
    @SerializedName("content")
    @Expose
    val content: Any?
) : ActionItemData(type, content) {
    companion object {
        /**
         * TYPE and CONTENT match the JSON key names for the type property and the content key; the
         * other constants are values that type can carry.
         */
        const val TYPE = "type"

        const val DYNAMIC_NODE = "dynamic_node"
        const val CUSTOM_BOTTOM_BANNER = "custom_bottom_banner"

        const val TYPE_ITEM_SELECTION_V2 = "item_selection_v2"
        const val TYPE_HIDE_KEYBOARD = "hide_keyboard"
        const val TYPE_REQUEST = "request"
        const val TYPE_STEPPER = "stepper"
        const val TYPE_BANNER = "banner"
        const val TYPE_DEEPLINK = "deeplink"
        const val TYPE_CALL = "call"
        const val TYPE_MEDIA = "media"
        /**
         * These two values are camelCase while most others are snake_case, so comparisons must use
         * the exact case shown.
         */
        const val TYPE_BOTTOM_SHEET = "bottomSheet"
        const val TYPE_FORM_BOTTOM_SHEET = "formBottomSheet"
        const val TYPE_SUBMIT = "submit"
        const val TYPE_NORMAL = "normal"
        const val TYPE_TEXT = "text"
        const val SEND_TEXT_MESSAGE = "text_message"
        const val SEND_LOCATION = "location"
        const val SEND_AUDIO = "audio"
        const val ATTACHMENT = "attachment"
        const val RETRY_CALLBACK = "retry_callback"
        const val CANCEL_CALLBACK = "cancel_callback"
        const val OPEN_ACTION_SHEET = "open_action_sheet"
        const val COPY_TO_CLIPBOARD = "copy_to_clipboard"
        const val TYPE_TOAST = "toast"
        const val TYPE_INPUT_SELECTION_SHEET = "input_selection_sheet"
        const val TYPE_DISMISS_PAGE = "dismiss_page"
        const val CUSTOM_REPLY_BOX = "custom_reply_box"
        const val TYPE_REPLY_BOX = "reply_box"
        const val ERROR_STATE_BANNER = "error_state_banner"
        const val CONTENT = "content"
        const val BOT_SELECTION_OPTION = "bot_option"
        const val QUICK_REPLY_PILLS = "quick_reply_pills"
        const val API_CALL_ON_TAP = "api_call_on_tap"
        const val GO_TO = "go_to"
        /**
         * The constant name leaves out the change_ prefix that its value carries.
         */
        const val MESSAGE_SENDING_CLIENT_ID = "change_message_sending_client_id"

        const val SHOW_POPUP = "show_popup"
    }
}
