/*
 * Top-level helpers for the chat SDK's session setup and its screens, most of them reading shared
 * state from ChatSdk.sdkInitInterface, ChatSdk.applicationContext and ChatCoreResourceUtils. Token
 * helpers ask the host app for access or payload tokens and report a Pair of success flag and HTTP
 * code, or a code object; combineStepZeroResults reduces a list of such pairs to the first
 * failure. MQTT helpers check a pub-sub config, store its broker data and turn topic configs into
 * subscriptions on the shared client. Deeplinks go either to the host app's handler or to an
 * ACTION_VIEW intent limited to this package. The rest opens files, filters picked media, builds a
 * themed inflater, shows a date range picker and starts the expanded image screen with a
 * shared-element transition.
 */
package com.zomato.chatsdk.utils.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.zomato.android.zmediakit.utils.FileUtils
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ExpandedImageActivity
import com.zomato.chatsdk.activities.MediaShowcaseActivity
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchPayloadTokenData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchTokenData
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.request.BusinessContext
import com.zomato.chatsdk.chatcorekit.network.response.BaseChatInputField
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputDateRangePickerData
import com.zomato.chatsdk.chatcorekit.network.response.DateRangePair
import com.zomato.chatsdk.chatcorekit.network.response.DeeplinkActionContent
import com.zomato.chatsdk.chatcorekit.network.response.PubSubConfigResponse
import com.zomato.chatsdk.chatcorekit.network.response.PubsubInfo
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreBaseApiService
import com.zomato.chatsdk.chatcorekit.tracking.UI_EVENT_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.UI_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.convertToStringHashMap
import com.zomato.chatsdk.chatsdk.BaseBottomSheetFragment
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.chatsdk.DateRangeValidator
import com.zomato.chatsdk.chatsdk.TrackedFragment
import com.zomato.chatsdk.chatuikit.helpers.addWithoutNullValues
import com.zomato.chatsdk.chatuikit.helpers.getActivity
import com.zomato.chatsdk.chatuikit.helpers.parseDateFromYYYYMMDD
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.mqtt.ConnectOptions
import com.zomato.mqtt.MqttSubscriber
import com.zomato.mqtt.MqttSubscription
import com.zomato.ui.atomiclib.AppThemeType
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.io.File
import java.io.Serializable
import java.util.Calendar
import kotlin.Pair

/**
 * Puts the postback and post-body params into a bundle and hands them to handleDeeplink; when the
 * fragment has no context, only the log call runs.
 */
fun TrackedFragment.performDeeplinkAction(deeplinkAction: DeeplinkActionContent) {
    ZChatSDKLogger.trackJumboLogs("PERFORM_ACTION_DEEPLINK", null, deeplinkAction.deeplink)
    val bundle = Bundle()
    bundle.putString("key_interaction_deeplink_params", deeplinkAction.postbackParams)
    bundle.putString("post_body", deeplinkAction.postBodyParams)
    context?.handleDeeplink(deeplinkAction.deeplink, bundle)
}

/**
 * Nothing happens when auth data or the application context is null; a null topic list still gives
 * an empty subscription list, which is passed to diffSubscribe with the credentials and keep-alive
 * time.
 */
fun subscribeMqttTopics(subscriber: MqttSubscriber, mqttAuthData: MqttAuthData?, mqttTopicConfig: ArrayList<MqttTopicConfig>?) {
    mqttAuthData?.let {
        val subscriptions = ArrayList<MqttSubscription>()
        mqttTopicConfig?.forEach {
            subscriptions.add(MqttSubscription(it.topic, it.qos))
        }
        ChatSdk.applicationContext?.let { context ->
            MqttClientProvider.getOrCreateClient(context)
                .diffSubscribe(subscriptions, subscriber, ConnectOptions(mqttAuthData.mqttUserName, mqttAuthData.mqttPassword, mqttAuthData.keepAliveTime))
        }
    }
}

/**
 * A non-blank token is stored and reported with the host's HTTP code; a missing interface, null
 * data or blank token gives (false, -1), so the host's code is dropped in those cases.
 */
