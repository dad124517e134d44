/*
 * Holds the chat SDK's process-wide settings as mutable static fields. Each field starts from a
 * hard-coded default or a string resource and is overwritten from a server-sent AppConfigs by
 * updateFrom. Most fields fall back to their current value when the matching config entry is
 * absent. A group of config objects is instead replaced outright and becomes null when absent, and
 * three booleans reset to false. Field initializers call AtomicUiKit.getString and
 * ChatSdkUtils.getString when the object is first touched, so those string lookups must work
 * before any field is first read.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoroutineRateLimiter
import com.zomato.chatsdk.chatcorekit.network.response.AppConfigs
import com.zomato.chatsdk.chatcorekit.network.response.AttachmentIconConfig
import com.zomato.chatsdk.chatcorekit.network.response.AudioAttachmentConfig
import com.zomato.chatsdk.chatcorekit.network.response.ChatWindowConfig
import com.zomato.chatsdk.chatcorekit.network.response.ColorConfig
import com.zomato.chatsdk.chatcorekit.network.response.DocAttachmentConfig
import com.zomato.chatsdk.chatcorekit.network.response.LocationAttachmentConfig
import com.zomato.chatsdk.chatcorekit.network.response.MessageConfig
import com.zomato.chatsdk.chatcorekit.network.response.MessageInfoConfig
import com.zomato.chatsdk.chatcorekit.network.response.MessageInputSnippetConfig
import com.zomato.chatsdk.chatcorekit.network.response.PdfAttachmentConfig
import com.zomato.chatsdk.chatcorekit.network.response.PresenceConfig
import com.zomato.chatsdk.chatcorekit.network.response.PreviewIconConfig
import com.zomato.chatsdk.chatcorekit.network.response.RateLimitingConfig
import com.zomato.chatsdk.chatcorekit.network.response.VoiceToTextAttachmentConfig
import com.zomato.chatsdk.chatcorekit.network.response.WatermarkBottomViewData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.init.AtomicUiKit

/**
 * The chat SDK's settings are read under this name too.
 */
typealias ChatSdkConfig = ChatSdkSettings

object ChatSdkSettings {

    @JvmStatic
    var previewIcons : List<PreviewIconConfig>? = null

    @JvmStatic
    var voiceToTextConfig : VoiceToTextAttachmentConfig? = null

    @JvmStatic
    var colorConfig : ColorConfig? = null

    @JvmStatic
    var enableGetMessageApiPolling: Boolean = false

    /**
     * Starts at 0 and is overwritten only from messageConfig.defaultPollingRetryCount; it is read
     * together with the polling timing fields further down.
     */
    @JvmStatic
    var defaultPollingRetryCount: Int = 0

    @JvmStatic
    var messageInfoEnabled: Boolean = false

    @JvmStatic
    var messageReplyEnabled: Boolean = true

    @JvmStatic
    var imageFlowAutoDownloadEnabled: Boolean = true

    @JvmStatic
    var audioAutoDownloadEnabled: Boolean = false

    @JvmStatic
    var oneTapRecordEnabled: Boolean = false

    @JvmStatic
    var pdfAutoDownloadEnabled: Boolean = false

    @JvmStatic
    var docAutoDownloadEnabled: Boolean = false

    @JvmStatic
    var compressionRatio: Int = 50

    /**
     * Paired with maxEventBufferResetTime; updateFrom fills both from readReceiptConfig, and each
     * keeps its old value independently when its own entry is missing.
     */
    @JvmStatic
    var maxEventBufferSize: Int = 5

    @JvmStatic
    var maxEventBufferResetTime: Long = 2000L

    @JvmStatic
    var imageVideoMaxSelectable: Int = 5

    @JvmStatic
    var retryScreenRetriesCount: Int = 3

    @JvmStatic
    var mqttRetriesCount : Int = 3

    @JvmStatic
    var messageKeepTime : Int = 48

    @JvmStatic
    var mqttDisconnectedBannerTimeout: Long = 10000L

    @JvmStatic
    var mqttConnectedBannerTimeout: Long = 3000L

    /**
     * 5 * 1024 * 1024 evaluates to 5,242,880, which fits in an Int; a server value replaces it
     * only when attachmentConfig.fileUploadChunkSize is non-null.
     */
    @JvmStatic
    var fileUploadChunkSize: Int = 5 * 1024 * 1024

    @JvmStatic
    var maxDimen: Int = 1500

