/*
 * Sends chat SDK analytics events to Jumbo and holds the string event names and metadata keys
 * those events use. Every sending helper here starts from getDefaultUnifiedChatEventsTableBuilder,
 * which reads the current conversation, session, client and version values from
 * ChatCoreResourceUtils at call time. The helper then sets an event name and metadata on that
 * builder and hands it to trackJumboLogsWithTableName, which builds the row and posts it to the
 * one_support_events table. dropUIBreadCrumb and logAndPrintException also forward their input to
 * ChatCoreResourceUtils after the Jumbo event. The logToLogcat overloads only print locally
 * through ZLogger and send nothing.
 */
package com.zomato.chatsdk.chatcorekit.tracking

import android.content.Intent
import com.library.zomato.jumbo2.Jumbo
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.commons.logging.ZLogger
import java.net.UnknownHostException

/**
 * A singleton with no stored state besides constants, so each event's context comes from
 * ChatCoreResourceUtils at the moment it is sent, not from anything cached here.
 */
object ZChatSDKLogger {

    /**
     * Default tableName of trackJumboLogsWithTableName, and no helper in this object passes a
     * different one, so all their events land in this table. Like every const val here it is
     * inlined into callers at compile time, so changing a value needs those callers recompiled.
     */
    const val ONE_SUPPORT_EVENTS_TABLE = "one_support_events"

    const val CHAT_SDK_PROJECT = "CHAT SDK"

    // Key constants

    const val ATTACHMENT_SOURCE = "source"

    const val CALLBACK_STATUS = "CALLBACK_STATUS"
    const val CALLBACK_WINDOW_LOADED = "CALLBACK_WINDOW_LOADED"

    const val CLICKED_SEND_BUTTON = "CLICKED_SEND_BUTTON"
    const val CLICKED_ATTACHMENT_TYPE = "CLICKED_ATTACHMENT_TYPE"
    const val CLICKED_ATTACHMENT_BUTTON = "CLICKED_ATTACHMENT_BUTTON"
    const val CLICKED_BUBBLE_LEFT_ICON = "CLICKED_BUBBLE_LEFT_ICON"

    const val CLOSED_CSAT = "CLOSED_CSAT"
    const val OPENED_CSAT = "OPENED_CSAT"

    const val COULD_NOT_DECODE_MESSAGE = "COULD_NOT_DECODE_MESSAGE"

    /**
     * ENDPOINT and ERROR_CAUSE hold lower snake case values, while EXCEPTION below is upper case
     * like the event names.
     */
    const val ENDPOINT = "endpoint"
    const val ERROR_CAUSE = "error_cause"
    /**
     * Same text as the literal event name logAndPrintException sends, so changing only one of the
     * two splits exception records under two names.
     */
    const val EXCEPTION = "EXCEPTION"

    const val FILE_NOT_SELECTED = "FILE_NOT_SELECTED"
    /**
     * The name says files but the value is IMAGE_SELECTION_DATA, the same literal event name
     * logFileSelectionIntent sends; search records by the value.
     */
    const val FILES_SELECTION_DATA = "IMAGE_SELECTION_DATA"

    const val HEADER_RIGHT_ICON_CLICKED = "HEADER_RIGHT_ICON_CLICKED"

    const val IMAGE_PREVIEW_DIALOG = "IMAGE_PREVIEW_DIALOG"
    /**
     * From here through IN_APP_SOURCE the values are lower or camel case rather than upper case,
     * and IN_APP_SOURCE holds isSourceInApp, not a form of its own name.
     */
    const val IMAGE_SOURCE = "image_source"
    const val INTERNET_STATUS = "internetStatus"
    const val IS_ACTION_PERFORMED = "isActionPerformed"
    const val IS_INITIAL_PROCESSING_DONE = "isInitialProcessingDone"
    const val IN_APP_SOURCE = "isSourceInApp"

    const val MESSAGE_ID = "messageID"
    const val MISSING_ESSENTIAL_DATA = "MISSING_ESSENTIAL_DATA"

    const val OPENED_CHAT_CONTEXT = "OPENED_CHAT_CONTEXT"
    const val OPENED_CHAT_SOURCE = "OPENED_CHAT_SOURCE"
    const val OPENED_CALLBACK_SOURCE = "OPENED_CALLBACK_SOURCE"
    const val OPENED_NEW_TICKET_SOURCE = "OPENED_NEW_TICKET_SOURCE"
    const val OS_DOWNTIME_FORM_IMPRESSION = "OS_DOWNTIME_FORM_IMPRESSION"

    const val PICTURE_NOT_SELECTED = "PICTURE_NOT_SELECTED"
    const val PICTURE_NOT_TAKEN = "PICTURE_NOT_TAKEN"
    const val PREVIEW_ATTACHMENT_ICON = "previewAttachmentIcon"

    const val REQUEST_PARAM = "requestParam"
    const val REQUEST_BODY = "requestBody"

    const val STATUS_SUCCESS = "SUCCESS"
    const val STATUS_FAILURE = "FAILURE"

    const val STEP_0_DONE = "STEP_0_DONE"
    const val STEP_0_FAILED = "STEP_0_FAILED"

    const val STEP_1_DONE = "STEP_1_DONE"
    const val STEP_1_FAILED = "STEP_1_FAILED"

    const val STEP_2_DONE = "STEP_2_DONE"
    const val STEP_2_FAILED = "STEP_2_FAILED"

    const val STEP_3_DONE = "STEP_3_DONE"
    const val STEP_3_FAILED = "STEP_3_FAILED"

    /**
     * Holds the same value as ATTACHMENT_SOURCE, so a record keyed with either constant cannot
     * show which one was used.
     */
    const val SOURCE = "source"

    const val TEXT_SNIPPET_TYPE_3_MEDIA_RENDERED = "TEXT_SNIPPET_TYPE_3_MEDIA_RENDERED"
    const val TYPE = "type"