suspend fun getAccessTokenForExternalClient(map: HashMap<String, String>?): Pair<Boolean, Int> {
    (ChatSdk.sdkInitInterface?.getAccessTokenData(map))?.let {
        if (!it.accessToken.isNullOrBlank()) {
            ChatCoreResourceUtils.setAccessToken(it.accessToken)
            return Pair(true, it.httpCode)
        }
    }
    return Pair(false, -1)
}

/**
 * The payload token of an external client, from the chat server (the host's business context as the
 * body), in the form the host's fetchPayloadToken gives it.
 */
suspend fun fetchPayloadTokenForExternalClient(service: ChatCoreBaseApiService, payloadArgs: Serializable?): ChatSdkFetchPayloadTokenData {
    // Payload args are used only when they are a HashMap; otherwise, or when conversion yields
    // null, an empty map serves as both the query map and the input to getBusinessContext.
    val map = convertToStringHashMap(payloadArgs as? HashMap<*, *>) ?: HashMap()
    val response = try {
        ChatSDKBaseRepo.executeWithRetry {
            service.getPayloadTokenForExternalClient(queryMap = map, body = ChatSdk.sdkInitInterface?.getBusinessContext(map) ?: BusinessContext())
        }
    } catch (e: Exception) {
        trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.GET_PAYLOAD_TOKEN)
        return ChatSdkFetchPayloadTokenData(-1, null)
    }
    // The code is taken from the call metadata, then the error, then -1; the token can be null
    // even when a code is set, e.g. code 200 with no payloadData gives (200, null).
    return ChatSdkFetchPayloadTokenData(response.apiCallMetaData?.code ?: response.error?.code ?: -1, response.data?.payloadData?.token)
}

suspend fun fetchAndSaveAccessTokenFromClientIfNotExists(): Pair<Boolean, Int> {
    val accessToken = ChatCoreResourceUtils.getAccessToken()
    val accessTokenExpiryTime = ChatCoreResourceUtils.getAccessTokenExpiryTime()
    val currentTime = System.currentTimeMillis() / 1000
    // Expiry is kept in seconds, so the current time is divided down to match; with expiry 1000
    // and now 999 the cached token is reused and (true, -1) returned, while an empty token always
    // triggers a fetch.
    if (!accessToken.isNullOrEmpty() && (currentTime < accessTokenExpiryTime)) {
        return Pair(true, -1) // HTTP Value Not Needed
    }
    // Otherwise the host is asked. userAuthData is saved whenever it is present, even with a null
    // token, but success is reported only for a non-null token, and the code is -1 when the host
    // returns nothing.
    var accessTokenData: ChatSdkFetchTokenData? = null
    (ChatSdk.sdkInitInterface?.fetchAccessToken())?.let {
        accessTokenData = it
    }
    val fetchedAccessToken = accessTokenData?.userAuthData?.accessToken
    val httpCode = accessTokenData?.httpCode ?: -1
    accessTokenData?.userAuthData?.let {
        ChatCoreResourceUtils.saveChatSdkUserTokenData(it)
    }
    return Pair(fetchedAccessToken != null, httpCode)
}

/**
 * Both topic and qos must be present; a null receiver or either field missing gives null.
 */
fun PubsubInfo?.toMqttTopicConfig(): MqttTopicConfig? {
    val topic = this?.topic
    val qos = this?.qos
    if (topic != null && qos != null) {
        return MqttTopicConfig(topic, qos)
    }
    return null
}

fun FragmentActivity.openPdfFile(file: File) {
    val appContext = ChatCoreResourceUtils.getContext()?: return
    // The authority is the package name plus ".chatFileProvider", e.g.
    // "com.example.app.chatFileProvider"; getUriForFile needs a FileProvider registered under this
    // authority that covers the file's path.
    val providerAuthority = appContext.packageName + String.format(".%s", "chatFileProvider")
    val pathUri = FileProvider.getUriForFile(appContext, providerAuthority, file)
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(pathUri, "application/pdf")
        // The read grant lets whichever viewer is chosen open the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    val chooser = Intent.createChooser(intent, ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_open_pdf) ?: "")
    // A failure to start the chooser is logged and shown as a retry toast.
    try {
        startActivity(chooser)
    } catch (exception: Exception) {
        ZChatSDKLogger.trackJumboLogs("UNABLE_TO_OPEN_PDF", null, exception.toString())
        showToast(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast) ?: "")
    }
}

