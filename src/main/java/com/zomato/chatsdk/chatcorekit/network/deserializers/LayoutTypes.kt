/*
 * Holds the string identifiers that the chat deserializers compare against. The first group is
 * matched as message contentType values in MessageBodyJsonDeserializer, and the second as snippet
 * types in ChatSnippetJsonDeserializer's class table. The values must equal the JSON text exactly,
 * so renaming a constant is harmless but changing a value breaks matching.
 */
package com.zomato.chatsdk.chatcorekit.network.deserializers

object LayoutTypes {
    const val SYSTEM_MESSAGE_TEXT: String = "system_message_text"
    /**
     * The wire value pdf_message differs from the constant's name, and document bodies are
     * selected by this value.
     */
    const val DOCUMENT_MESSAGE: String = "pdf_message"
    const val IMAGE_MESSAGE: String = "image_message"
    const val TEXT_MESSAGE: String = "text_message"
    const val VIDEO_MESSAGE: String = "video_message"
    const val AUDIO_MESSAGE: String = "audio_message"
    /**
     * AUDIO_MESSAGE, not AUDIO, is the one that MessageBodyJsonDeserializer maps to
     * AudioMessageData.
     */
    const val AUDIO: String = "audio"
    const val LOCATION_MESSAGE: String = "location"
    const val SEPARATOR_MESSAGE: String = "separator_message"
    const val USER_ASSIGNMENT_MESSAGE: String = "user_assignment_message"
    const val USER_SYSTEM_MESSAGE_TEXT: String = "user_system_message_text"
    const val USER_RESOLVE_MESSAGE: String = "user_resolve_message"
    const val JOURNEY_MESSAGE: String = "journey_message"
    const val INITIAL_MESSAGE: String = "initial_message"
    const val SNIPPET_MESSAGE: String = "snippet_message"
    const val MEDIA_MESSAGE: String = "media_message"
    const val AGENT_EMAIL_MESSAGE: String = "agent_email_message"
    const val BOT_QUESTION: String = "bot_question"
    const val EMAIL_MESSAGE: String = "email_message"
    const val ZIA_MESSAGE: String = "zia_message"
    /**
     * ZIA_CARD's value card is matched directly as a contentType, giving ZiaBotCardResponse data.
     */
    const val ZIA_CARD: String = "card"
    const val ZIA_CARD_PAIR: String = "pair"
    const val ZIA_CARD_LABEL: String = "label"
    const val DATA_MESSAGE: String = "data_message"
    const val JOURNEY_RESPONSE_MESSAGE: String = "journey_response_message"

    //chat snippet types
    const val CHAT_SEPARATOR: String = "chat_separator"
    /**
     * Each snippet type from here on has a payload class in ChatSnippetJsonDeserializer's when
     * table, so adding a type also needs a branch there.
     */
    const val CHAT_HEADER_TYPE_1: String = "chat_header_type_1"
    const val ITEM_SELECTION_SNIPPET: String = "item_selection_snippet"
    const val BLANK_CANVAS: String = "blank_canvas"
    const val CHAT_STATIC_LISTING_ITEM_SNIPPET: String = "chat_static_listing_item_snippet"
    const val TEXT_SNIPPET_TYPE_3: String = "text_snippet_type_3"
    const val CHAT_GENERIC_LISTING_SNIPPET: String = "chat_generic_listing_snippet"
    const val ITEMSELECTION_BOTTOMSHEET_COMPONENT: String = "itemselection_bottomsheet_component"

}