    const val UNSUPPORTED_CALLBACK_ACTION = "UNSUPPORTED_CALLBACK_ACTION"
    const val USER_LOGGED_OUT = "USER_LOGGED_OUT"

    const val VALUE = "value"
    const val VERSION = "version"
    const val VIDEO_PREVIEW_DIALOG = "VIDEO_PREVIEW_DIALOG"

    /**
     * The TYPE_ values from here to the end of this group are lower snake case, except
     * TYPE_DOWNLOAD_MEDIA_AND_CACHE, whose value repeats its upper-case name.
     */
    const val TYPE_STARTUP_FLOW = "startup_flow"
    const val TYPE_CALLBACK_INITIAL_STARTUP_FLOW = "callback_initial_startup_flow"
    const val TYPE_NEW_TICKET_INITIAL_STARTUP_FLOW = "new_ticket_initial_startup_flow"
    const val TYPE_RAISE_NEW_TICKET = "type_raise_new_ticket"
    const val TYPE_RESTART_CHAT = "restart_chat_button"
    const val TYPE_RETRY_CALLBACK = "retry_callback_request"
    /**
     * Holds the same string as TYPE_RETRY_CALLBACK, so records written with either constant carry
     * one identical type value and cannot be split by it.
     */
    const val TYPE_REQUEST_AGAIN = "retry_callback_request"
    const val TYPE_TICKET_MEDIA_UPLOAD_FLOW = "ticket_media_upload_flow"
    const val TYPE_GET_TOKEN_FOR_FEEDBACK_FLOW = "get_token_for_feedback_flow"
    const val TYPE_SEND_MESSAGE_FLOW = "send_message_flow"
    const val TYPE_SEND_DEEPLINK_MESSAGE = "send_deeplink_message"
    const val TYPE_MQTT_RECONNECTION_FLOW = "mqtt_reconnection_flow"
    const val TYPE_SYNC_FCM_NOTIFICATION = "sync_fcm_notification"
    const val TYPE_SEND_MULTIMEDIA_MESSAGE_FLOW = "send_multimedia_message_flow"
    const val TYPE_CANCEL_CALLBACK = "cancel_callback_request"
    const val TYPE_BOT_MESSAGE_RETRY = "bot_message_retry"
    const val TYPE_SEND_CLICKED_WHEN_DISABLED = "send_message_clicked_when_disabled"
    const val TYPE_FEEDBACK_PAGE_CONFIG = "feedback_page_config"
    const val TYPE_SESSION_HEADER = "session_header"
    const val TYPE_SESSION_CONVERSATION_CONFIG = "session_conversation_config"
    const val TYPE_SESSION_PARTNER_CLIENT_CONFIG = "session_partner_client_config"
    const val TYPE_SESSION_SESSION_ID = "session_session_id"
    const val TYPE_SESSION_CONV_ID = "session_conversation_id"
    /**
     * Value is session_channel_config, without the user part of the constant name.
     */
    const val TYPE_SESSION_USER_CHANNEL_CONFIG = "session_channel_config"
    const val TYPE_SESSION_CONVERSATION_USER_CONFIG = "session_conversation_user_config"
    const val TYPE_SESSION_TYPING_CONFIG = "session_typing_config"
    const val TYPE_POLLER_INITIATE = "initiate_poller"
    const val TYPE_SEND_MULTI_FAILED_MESSAGE_FLOW = "send_multi_failed_message_flow"
    const val TYPE_DOWNLOAD_MEDIA_AND_CACHE = "TYPE_DOWNLOAD_MEDIA_AND_CACHE"
    const val TYPE_NEW_TICKET_ON_VIDEO_COMPRESSION_SUCCESS = "new_ticket_on_video_compression_success"
    const val TYPE_NEW_TICKET_FILE_UPLOAD = "new_ticket_file_upload"
    /**
     * Value is new_ticket_file_status_in_ui, without the refresh part of the constant name.
     */
    const val TYPE_NEW_TICKET_REFRESH_FILE_STATUS_IN_UI = "new_ticket_file_status_in_ui"

    // Banner error keys
    const val ERROR_STATE_BANNER_SHOWN = "ERROR_STATE_BANNER_SHOWN"
    const val ERROR_STATE_BANNER_REMOVED = "ERROR_STATE_BANNER_REMOVED"
    const val ERROR_STATE_BANNER_RETRY_ENABLED = "ERROR_STATE_BANNER_RETRY_ENABLED"
    /**
     * Unlike the three upper-case banner values above it, this value is camel case.
     */
    const val ERROR_STATE_BANNER_BEFORE = "beforeState"