/**
 * Same flow as openPdfFile, but the caller supplies the uri and its MIME type is looked up from
 * it.
 */
fun FragmentActivity.openFile(uri: Uri) {
    val appContext = ChatCoreResourceUtils.getContext()?: return
    val mimeType = FileUtils.getMimeType(uri, appContext)
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, mimeType)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    val chooser = Intent.createChooser(intent, ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_open_file) ?: "")
    try {
        startActivity(chooser)
    } catch (exception: Exception) {
        ZChatSDKLogger.trackJumboLogs("EVENT_UNABLE_TO_OPEN_FILE", null, exception.toString())
        showToast(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast) ?: "")
    }
}

/**
 * The inflater's context is built in layers: the SDK base theme, then the theme resolved from the
 * host's styling type, then the host's custom theme. Each ContextThemeWrapper wraps the previous
 * one, so later layers override attributes set by earlier ones.
 */
fun BaseBottomSheetFragment.createThemedInflater(inflater: LayoutInflater): LayoutInflater {
    var themedContextWrapper = ContextThemeWrapper(context, R.style.UnifiedChatSDKTheme)
    // Apply the theme resolved from the client's styling type, if any
    try {
        ChatSdk.sdkInitInterface?.chatThemeStylingType?.let { type ->
            val resolvedStyleId = when (ChatSdk.sdkInitInterface?.getResolvedChatThemeTypeFromData(type)) {
                // Only GREEN_TYPE_1 maps to a style; every other resolved type adds no layer.
                AppThemeType.GREEN_TYPE_1 -> R.style.GreenThemeType1
                else -> {
                    null
                }
            }
            resolvedStyleId?.let {
                themedContextWrapper = ContextThemeWrapper(themedContextWrapper, it)
            }
        }
    } catch (e: Throwable) {
        AtomicUiKit.logException(e)
    }
    ChatSdk.sdkInitInterface?.getCustomTheme()?.let {
        themedContextWrapper = ContextThemeWrapper(themedContextWrapper, it)
    }
    return inflater.cloneInContext(themedContextWrapper)
}

fun PubSubConfigResponse?.parseMqttConfig(): Pair<MqttAuthData, MqttTopicConfig>? {
    val username = this?.config?.client?.username
    val password = this?.config?.client?.password
    val keepAliveTime = this?.config?.client?.keepAliveTime
    val clientId = this?.config?.client?.clientID
    val serverUrl = this?.config?.broker?.url
    val chatPresenceOn = this?.presence
    val userTopic = this?.userPubSub?.topic
    val userQos = this?.userPubSub?.qos
    // All eight values must be present. Only then are client id, broker url and presence flag
    // stored, and the credentials plus the user topic returned; any missing value returns null and
    // stores nothing.
    if (username != null && password != null && clientId != null && serverUrl != null && chatPresenceOn != null && userTopic != null && userQos != null && keepAliveTime != null) {
        ChatCoreResourceUtils.setMqttInitData(clientId, serverUrl, chatPresenceOn)
        return Pair(MqttAuthData(username, password, keepAliveTime), MqttTopicConfig(userTopic, userQos))
    }
    return null
}