    @JvmStatic
    var messageInputSnippetConfig: MessageInputSnippetConfig? = null

    /**
     * Read from resources when the object initializes, then replaced by
     * messageInputSnippetConfig.placeholderText.text when the server sends one.
     */
    @JvmStatic
    var inputBoxHint: String? = AtomicUiKit.getString(R.string.chat_sdk_input_box_hint)

    /**
     * 5L * 1000 gives 5000; the L keeps the product a Long.
     */
    @JvmStatic
    var mqttConnectionWaitingTime: Long = 5L * 1000

    @JvmStatic
    var typingFeatureEnabled: Boolean = false

    @JvmStatic
    var typingSubscriptionThrottle: Long = 2000L

    @JvmStatic
    var typingPublishingThrottle: Long = 1200L

    /**
     * The four positional arguments mirror the other AttachmentIconConfig defaults, with only the
     * boolean and the label differing. Camera and library pass true; contact passes false.
     */
    @JvmStatic
    var cameraConfig: AttachmentIconConfig = AttachmentIconConfig(
        emptyList(),
        true,
        null,
        TextData(ChatSdkUtils.getString(R.string.chat_sdk_camera))
    )

    @JvmStatic
    var libraryConfig: AttachmentIconConfig = AttachmentIconConfig(
        emptyList(),
        true,
        null,
        TextData(ChatSdkUtils.getString(R.string.chat_sdk_library))
    )

    /**
     * The last argument copies oneTapRecordEnabled as it is at initialization, which is false
     * because that field is declared above and already set. Later changes to oneTapRecordEnabled
     * do not reach this object, and updateFrom replaces audioConfig separately.
     */
    @JvmStatic
    var audioConfig: AudioAttachmentConfig = AudioAttachmentConfig(
        false,
        null,
        TextData(ChatSdkUtils.getString(R.string.chat_sdk_audio)),
        null,
        null,
        null,
        true,
        oneTapRecordEnabled
    )

    @JvmStatic
    var locationConfig: LocationAttachmentConfig = LocationAttachmentConfig(
        false,
        null,
        TextData(ChatSdkUtils.getString(R.string.chat_sdk_location)),
        null
    )

    @JvmStatic
    var contactConfig: AttachmentIconConfig = AttachmentIconConfig(
        emptyList(),
        false,
        null,
        TextData(ChatSdkUtils.getString(R.string.chat_sdk_contact))
    )

    @JvmStatic
    var pdfConfig: PdfAttachmentConfig = PdfAttachmentConfig(false, null, null, false, null)

    /**
     * A val, so it cannot be reassigned. docConfig starts as this same instance until updateFrom
     * supplies a docAttachmentConfig.
     */
    @JvmStatic
    val defaultDocAttachmentConfig: DocAttachmentConfig = DocAttachmentConfig(null, null)

    @JvmStatic
    var docConfig: DocAttachmentConfig = defaultDocAttachmentConfig