    // Event keys
    const val ADDED_BANNER = "ADDED_BANNER"
    const val AUDIO_NOT_RECORDED = "AUDIO_NOT_RECORDED"
    const val AUDIO_PERMISSION_DENIED = "AUDIO_PERMISSION_DENIED"
    const val CHAT_WINDOW_RESUME = "CHAT_WINDOW_RESUME"
    const val CALLBACK_TOP_IMAGE_VISIBLE = "CALLBACK_TOP_IMAGE_VISIBLE"
    const val CALLBACK_TOP_IMAGE_GONE = "CALLBACK_TOP_IMAGE_GONE"
    const val CALLBACK_AGENT_DETAILS_VISIBLE = "CALLBACK_AGENT_DETAILS_VISIBLE"
    const val CALLBACK_AGENT_DETAILS_GONE = "CALLBACK_AGENT_DETAILS_GONE"
    const val CALLBACK_CALL_BUTTON_CLICKED = "CALLBACK_CALL_BUTTON_CLICKED"
    const val CALLBACK_RESTART_CTA_VISIBLE = "CALLBACK_RESTART_CTA_VISIBLE"
    const val CALLBACK_RESTART_CTA_CLICKED = "CALLBACK_RESTART_CTA_CLICKED"
    const val CALLBACK_RESTART_CTA_GONE = "CALLBACK_RESTART_CTA_GONE"
    const val CALLBACK_MQTT_MSG_RECEIVED = "CALLBACK_MQTT_MSG_RECEIVED"
    const val CONSTANT_POLLING_DISABLED = "CONSTANT_POLLING_DISABLED"
    const val CALLBACK_STATUS_MESSAGE_VISIBLE = "CALLBACK_STATUS_MESSAGE_VISIBLE"
    const val CALLBACK_STATUS_MESSAGE_GONE = "CALLBACK_STATUS_MESSAGE_GONE"
    const val CALLBACK_CHAT_BUTTON_CLICKED = "CALLBACK_CHAT_BUTTON_CLICKED"
    const val CALLBACK_ON_BACK_PRESSED = "CALLBACK_ON_BACK_PRESSED"
    const val CONNECTIVITY_BANNER_GONE = "CONNECTIVITY_BANNER_GONE"
    const val CONNECTIVITY_BANNER_VISIBLE = "CONNECTIVITY_BANNER_VISIBLE"
    const val CHAT_WINDOW_EXIT = "CHAT_WINDOW_EXIT"
    const val CHAT_WINDOW_LOADED = "CHAT_WINDOW_LOADED"
    const val CHAT_WINDOW_LOADER_GONE = "CHAT_WINDOW_LOADER_GONE"
    const val CHAT_WINDOW_LOADER_VISIBLE = "CHAT_WINDOW_LOADER_VISIBLE"
    const val CHAT_WINDOW_ON_BACK_PRESSED = "CHAT_WINDOW_ON_BACK_PRESSED"
    const val INPUT_BOX_GONE = "INPUT_BOX_GONE"
    const val INPUT_BOX_VISIBLE = "INPUT_BOX_VISIBLE"
    const val LOADER_VISIBLE = "LOADER_VISIBLE"
    const val CALLBACK_CONNECTIVITY_BANNER_VISIBLE = "CALLBACK_CONNECTIVITY_BANNER_VISIBLE"
    const val CALLBACK_CONNECTIVITY_BANNER_GONE = "CALLBACK_CONNECTIVITY_BANNER_GONE"
    const val CALLBACK_FOOTER_BUTTON_VISIBLE = "CALLBACK_FOOTER_BUTTON_VISIBLE"
    const val CALLBACK_FOOTER_BUTTON_CLICKED = "CALLBACK_FOOTER_BUTTON_CLICKED"
    const val CALLBACK_FOOTER_BUTTON_GONE = "CALLBACK_FOOTER_BUTTON_GONE"
    const val CALLBACK_TOP_DETAILS_GONE = "CALLBACK_TOP_DETAILS_GONE"
    const val CALLBACK_TOP_DETAILS_VISIBLE = "CALLBACK_TOP_DETAILS_VISIBLE"
    const val CALLBACK_TIMER_GONE = "CALLBACK_TIMER_GONE"
    const val CALLBACK_TIMER_VISIBLE = "CALLBACK_TIMER_VISIBLE"
    const val NEW_MESSAGE_PAGINATION_INTERNAL_MESSAGE_ID = "newMessagePaginationInternalMessageId"
    const val CHAT_TYPE_INPUT_SNIPPET = "CHAT_TYPE_INPUT_SNIPPET"
    const val CHAT_INIT_MODE = "CHAT_INIT_MODE"
    const val TICKETING_TYPE_INPUT_SNIPPET = "TICKETING_TYPE_INPUT_SNIPPET"
    const val TICKETING_INPUT_SNIPPET = "ticketingInputSnippet"
    const val BOTTOM_SHEET_TYPE = "bottomSheetType"
    const val ACTION_TYPE = "actionType"
    const val SEND_BUTTON_ATTACHMENT_ICON = "sendButtonAttachmentIcon"
    const val BOTTOM_SHEET_ATTACHMENT_ICON = "bottomSheetAttachmentIcon"
    const val CLOSING_BANNER_VISIBLE = "CLOSING_BANNER_VISIBLE"
    const val CLOSING_BANNER_GONE = "CLOSING_BANNER_GONE"
    const val CLOSED_BANNER_CLICK_ACTION = "CLOSED_BANNER_CLICK_ACTION"
    const val CSAT_BANNER_VISIBLE = "CSAT_BANNER_VISIBLE"
    const val CSAT_BANNER_GONE = "CSAT_BANNER_GONE"
    const val CUSTOM_BOTTOM_BANNER_SNIPPET_GONE = "CUSTOM_BOTTOM_BANNER_SNIPPET_GONE"
    const val CUSTOM_BOTTOM_BANNER_SNIPPET_VISIBLE = "CUSTOM_BOTTOM_BANNER_SNIPPET_VISIBLE"
    const val FORM_ATTACHMENT_CLICKED = "FORM_ATTACHMENT_CLICKED"
    const val FORM_ATTACHMENT_FILES_SELECTED = "FORM_ATTACHMENT_FILES_SELECTED"
    const val ACTIONABLE_BANNER_BUTTON_CLICKED = "ACTIONABLE_BANNER_BUTTON_CLICKED"
    const val ACTIONABLE_BANNER_GONE = "ACTIONABLE_BANNER_GONE"
    const val ACTIONABLE_BANNER_TYPE = "actionableBannerType"
    const val ACTIONABLE_BANNER_VISIBLE = "ACTIONABLE_BANNER_VISIBLE"
    const val ACTIONABLE_BOTTOM_SHEET_CLOSED = "ACTIONABLE_BOTTOM_SHEET_CLOSED"
    const val ACTIONABLE_BOTTOM_SHEET_OPENED = "ACTIONABLE_BOTTOM_SHEET_OPENED"
    const val ACTIVITY_HEADER_GONE = "ACTIVITY_HEADER_GONE"
    const val ACTIVITY_HEADER_VISIBLE = "ACTIVITY_HEADER_VISIBLE"
    const val ACTIVITY_LOADER_GONE = "ACTIVITY_LOADER_GONE"
    const val ACTIVITY_LOADER_VISIBLE = "ACTIVITY_LOADER_VISIBLE"
    const val EXPANDABLE_BANNER_GONE = "EXPANDABLE_BANNER_GONE"
    const val EXPANDABLE_BANNER_VISIBLE = "EXPANDABLE_BANNER_VISIBLE"
    const val UNKNOWN_CHAT_ACTION = "UNKNOWN_CHAT_ACTION"
    const val QUICK_PILLS_GONE = "QUICK_PILLS_GONE"
    const val QUICK_PILL_SELECTED = "QUICK_PILL_SELECTED"
    const val REMOVED_BANNER = "REMOVED_BANNER"
    const val NUMBER_OF_BANNER = "bannerCount"
    const val BOTTOM_IMAGE_GONE = "BOTTOM_IMAGE_GONE"
    const val BOTTOM_IMAGE_VISIBLE = "BOTTOM_IMAGE_VISIBLE"
    const val BOTTOM_SHEET_OPTION_CLICKED = "BOTTOM_SHEET_OPTION_CLICKED"
    const val CAMERA_AUDIO_PERMISSION_DENIED = "CAMERA_AUDIO_PERMISSION_DENIED"
    const val CAMERA_PERMISSION_DENIED = "CAMERA_PERMISSION_DENIED"
    const val RESTART_CHAT_BANNER_VISIBLE = "RESTART_CHAT_BANNER_VISIBLE"
    const val RESTART_CHAT_BANNER_GONE = "RESTART_CHAT_BANNER_GONE"
    const val RETRY_SCREEN_BUTTON_CLICKED = "RETRY_SCREEN_BUTTON_CLICKED"
    const val RETRY_SCREEN_BUTTON_ENABLED = "retryButtonEnabled"
    const val RETRY_SCREEN_GONE = "RETRY_SCREEN_GONE"
    const val RETRY_SCREEN_NAME = "screen_name"
    const val RETRY_SCREEN_VISIBLE = "RETRY_SCREEN_VISIBLE"
    const val BOTTOM_TEXT_GONE = "BOTTOM_TEXT_GONE"
    const val BOTTOM_TEXT_VISIBLE = "BOTTOM_TEXT_VISIBLE"
    const val TOP_INFO_BANNER_GONE = "TOP_INFO_BANNER_GONE"
    const val TOP_INFO_BANNER_VISIBLE = "TOP_INFO_BANNER_VISIBLE"
    const val TOP_INFO_BANNER_BACKGROUND_COLOR = "backgroundColor"
    const val TOP_INFO_BANNER_MESSAGE = "message"
    /**
     * Value is TICKET_RAISED_SUCCESSFULLY, not the constant name, so searches by name find
     * nothing.
     */
    const val NEW_TICKET_RAISED = "TICKET_RAISED_SUCCESSFULLY"
    const val TOP_INFO_BANNER_ID = "banner_id"
    const val TOP_INFO_BANNER_NO_TITLE = "TOP_INFO_BANNER_NO_TITLE"
    const val TOP_LEVEL_COROUTINE_EXCEPTION = "TOP_LEVEL_COROUTINE_EXCEPTION"
    const val LOCATION_IS_MAP_NULL = "isMapNull"
    const val LOCATION_IS_CAMERA_POSITION_NULL = "isCameraPositionNull"
    const val LOCATION_IS_CONV_ID_NULL = "isConversationIdNull"
    const val LOCATION_ON_BACK_PRESSED = "LOCATION_ON_BACK_PRESSED"
    const val LOCATION_MY_LOCATION_CLICKED = "LOCATION_MY_LOCATION_CLICKED"
    const val LOCATION_LAST_LOCATION_FETCH_SUCCESS = "LOCATION_LAST_LOCATION_FETCH_SUCCESS"
    const val LOCATION_LAST_LOCATION_FETCH_FAILED = "LOCATION_LAST_LOCATION_FETCH_FAILED"
    const val LAST_LOCATION_RETURNED_NULL = "LAST_LOCATION_RETURNED_NULL"
    const val LOCATION_LAST_LOCATION_TIME_TAKEN = "time_taken"
    const val LOCATION_SECURITY_EXCEPTION = "LOCATION_SECURITY_EXCEPTION"
    const val LOCATION_PERMISSION_GRANTED = "LOCATION_PERMISSION_GRANTED"
    const val LOCATION_PERMISSION_DENIED = "LOCATION_PERMISSION_DENIED"
    const val LOCATION_SETTING_DENIED = "LOCATION_SETTING_DENIED"
    const val LOCATION_PERMISSION_DIALOG_PRIMARY_BUTTON_CLICKED = "LOCATION_PERMISSION_DIALOG_PRIMARY_BUTTON_CLICKED"
    const val LOCATION_PERMISSION_DIALOG_SECONDARY_BUTTON_CLICKED = "LOCATION_PERMISSION_DIALOG_SECONDARY_BUTTON_CLICKED"
    /**
     * Value is LOCATION_TARGET_NULL, without the IS of the constant name.
     */
    const val LOCATION_IS_TARGET_NULL = "LOCATION_TARGET_NULL"
    const val LOCATION_CUSTOM_DIALOG_SHOWN = "LOCATION_CUSTOM_DIALOG_SHOWN"
    const val CLOSED_SHARE_LOCATION_WITHOUT_SHARING = "CLOSED_SHARE_LOCATION_WITHOUT_SHARING"
    const val EXITING_MAP_NOT_INITIALIZED = "EXITING_MAP_NOT_INITIALIZED"
    const val IMAGE_URI_RECEIVED_NULL = "IMAGE_URI_RECEIVED_NULL"
    const val UNSUPPORTED_CHAT_MESSAGE_VERSION = "UNSUPPORTED_CHAT_MESSAGE_VERSION"
    const val IMAGE_DOWNLOAD_FAILED = "IMAGE_DOWNLOAD_FAILED"
    const val FEEDBACK_ON_BACK_PRESSED = "FEEDBACK_ON_BACK_PRESSED"
    const val NEW_TICKET_ON_BACK_PRESSED = "NEW_TICKET_ON_BACK_PRESSED"
    /**
     * Same value as EVENT_META_INTERNAL_MESSAGE_ID, so the two constants are interchangeable as
     * keys.
     */
    const val INTERNAL_MESSAGE_ID = "internal_message_id"
    const val IS_VOICE_TO_TEXT = "is_voice_to_text"
    const val STORAGE_READ_PERMISSION_GRANTED = "STORAGE_READ_PERMISSION_GRANTED"
    const val READ_STORAGE_PERMISSION_DENIED = "READ_STORAGE_PERMISSION_DENIED"
    const val USER_REACHED_BEGINING_OF_CHAT_LIST = "USER_REACHED_BEGINING_OF_CHAT_LIST"
    /**
     * The JUMBO_AUDIO_ values are lower snake case and drop the JUMBO_ prefix, except
     * JUMBO_AUDIO_RECORDING_EXCEPTION, which is upper case.
     */
    const val JUMBO_AUDIO_RECORDING_PATH = "audio_recording_path"
    const val JUMBO_AUDIO_RECORDING_STARTED = "audio_recording_started"
    const val JUMBO_AUDIO_RECORDING_STOPPED = "audio_recording_stopped"
    const val JUMBO_AUDIO_RECORDING_SUBMIT_CLICKED = "audio_recording_submit_clicked"
    const val JUMBO_AUDIO_EVENT_META_RECORDING_TIME = "recording_time_seconds"
    const val JUMBO_AUDIO_RECORDING_DELETED = "audio_recording_deleted"
    const val JUMBO_AUDIO_EVENT_META_MIN_TIME = "min_time"
    const val JUMBO_AUDIO_EVENT_META_MAX_TIME = "max_time"
    const val JUMBO_AUDIO_RECORDING_MAX_TIME_REACHED = "audio_recording_max_time_reached"
    const val JUMBO_AUDIO_RECORDING_RECORDED_BELOW_MIN_TIME = "audio_recording_recorded_below_min_time"
    const val JUMBO_AUDIO_RECORDING_EXCEPTION = "AUDIO_RECORDING_EXCEPTION"
    const val BLOCKER_SCREEN_VISIBLE = "BLOCKER_SCREEN_VISIBLE"
    const val LEFT_ICON_POPUP_DISMISSED = "LEFT_ICON_POPUP_DISMISSED"
    const val CLICKED_RESEND_FAILED_MESSAGES = "CLICKED_RESEND_FAILED_MESSAGES"
    const val CLICKED_DELETE_FAILED_MESSAGES = "CLICKED_DELETE_FAILED_MESSAGES"
    const val CLICKED_RETRY_FAILED_MESSAGES = "CLICKED_RETRY_FAILED_MESSAGES"
    const val CLICKED_RATING_SUBMIT = "CLICKED_RATING_SUBMIT"
    const val CLICKED_FEEDBACK_SUBMIT = "CLICKED_FEEDBACK_SUBMIT"
    const val TOAST_ACTION_LABEL_EMPTY = "TOAST_ACTION_LABEL_EMPTY"
    const val TEXT_INPUT_ACTION_LABEL_EMPTY = "TEXT_INPUT_ACTION_LABEL_EMPTY"
    const val SWIPE_FOR_REPLY = "SWIPE_FOR_REPLY"
    const val UNSUPPORTED_INPUT_FIELD_TYPE = "UNSUPPORTED_INPUT_FIELD_TYPE"
    const val UNSUPPORTED_ZIA_OPTION = "UNSUPPORTED_ZIA_OPTION"
    const val UNSUPPORTED_ZIA_ACTION_RECEIVED = "UNSUPPORTED_ZIA_ACTION_RECEIVED"
    const val FCM_TOKEN_CACHED = "FCM_TOKEN_CACHED"
    /**
     * The six reason values are camel case; the keys that name start and stop reasons are
     * GET_MESSAGE_POLLING_START_REASON and GET_MESSAGE_POLLING_STOP_REASON below.
     */
    const val GET_MESSAGE_POLLING_REASON_FROM_BACKGROUND = "fromBackground"
    const val GET_MESSAGE_POLLING_REASON_MQTT_DISCONNECTED = "mqttDisconnected"
    const val GET_MESSAGE_POLLING_REASON_CHAT_EXIT = "chatExit"
    const val GET_MESSAGE_POLLING_REASON_INITIAL_STARTUP = "initialStartup"
    const val GET_MESSAGE_POLLING_REASON_MQTT_CONNECTED = "mqttConnected"
    const val GET_MESSAGE_POLLING_REASON_BACKGROUND = "background"
    const val GET_MESSAGE_POLLING_STARTED = "GET_MESSAGE_POLLING_STARTED"
    const val GET_MESSAGE_POLLING_START_REASON = "startPollingReason"
    const val GET_MESSAGE_POLLING_STOPPED = "GET_MESSAGE_POLLING_STOPPED"
    const val GET_MESSAGE_POLLING_STOP_REASON = "stopPollingReason"
    const val MQTT_MESSAGE_BUBBLE_RECEIVED = "MQTT_MESSAGE_BUBBLE_RECEIVED"
    const val SEND_MESSAGE_API_FAILED = "SEND_MESSAGE_API_FAILED"
    const val SEND_MESSAGE_API_FAILED_AFTER_MQTT_SUCCESS = "SEND_MESSAGE_API_FAILED_AFTER_MQTT_SUCCESS"
    const val API_DATA_NOT_AVAILABLE = "API_DATA_NOT_AVAILABLE"
    const val API_DATA_NOT_AVAILABLE_FUNCTION_NAME = "functionName"
    const val API_CALL_FAILURE = "API_CALL_FAILURE"
    const val API_CALL_SUCCESS = "API_CALL_SUCCESS"
    const val RATE_LIMITING_ENABLED = "RATE_LIMITING_ENABLED"
    const val RATE_LIMITING_DISABLED = "RATE_LIMITING_DISABLED"
    const val CONVERSATION_SESSION_RESTART_INITIATED = "CONVERSATION_SESSION_RESTART_INITIATED"
    const val NEW_TICKET_FORMS_VISIBLE = "NEW_TICKET_FORMS_VISIBLE"
    const val NEW_TICKET_FORMS_GONE = "NEW_TICKET_FORMS_GONE"
    const val NEW_TICKET_WINDOW_LOADED = "NEW_TICKET_WINDOW_LOADED"
    const val NON_BACKEND_API_CALL_FAILURE = "NON_BACKEND_API_CALL_FAILURE"
    const val NEW_TICKET_FOOTER_LEFT_BUTTON_VISIBLE = "NEW_TICKET_FOOTER_LEFT_BUTTON_VISIBLE"
    const val NEW_TICKET_FOOTER_RIGHT_BUTTON_VISIBLE = "NEW_TICKET_FOOTER_RIGHT_BUTTON_VISIBLE"
    const val NEW_TICKET_FOOTER_LEFT_BUTTON_GONE = "NEW_TICKET_FOOTER_LEFT_BUTTON_GONE"
    const val NEW_TICKET_FOOTER_RIGHT_BUTTON_GONE = "NEW_TICKET_FOOTER_RIGHT_BUTTON_GONE"
    const val ITEM_SELECTION_V2_CONVERSATION_ID = "ITEM_SELECTION_V2_CONVERSATION_ID"
    const val ITEM_SELECTION_V2_QUESTION_ID = "ITEM_SELECTION_V2_QUESTION_ID"
    const val ITEM_SELECTION_V2_ON_BACK_PRESSED = "ITEM_SELECTION_V2_ON_BACK_PRESSED"
    const val CLICKED_ITEM_SELECTION_V2_SUBMIT = "CLICKED_ITEM_SELECTION_V2_SUBMIT"
    const val PERFORM_ACTIONS_RECEIVED = "PERFORM_ACTIONS_RECEIVED"
    const val PERFORM_ACTION_DEEPLINK = "PERFORM_ACTION_DEEPLINK"
    const val SUPPORT_HUB_WINDOW_LOADED = "SUPPORT_HUB_WINDOW_LOADED"
    const val TICKET_PAGE_SUBMIT_POPUP_SHOWN = "TICKET_PAGE_SUBMIT_POPUP_SHOWN"
    const val TICKET_PAGE_LEFT_BUTTON_CLICKED = "TICKET_PAGE_LEFT_BUTTON_CLICKED"
    const val TICKET_PAGE_RIGHT_BUTTON_CLICKED = "TICKET_PAGE_RIGHT_BUTTON_CLICKED"
    const val TICKET_PAGE_POPUP_CANCEL_BUTTON_CLICKED = "TICKET_PAGE_POPUP_CANCEL_BUTTON_CLICKED"
    const val TICKET_PAGE_POPUP_RETRY_BUTTON_CLICKED = "TICKET_PAGE_POPUP_RETRY_BUTTON_CLICKED"
    const val VIDEO_PROCESSING_STARTED = "VIDEO_PROCESSING_STARTED"
    const val VIDEO_PROCESSING_DONE = "VIDEO_PROCESSING_DONE"
    const val VIDEO_PROCESSING_FAILED = "VIDEO_PROCESSING_FAILED"
    const val VIDEO_PROCESSING_CANCELED = "VIDEO_PROCESSING_CANCELED"
    /**
     * The three EVENT_MEDIA_ values drop the EVENT_ prefix, while EVENT_UNABLE_TO_OPEN_FILE keeps
     * it in its value.
     */
    const val EVENT_MEDIA_DOWNLOAD_STARTED = "MEDIA_DOWNLOAD_STARTED"
    const val EVENT_MEDIA_DOWNLOADED = "MEDIA_DOWNLOADED"
    const val EVENT_MEDIA_DOWNLOAD_FAILED = "MEDIA_DOWNLOAD_FAILED"
    const val EVENT_UNABLE_TO_OPEN_FILE = "EVENT_UNABLE_TO_OPEN_FILE"
    const val EVENT_PDF_VIEW_REQUESTED = "PDF_VIEW_REQUESTED"
    const val EVENT_UNABLE_TO_OPEN_PDF = "UNABLE_TO_OPEN_PDF"
    const val VAR_IS_SETTINGS_BUTTON = "VAR_IS_SETTINGS_BUTTON"
    const val DEEPLINK_NOT_EXECUTED = "DEEPLINK_NOT_EXECUTED"
    const val MQTT_PRESENCE_CONFIG_DISABLED = "MQTT_PRESENCE_CONFIG_DISABLED"
    const val DATE_RANGE_PICKER_CLOSED = "DATE_RANGE_PICKER_CLOSED"
    const val DATE_RANGE_PICKER_OPENED = "DATE_RANGE_PICKER_OPENED"
    const val DATE_RANGE_PICKER_SELECTED = "DATE_RANGE_PICKER_SELECTED"
    const val CONSTANT_POLLING_ENABLED = "CONSTANT_POLLING_ENABLED"
    const val UNABLE_TO_PARSE = "UNABLE_TO_PARSE"
    const val EXTERNAL_CLIENT_PAYLOAD_TOKEN_STATUS = "EXTERNAL_CLIENT_PAYLOAD_TOKEN_STATUS"
    const val EXTERNAL_CLIENT_ACCESS_TOKEN_STATUS = "EXTERNAL_CLIENT_ACCESS_TOKEN_STATUS"
    const val GET_MESSAGE_POLLER_NULL_PARAMS_RECEIVED = "GET_MESSAGE_POLLER_NULL_PARAMS_RECEIVED"
    const val GET_MESSAGE_POLLING_FAILED = "GET_MESSAGE_POLLING_FAILED"
    /**
     * Distinct from UNSUPPORTED_ZIA_ACTION_RECEIVED, which holds its own longer value.
     */
    const val UNSUPPORTED_ZIA_ACTION = "UNSUPPORTED_ZIA_ACTION"
    const val UNSUPPORTED_MESSAGE_RECIEVED = "UNSUPPORTED_MESSAGE_RECIEVED"
    const val MQTT_CONNECTION_EVENT_RAISED = "MQTT_CONNECTION_EVENT_RAISED"
    const val UNSUPPORTED_ZIA_CARD_RECEIVED = "UNSUPPORTED_ZIA_CARD_RECEIVED"
    const val REPLY_PARSING_FAILED = "REPLY_PARSING_FAILED"
    const val UNKNOWN_BOT_MEDIA_TYPE = "UNKNOWN_BOT_MEDIA_TYPE"
    const val UNKNOWN_PREVIEW_ATTACHMENT_ICON = "UNKNOWN_PREVIEW_ATTACHMENT_ICON"
    const val UNSUPPORTED_MQTT_EVENT = "UNSUPPORTED_MQTT_EVENT"
    const val UNSUPPORTED_MQTT_MESSAGE = "UNSUPPORTED_MQTT_MESSAGE"
    /**
     * The cache values also drop the EVENT_ prefix, and EVENT_METADATA_FILENAME is the camel-case
     * key fileName.
     */
    const val EVENT_CACHE_DIR_ACCESS_ERROR = "CACHE_DIR_ACCESS_ERROR"
    const val EVENT_CACHE_FILE_ACCESS_ERROR = "CACHE_FILE_ACCESS_ERROR"
    const val EVENT_CACHE_COPY_ERROR = "CACHE_COPY_ERROR"
    const val EVENT_CACHE_CLEAN_UP_ERROR = "CACHE_CLEAN_UP_ERROR"
    const val EVENT_EXISTING_CACHE_FILES = "EXISTING_CACHE_FILES"
    const val EVENT_QUICK_PILLS_VISIBLE = "QUICK_PILLS_VISIBLE"
    const val EVENT_METADATA_FILENAME = "fileName"
    const val EVENT_META_INTERNAL_MESSAGE_ID = "internal_message_id"