fun Context.handleDeeplink(deeplink: String?, deeplinkBundle: Bundle?) {
    // The host handles the link when it asks for in-app handling always or when the stored flag
    // says so; the bundle is passed as is, possibly null, and no breadcrumb is dropped on this
    // path.
    if (ChatSdk.sdkInitInterface?.shouldTriggerInAppDeeplinkAlways() == true || ChatCoreResourceUtils.isDeeplinkHandledInsideApp()) {
        ChatSdk.sdkInitInterface?.triggerDeeplinkInApp(this, deeplink, deeplinkBundle)
    } else {
        val bundle = deeplinkBundle ?: Bundle()
        // The breadcrumb is dropped before the empty check, so an empty deeplink is still logged
        // as triggered.
        ZChatSDKLogger.dropUIBreadCrumb(deeplink, UI_TYPE.DEEPLINK, UI_EVENT_TYPE.TRIGGERED)
        if (deeplink.isNullOrEmpty()) {
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
            // put bundle to intent
            bundle.putBoolean("isSourceInApp", true)
            // Limiting the intent to this package keeps it from resolving to another app.
            intent.setPackage(this.packageName)
            intent.putExtras(bundle)
            // A context with no backing activity needs NEW_TASK to start an activity.
            if (getActivity() == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ZChatSDKLogger.logAndPrintException(e)
        }
    }
}


/**
 * Output keeps input order: images always pass, videos pass when their duration is in the
 * inclusive range, other files pass when their size is at most maxFileSize, and paths with no MIME
 * type are dropped.
 */
fun Activity.filterFilesBySizeAndDuration(
    files: ArrayList<String>,
    minimumDuration: Long,
    maximumDuration: Long,
    maxFileSize: Long
): ArrayList<String> {
    val filteredMediaPaths = ArrayList<String>()

    files.forEach { path ->
        val uri = path.toUri()
        val mimeType = FileUtils.getMimeType(uri, this)

        when {
            mimeType == null -> {
                // Skip paths where MIME type cannot be determined
            }

            mimeType.startsWith("image/") -> {
                // Add image paths unconditionally
                filteredMediaPaths.add(path)
            }

            mimeType.startsWith("video/") -> {
                // Get video duration and filter based on duration range
                val videoDuration = FileUtils.getMediaDuration(uri, this)
                // The range is inclusive: with minimum 1000 and maximum 60000, a duration of
                // exactly 60000 passes.
                if (videoDuration in minimumDuration..maximumDuration) {
                    filteredMediaPaths.add(path)
                }
            }

            else -> {
                // Get file size and filter based on file size
                var fileSize: Long? = null
                val applicationContext = ChatSdk.applicationContext
                if (applicationContext != null) {
                    try {
                        // Size comes from the plain path when there is no scheme, from the file
                        // for other non-content schemes, and from the "_size" column of the first
                        // row for content URIs.
                        if (uri.scheme != "content") {
                            fileSize = if (uri.scheme == null) File(path).length() else uri.toFile().length()
                        } else {
                            applicationContext.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                                if (cursor.moveToFirst()) {
                                    val columnIndex = cursor.getColumnIndex("_size").takeIf { it != -1 }
                                    if (columnIndex != null) {
                                        fileSize = cursor.getLong(columnIndex)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ZChatSDKLogger.logAndPrintException(e)
                    }
                }
                // An unread size counts as 0, so a file whose size could not be found, or read
                // with no application context, is kept.
                if ((fileSize ?: 0L) <= maxFileSize) {
                    filteredMediaPaths.add(path)
                }
            }
        }
    }

    return filteredMediaPaths
}

/**
 * Bounds come from maxStartDate and maxEndDate when they parse, else today minus or plus five
 * days; the same two bounds feed both the calendar range and DateRangeValidator.
 */
fun FragmentManager.showDateRangePicker(
    chatInputField: BaseChatInputField?,
    chatInputDataRangePickerData: ChatInputDateRangePickerData?,
    successHandler: () -> Unit
) {
    // Create a constraint for the start date (5 days before today)
    val startDateCalendar = Calendar.getInstance().apply {
        add(Calendar.DATE, -5)
    }

    val startDateMillis = chatInputDataRangePickerData?.maxStartDate?.parseDateFromYYYYMMDD() ?: startDateCalendar.timeInMillis
    // Create a constraint for the end date (5 days from today)
    val endDateCalendar = Calendar.getInstance().apply {
        add(Calendar.DATE, 5)
    }
    val endDateMillis = chatInputDataRangePickerData?.maxEndDate?.parseDateFromYYYYMMDD() ?: endDateCalendar.timeInMillis

    // Build date range picker
    val dateRangePickerBuilder = MaterialDatePicker.Builder.dateRangePicker().apply {
        val constraintsBuilderRange = CalendarConstraints.Builder().apply {
            setStart(startDateMillis) // Set the minimum date
            setEnd(endDateMillis) // Set the maximum date
            setValidator(DateRangeValidator(startDateMillis, endDateMillis))
        }
        // Restores the last stored selection when the picker reopens; a null pair leaves it empty.
        setSelection(chatInputDataRangePickerData?.selectedPair?.toPair())
        setCalendarConstraints(constraintsBuilderRange.build())
    }
    val dateRangePicker = dateRangePickerBuilder.setTheme(R.style.UnifiedChatSDKCalendarTheme).build().apply {
        ZChatSDKLogger.trackJumboLogs("DATE_RANGE_PICKER_OPENED")
        // The field is marked touched as soon as the picker shows, so dismissing without choosing
        // still marks it.
        show(this@showDateRangePicker, this.toString())
        chatInputField?.touched = true
    }

    // The selection is stored into the picker data before successHandler runs, so the handler sees
    // the new pair.
    dateRangePicker.addOnPositiveButtonClickListener {(onDateRangeSelected(chatInputDataRangePickerData, successHandler ,it))}
    dateRangePicker.addOnDismissListener {(onDateRangePickerDismissed(it))}
}



private fun onDateRangeSelected(chatInputDataRangePickerData: ChatInputDateRangePickerData?, successHandler: () -> Unit, selection: androidx.core.util.Pair<Long, Long>) {
    ZChatSDKLogger.trackJumboLogs("DATE_RANGE_PICKER_SELECTED")
    // With null picker data nothing is stored, but the handler still runs.
    chatInputDataRangePickerData?.selectedPair = DateRangePair(selection.first, selection.second)
    successHandler()
}

private fun onDateRangePickerDismissed(dialog: DialogInterface) {
    ZChatSDKLogger.trackJumboLogs("DATE_RANGE_PICKER_CLOSED")
}

/**
 * Returns the first failure's code, e.g. [(true,200), (false,401), (false,500)] gives (false,401);
 * an empty list or all successes give (true,-1).
 */
fun combineStepZeroResults(stepZeroResult: List<Pair<Boolean, Int>>): Pair<Boolean, Int> {
    // Check if any of the pairs have a false result
    for (result in stepZeroResult) {
        if (!result.first) {
            // If any result is false, return false along with its error code
            return Pair(false, result.second)
        }
    }
    return Pair(true, -1)
}

fun MediaShowcaseActivity.openExpandedImage(sharedElement: View?, imageUrl: String, transitionName: String) {
    // Starting a transition from a finishing or destroyed activity is skipped.
    if (isFinishing || isDestroyed) return
    val intent = Intent(this@openExpandedImage, ExpandedImageActivity::class.java).apply {
        putExtra("image_path", imageUrl)
        putExtra("transition_name", transitionName)
    }

    val pairs: MutableList<androidx.core.util.Pair<View, String>> = mutableListOf()
    // The tapped view and the system bar backgrounds are paired with transition names so that all
    // of them are part of the scene transition.
    pairs.addWithoutNullValues(androidx.core.util.Pair(sharedElement, (sharedElement)?.transitionName))
    val navBar = findViewById<View?>(android.R.id.navigationBarBackground)
    pairs.addWithoutNullValues(androidx.core.util.Pair(navBar, "android:navigation:background"))
    val statusBar = findViewById<View?>(android.R.id.statusBarBackground)
    pairs.addWithoutNullValues(androidx.core.util.Pair(statusBar, "android:status:background"))

    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
        this,
        *pairs.toTypedArray()
    )

    startActivity(intent, options.toBundle())
}