    /**
     * Each permission message from here to neverAgainMessage starts as a resource string.
     * updateFrom replaces each one independently from permissionStrings, only where the server
     * value is non-null.
     */
    @JvmStatic
    var mediaNotGiven: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_media_not_given_message)

    @JvmStatic
    var cameraNotGiven: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_camera_not_given_message)

    @JvmStatic
    var locationNotGiven: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_location_not_given_message)

    @JvmStatic
    var audioNotGiven: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_audio_not_given_message)

    @JvmStatic
    var audioForVideoNotGiven: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_audio_for_video_not_given_message)

    @JvmStatic
    var cameraAudioNotGiven: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_camera_audio_not_given_message)

    @JvmStatic
    var mediaDenied: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_media_not_given_message_is_denied)

    @JvmStatic
    var cameraDenied: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_camera_not_given_message_is_denied)

    @JvmStatic
    var locationDenied: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_location_not_given_message_is_denied)

    @JvmStatic
    var audioDenied: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_audio_not_given_message_is_denied)

    @JvmStatic
    var cameraMessage: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_camera_message)

    @JvmStatic
    var storageMessage: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_storage_message)

    @JvmStatic
    var cameraRationale: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_camera_rationale)

    @JvmStatic
    var storageRationale: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_storage_rationale)

    @JvmStatic
    var neverAgainMessage: String? = AtomicUiKit.getString(R.string.chat_sdk_permission_dialog_neveragain_message)

    /**
     * The fixed and random initiation delays and the interval below start at 30000, 15000 and
     * 30000. updateFrom overwrites each one separately from messageConfig.
     */
    @JvmStatic
    var defaultFixedDelayPollingInitiationTime: Long = 30000L

    @JvmStatic
    var defaultRandomDelayInPollingInitiationTime: Long = 15000L

    @JvmStatic
    var defaultPollingTimeInterval: Long = 30000L

    /**
     * 30 * 1000 is computed as an Int, 30000, and widened to Long; updateFrom can replace it
     * together with minDuration from videoFlowAttachmentConfig.
     */
    @JvmStatic
    var maxDuration: Long = 30 * 1000

    @JvmStatic
    var minDuration: Long = 1000

    @JvmStatic
    var compressionMaxWidth: Int = 640

    /**
     * A compile-time constant of 10 * 1024 * 1024 = 10,485,760. It is never touched by updateFrom,
     * so the server cannot change it.
     */
    const val maxFileSizeBytes: Long = 10 * 1024 * 1024

    @JvmStatic
    var initialSendMessageDelay: Long = 400

    /**
     * Nullable, but its default is non-null and updateFrom keeps the previous list when
     * htmlConfig.tagsToExclude is absent. It turns null only if assigned null directly.
     */
    @JvmStatic
    var tagsToExclude: List<String>? = listOf("html", "body")

    @JvmStatic
    var maxLines: Int = 7


    @JvmStatic
    var chatWindowConfig: ChatWindowConfig? = null

    @JvmStatic
    var messageConfig : MessageConfig? = null

    @JvmStatic
    var messageInfoConfig: MessageInfoConfig? = null

    @JvmStatic
    var presenceConfig: PresenceConfig? = null

    /**
     * This flag and shouldHidePreviousMessages reset to false on every non-null update that omits
     * them, unlike the elvis-to-self fields above.
     */
    @JvmStatic
    var shouldAllowContentUpdation: Boolean = false

    @JvmStatic
    var shouldHidePreviousMessages: Boolean = false

    /**
     * Starts true, yet updateFrom writes false when mqttAppConfig or its flag is missing. The true
     * default therefore lasts only until the first non-null update.
     */
    @JvmStatic
    var updateChatWindowOnDisconnect: Boolean = true

    @JvmStatic
    var rateLimitingConfig: RateLimitingConfig? = null

    /**
     * Stays null until updateFrom runs with non-null configs; from then on a new limiter is built
     * on every such call.
     */
    @JvmStatic
    var rateLimiter: ChatCoroutineRateLimiter? = null

    @JvmStatic
    var chatFlagEnabled: Boolean = false

    @JvmStatic
    var watermarkBottomView: WatermarkBottomViewData? = null

    /**
     * Copies server settings field by field. Most lines use the form server ?: current, so an
     * absent entry keeps whatever value the field held before, whether a default or an earlier
     * update. The remaining lines assign the server value or a fixed fallback directly, so calling
     * this twice with different payloads can clear earlier values.
     */
    @JvmStatic
    fun updateFrom(configs: AppConfigs?) {
        // A null payload leaves every field untouched, including a null rateLimiter.
        if (configs == null) {
            return
        }

        messageInfoEnabled = configs.messageInfoConfig?.isEnabled ?: messageInfoEnabled
        messageReplyEnabled = configs.messageReplyConfig?.isEnabled ?: messageReplyEnabled
        imageFlowAutoDownloadEnabled = configs.attachmentConfig?.imageFlowAttachmentConfig?.autoDownloadEnabled
            ?: imageFlowAutoDownloadEnabled
        audioAutoDownloadEnabled = configs.attachmentConfig?.audioConfig?.autoDownloadEnabled
            ?: audioAutoDownloadEnabled
        // Only the flag changes here; the audioConfig object built with the old flag is swapped
        // separately a few lines below.
        oneTapRecordEnabled = configs.attachmentConfig?.audioConfig?.shouldEnableOneTapRecord
            ?: oneTapRecordEnabled
        pdfAutoDownloadEnabled = configs.attachmentConfig?.pdfAttachmentConfig?.autoDownloadEnabled
            ?: pdfAutoDownloadEnabled
        docAutoDownloadEnabled = configs.attachmentConfig?.docAttachmentConfig?.autoDownloadEnabled
            ?: docAutoDownloadEnabled
        maxEventBufferSize = configs.readReceiptConfig?.maxEventBufferSize ?: maxEventBufferSize
        maxEventBufferResetTime = configs.readReceiptConfig?.maxEventBufferResetTime
            ?: maxEventBufferResetTime
        imageVideoMaxSelectable =
            configs.attachmentConfig?.imageVideoMaxSelectable ?: imageVideoMaxSelectable
        retryScreenRetriesCount = configs.chatWindowConfig?.retryScreenRetriesCount ?: retryScreenRetriesCount
        mqttRetriesCount = configs.mqttAppConfig?.mqttRetriesCount ?: mqttRetriesCount
        messageKeepTime = configs.messageConfig?.messageKeepTime ?: messageKeepTime
        mqttDisconnectedBannerTimeout = configs.mqttAppConfig?.mqttDisconnectedBannerTimeout ?: mqttDisconnectedBannerTimeout
        mqttConnectedBannerTimeout = configs.mqttAppConfig?.mqttConnectedBannerTimeout ?: mqttConnectedBannerTimeout
        fileUploadChunkSize = configs.attachmentConfig?.fileUploadChunkSize ?: fileUploadChunkSize
        maxDimen = configs.attachmentConfig?.imageFlowAttachmentConfig?.maxDimen ?: maxDimen
        mqttConnectionWaitingTime = configs.mqttAppConfig?.mqttConnectionWaitingTime ?: mqttConnectionWaitingTime
        typingFeatureEnabled = configs.typingIndicatorConfig?.typingFeatureEnabled ?: typingFeatureEnabled
        typingSubscriptionThrottle = configs.typingIndicatorConfig?.typingFeatureSubscriptionThrottle ?: typingSubscriptionThrottle
        typingPublishingThrottle = configs.typingIndicatorConfig?.typingFeaturePublishingThrottle ?: typingPublishingThrottle
        // These attachment configs keep their previous objects when absent. The server object
        // replaces them whole, without merging.
        cameraConfig = configs.attachmentConfig?.cameraConfig ?: cameraConfig
        libraryConfig = configs.attachmentConfig?.libraryConfig ?: libraryConfig
        audioConfig = configs.attachmentConfig?.audioConfig ?: audioConfig
        locationConfig = configs.attachmentConfig?.locationConfig ?: locationConfig
        contactConfig = configs.attachmentConfig?.contactConfig ?: contactConfig
        pdfConfig = configs.attachmentConfig?.pdfAttachmentConfig ?: pdfConfig
        docConfig = configs.attachmentConfig?.docAttachmentConfig ?: docConfig
        // No fallback: a payload without messageInputSnippetConfig sets previewIcons to null, and
        // voiceToTextConfig behaves the same way with attachmentConfig.voiceToText.
        previewIcons = configs.messageInputSnippetConfig?.previewIconConfigs
        voiceToTextConfig = configs.attachmentConfig?.voiceToText
        compressionRatio = configs.attachmentConfig?.imageFlowAttachmentConfig?.compressionRatio ?: compressionRatio
        // Assigned whole and possibly null, while inputBoxHint on the next line still keeps its
        // previous text when the placeholder is missing.
        messageInputSnippetConfig = configs.messageInputSnippetConfig
        inputBoxHint = configs.messageInputSnippetConfig?.placeholderText?.text ?: inputBoxHint
        mediaNotGiven = configs.permissionStrings?.mediaNotGiven ?: mediaNotGiven
        cameraNotGiven  = configs.permissionStrings?.cameraNotGiven ?: cameraNotGiven
        locationNotGiven  = configs.permissionStrings?.locationNotGiven ?: locationNotGiven
        audioNotGiven  = configs.permissionStrings?.audioNotGiven ?: audioNotGiven
        audioForVideoNotGiven  = configs.permissionStrings?.audioForVideoNotGiven ?: audioForVideoNotGiven
        cameraAudioNotGiven  = configs.permissionStrings?.cameraAudioNotGiven ?: cameraAudioNotGiven
        mediaDenied  = configs.permissionStrings?.mediaDenied ?: mediaDenied
        cameraDenied  = configs.permissionStrings?.cameraDenied ?: cameraDenied
        locationDenied  = configs.permissionStrings?.locationDenied ?: locationDenied
        audioDenied  = configs.permissionStrings?.audioDenied ?: audioDenied
        cameraMessage  = configs.permissionStrings?.cameraMessage ?: cameraMessage
        storageMessage  = configs.permissionStrings?.storageMessage ?: storageMessage
        cameraRationale  = configs.permissionStrings?.cameraRationale ?: cameraRationale
        storageRationale  = configs.permissionStrings?.storageRationale ?: storageRationale
        neverAgainMessage  = configs.permissionStrings?.neverAgainMessage ?: neverAgainMessage
        // Replaced without fallback, so an update lacking colorConfig clears any earlier color
        // settings.
        colorConfig = configs.colorConfig
        enableGetMessageApiPolling = configs.messageConfig?.enableGetMessageApiPolling ?: enableGetMessageApiPolling
        defaultPollingRetryCount = configs.messageConfig?.defaultPollingRetryCount ?: defaultPollingRetryCount
        defaultFixedDelayPollingInitiationTime = configs.messageConfig?.defaultFixedDelayPollingInitiationTime ?: defaultFixedDelayPollingInitiationTime
        defaultRandomDelayInPollingInitiationTime = configs.messageConfig?.defaultRandomDelayInPollingInitiationTime ?: defaultRandomDelayInPollingInitiationTime
        defaultPollingTimeInterval = configs.messageConfig?.defaultPollingTimeInterval ?: defaultPollingTimeInterval
        maxDuration = configs.attachmentConfig?.videoFlowAttachmentConfig?.maxDuration ?: maxDuration
        minDuration = configs.attachmentConfig?.videoFlowAttachmentConfig?.minDuration ?: minDuration
        compressionMaxWidth = configs.attachmentConfig?.videoFlowAttachmentConfig?.compressionMaxWidth ?: compressionMaxWidth
        initialSendMessageDelay = configs.messageConfig?.initialSendMessageDelay ?: initialSendMessageDelay
        // Overwritten even when absent. getChatWindowConfig then returns null.
        chatWindowConfig = configs.chatWindowConfig
        // Both HTML settings keep their previous values when htmlConfig or the entry is absent.
        tagsToExclude = configs.htmlConfig?.tagsToExclude ?: tagsToExclude
        maxLines = configs.htmlConfig?.maxLines?: maxLines
        // These four config objects are assigned directly and become null when the payload omits
        // them. Fields derived from messageConfig above have already kept their own fallbacks.
        messageConfig = configs.messageConfig
        messageInfoConfig = configs.messageInfoConfig
        presenceConfig = configs.presenceConfig
        rateLimitingConfig = configs.rateLimitingConfig
        // With rateLimitingConfig null, this builds ChatCoroutineRateLimiter(1, 1000L, 1000L,
        // false). A config with only maxRequests = 3 gives (3, 1000L, 1000L, false). The previous
        // limiter instance is dropped either way.
        rateLimiter = ChatCoroutineRateLimiter(
            rateLimitingConfig?.maxRequests ?: 1,
            rateLimitingConfig?.timeFrame ?: 1000L,
            rateLimitingConfig?.delay ?: 1000L,
            rateLimitingConfig?.allowRateLimiting ?: false
        )
        shouldAllowContentUpdation = configs.shouldAllowContentUpdation ?: false
        shouldHidePreviousMessages = configs.shouldHidePreviousMessages ?: false
        // Example: the field is true before any update; a payload with mqttAppConfig = null makes
        // it false.
        updateChatWindowOnDisconnect = configs.mqttAppConfig?.updateChatWindowOnDisconnect ?: false
        // Read from the same chatWindowConfig assigned above, so it is null whenever the chat
        // window config is absent.
        watermarkBottomView = configs.chatWindowConfig?.watermarkBottomView
    }

    @JvmStatic
    @JvmName("fetchChatWindowConfig")
    fun getChatWindowConfig(): ChatWindowConfig? {
        return chatWindowConfig
    }

    /**
     * Never null: it keeps the declared default with all-null fields until the server sends one.
     */
    @JvmStatic
    fun getDocAttachmentConfig(): DocAttachmentConfig {
        return docConfig
    }

    /**
     * Renamed for the same reason as fetchChatWindowConfig: the maxLines property already produces
     * a getMaxLines getter.
     */
    @JvmStatic
    @JvmName("fetchMaxLines")
    fun getMaxLines(): Int = maxLines

    /**
     * Needs no rename, because the property's generated getter is getImageFlowAutoDownloadEnabled.
     * The returned value starts true and is overwritten only by a non-null server flag.
     */
    @JvmStatic
    fun isImageFlowAutoDownloadEnabled(): Boolean = imageFlowAutoDownloadEnabled
}