    /**
     * A null or empty uiName makes the whole call a no-op. Any other name always reaches
     * ChatCoreResourceUtils.dropUIBreadCrumb, but only STARTED and STOPPED also produce a Jumbo
     * BREADCRUMB event. isFinishing appears only in that Jumbo metadata, so it is lost for every
     * other event type.
     */
    fun dropUIBreadCrumb(uiName: String?, uiType: UI_TYPE, uiEventType: UI_EVENT_TYPE, isFinishing: Boolean = false) {

        uiName?.let {
            if (it.isNotEmpty()) {
                // For uiName Chat, STARTED and isFinishing true, the Jumbo metadata is
                // screen=Chat, eventType set to the enum's toString and isFinishing=true as text;
                // every other event type skips this block.
                if (uiEventType == UI_EVENT_TYPE.STARTED || uiEventType == UI_EVENT_TYPE.STOPPED) {
                    // Uses the map overload of trackJumboLogs, so the three pairs go through
                    // ChatJumboEventMetadata().toMap(metadata) rather than into the named extra
                    // fields.
                    trackJumboLogs(
                        ename = "BREADCRUMB",
                        metadata = hashMapOf(
                            Pair("screen", it),
                            Pair("eventType", uiEventType.toString()),
                            Pair("isFinishing", isFinishing.toString())
                        )
                    )
                }
                // Runs after the Jumbo event and for every event type, passing both enums as their
                // toString values.
                ChatCoreResourceUtils.dropUIBreadCrumb(it, uiType.toString(), uiEventType.toString())
            }
        }
    }

    @JvmOverloads
    fun logAndPrintException(throwable: Throwable?, sendLogToClient: Boolean = true, isSDKInitialised: Boolean = true) {
        // A null throwable, or isSDKInitialised false, returns without logging anywhere, not even
        // to logcat.
        if (throwable != null && isSDKInitialised) {
            if (isInternalBuild())
                logToLogcat(throwable)

            // UnknownHostException stops here, after the optional logcat print, so it yields
            // neither a Jumbo EXCEPTION event nor a client report, whatever sendLogToClient says.
            if (throwable is UnknownHostException)
                return

            // errorMessage is throwable.toString(), the class name plus any message, not the stack
            // trace; the row still picks up the current conversation and session ids from the
            // default builder.
            getDefaultUnifiedChatEventsTableBuilder().apply {
                eventName = "EXCEPTION"
                errorMessage = throwable.toString()
                trackJumboLogsWithTableName(tableContents = this)
            }

            // The client report is sent only after the Jumbo event has already been posted, and
            // only when sendLogToClient is true.
            if (sendLogToClient)
                ChatCoreResourceUtils.logException(throwable)
        }
    }

    /**
     * Flattens an intent into one space-separated line and sends it as a Jumbo event, so
     * file-picker results can be inspected from the logs.
     */
    fun logFileSelectionIntent(data: Intent?) {
        val result = StringBuilder()

        // A null intent still logs: each null value is appended as the text null, giving action:
        // null data: null clip: null extras: with nothing after the last label.
        result.append("action: ").append(data?.action).append(" ")
        result.append("data: ").append(data?.dataString).append(" ")
        result.append("clip: ").append(data?.clipData).append(" ")
        result.append("extras: ")
        // Each extra is written as key=value plus a space, so an intent with action A, no data or
        // clip and one extra k=v yields action: A data: null clip: null extras: k=v with a
        // trailing space.
        data?.extras?.let {
            for (key in it.keySet()) {
                // Each value is looked up again through data?.extras by key rather than read from
                // it, and a null value is appended as null.
                result.append(key).append("=").append(data?.extras?.get(key)).append(" ")
            }
        }
        // Five positional arguments select the named-field overload, putting the whole string into
        // extra1 with no conversation name.
        trackJumboLogs("IMAGE_SELECTION_DATA",
            null,
            result.toString(),
            null,
            null)
    }

    /**
     * Passes tag and message to ZLogger.log; nothing goes to Jumbo.
     */
    fun logToLogcat(tag: String, message: String) {
        ZLogger.log(tag, message)
    }

    /**
     * Passes the message to ZLogger.log without a tag; nothing goes to Jumbo.
     */
    fun logToLogcat(message: String) {
        ZLogger.log(message)
    }

    /**
     * Prints the stack trace only while ZLogger.LOG_ENABLED is true, and, unlike
     * logAndPrintException, sends no event.
     */
    fun logToLogcat(throwable: Throwable) {
        if (ZLogger.LOG_ENABLED)
            throwable.printStackTrace()
    }

    /**
     * Returns false on every call; logAndPrintException reads it to decide whether to print the
     * throwable to logcat.
     */
    fun isInternalBuild(): Boolean = false

    /**
     * Map overload. metadata may be null and is handed to ChatJumboEventMetadata().toMap, whose
     * result replaces the default metadata map the builder was created with.
     */
    fun trackJumboLogs(ename: String, metadata: HashMap<String, String>?) {
        getDefaultUnifiedChatEventsTableBuilder().apply {
            eventName = ename
            this.metadata = ChatJumboEventMetadata().toMap(metadata)
            trackJumboLogsWithTableName(tableContents = this)
        }
    }

    /**
     * Named-field overload: the four optional strings fill the matching ChatJumboEventMetadata
     * fields. A call with only ename resolves here, because the map overload has no default for
     * metadata.
     */
    fun trackJumboLogs(ename: String, conversationName: String? = null, extra1: String? = null, extra2: String? = null, extra3: String? = null) {
        getDefaultUnifiedChatEventsTableBuilder().apply {
            eventName = ename
            // Both fields are set inside apply before trackJumboLogsWithTableName calls build(),
            // so anything set on the builder after that call would not reach this event.
            metadata = ChatJumboEventMetadata(conversationName = conversationName, extra1 = extra1, extra2 = extra2, extra3 = extra3).toMap()
            trackJumboLogsWithTableName(tableContents = this)
        }
    }

    /** A fresh default builder on each read, like getDefaultOneSupportEventsTableBuilder(). */
    val defaultOneSupportEventsTableBuilder: OneSupportEventsTableBuilder
        @JvmName("defaultOneSupportEventsTableBuilder") get() = getDefaultOneSupportEventsTableBuilder()

    /**
     * Reads ChatCoreResourceUtils when called: with no chatCoreData the conversation and session
     * ids become empty strings, and with no chatCoreInitInterface the client id and both versions
     * stay null.
     */
    fun getDefaultOneSupportEventsTableBuilder(): OneSupportEventsTableBuilder {
        // with makes a fresh default metadata map the receiver, so the this passed below is that
        // map, not the logger object.
        return with(ChatJumboEventMetadata().toMap()) {
            val clientId = ChatCoreResourceUtils.chatCoreInitInterface?.clientId
            val conversationId = ChatCoreResourceUtils.chatCoreData?.conversationId ?: ""
            val sessionId = ChatCoreResourceUtils.chatCoreData?.sessionId ?: ""
            val sdkVersion = ChatCoreResourceUtils.chatCoreInitInterface?.sdkVersion
            val appVersion = ChatCoreResourceUtils.chatCoreInitInterface?.appVersion
            // Arguments are positional, so adding or reordering a constructor parameter shifts
            // every value after it.
            OneSupportEventsTableBuilder(
                "", 0, 0, 0, 0,
                conversationId,
                sessionId,
                "",
                sdkVersion,
                appVersion,
                0,
                "",
                this,
                clientId
            )
        }
    }

    /**
     * Same reads, fallbacks and argument order as getDefaultOneSupportEventsTableBuilder but for
     * the unified type, and every event this object sends starts here. The two bodies are separate
     * copies, so a change to one does not reach the other.
     */
    fun getDefaultUnifiedChatEventsTableBuilder(): UnifiedChatEventsTableBuilder {
        return with(ChatJumboEventMetadata().toMap()) {
            val clientId = ChatCoreResourceUtils.chatCoreInitInterface?.clientId
            val conversationId = ChatCoreResourceUtils.chatCoreData?.conversationId ?: ""
            val sessionId = ChatCoreResourceUtils.chatCoreData?.sessionId ?: ""
            val sdkVersion = ChatCoreResourceUtils.chatCoreInitInterface?.sdkVersion
            val appVersion = ChatCoreResourceUtils.chatCoreInitInterface?.appVersion
            UnifiedChatEventsTableBuilder(
                "", 0, 0, 0, 0,
                conversationId,
                sessionId,
                "",
                sdkVersion,
                appVersion,
                0,
                "",
                this,
                clientId
            )
        }
    }

    /**
     * Calls build() on tableContents and posts the result with Jumbo.sendToJumboWithObjectMap.
     * tableName defaults to ONE_SUPPORT_EVENTS_TABLE and url to an empty string, and no caller
     * here overrides either one.
     */
    fun trackJumboLogsWithTableName(tableName: String = ONE_SUPPORT_EVENTS_TABLE, tableContents: UnifiedChatEventsTableBuilder, url: String = "") {
        Jumbo.sendToJumboWithObjectMap(tableName, tableContents.build(), url)
    }

}
