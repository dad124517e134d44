/*
 * Keeps the push token and notification setting registered with the chat server, and sends them
 * only when a session exists and the chat screen is visible. syncFCMTokenWithServer compares
 * incoming data with the FCMNotificationCache held in ChatCoreResourceUtils. When the token, the
 * enabled flag or the unsynced state differs, it posts an add-token request on an IO coroutine and
 * then caches the data marked as synced. setChatScreenVisible opens the visibility gate, and
 * coroutine failures go to SyncTokenExceptionHandler for tracking.
 */
package com.zomato.chatsdk.utils

import com.zomato.chatsdk.chatcorekit.init.ChatSdkNotificationsData
import com.zomato.chatsdk.chatcorekit.init.FCMNotificationCache
import com.zomato.chatsdk.chatcorekit.network.request.FCMTokenRequestBody
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ChatJumboEventMetadata
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.getClientDeviceId
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.network.retrofit.RetrofitHelper
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object ChatFCMTokenManager {

    /**
     * Sends uncaught sync exceptions to tracking. The cache update follows the request in the same
     * coroutine, so a request that throws leaves the cache unchanged.
     */
    class SyncTokenExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            trackTopLevelCoroutineException(exception, "sync_fcm_notification")
        }
    }

    /**
     * Starts false, so every sync only caches until setChatScreenVisible(true) is called.
     */
    private var isChatScreenVisible = false

    /**
     * Logs the cached state to the one_support_events table, then replaces the shared cache
     * wholesale; a null argument clears it.
     */
    private fun cacheUpdatedFCMToken(
        fcmNotificationCache: FCMNotificationCache?
    ){
        ZChatSDKLogger.trackJumboLogsWithTableName("one_support_events", ZChatSDKLogger.defaultOneSupportEventsTableBuilder.apply {
            eventName = "FCM_TOKEN_CACHED"
            metadata = ChatJumboEventMetadata(
                fcmNotificationsEnabled = (fcmNotificationCache?.notificationsEnabled == true).toString(),
                isSynced = (fcmNotificationCache?.isSynced == true).toString()
            ).toMap()
        })
        ChatCoreResourceUtils.fcmTokenCacheData = fcmNotificationCache
    }

    fun syncFCMTokenWithServer(notificationsData: ChatSdkNotificationsData?) {
        // Without a session or a visible screen, only cache. Tokens
        // cached here are marked unsynced, so a later call with a session and a visible screen
        // sends them.
        if (ChatCoreResourceUtils.accessToken.isEmpty() || !isChatScreenVisible) {
            cacheUpdatedFCMToken(FCMNotificationCache(
                notificationsData?.token,
                notificationsData?.notificationEnabled == true,
                false
            ))
            return
        }

        val fcmNotificationCache = ChatCoreResourceUtils.fcmTokenCacheData
        // A null or blank incoming token never counts as a change; for example, token "" against
        // cached "abc" gives false.
        val notificationTokenChanged = (notificationsData?.token?.isNotBlank() == true) && (notificationsData.token != fcmNotificationCache?.token)
        // Data cached by the early return above has isSynced false, so it makes the next
        // signed-in, visible call send.
        val shouldSyncLatest = (fcmNotificationCache == null || fcmNotificationCache.isSynced != true)
        // Null on either side counts as disabled, so null data against a cache with notifications
        // off is no change.
        val notificationEnabledChanged = (notificationsData?.notificationEnabled == true) != (fcmNotificationCache?.notificationsEnabled == true)
        if (notificationTokenChanged || shouldSyncLatest || notificationEnabledChanged) {
            CoroutineScope(Dispatchers.IO + SyncTokenExceptionHandler(CoroutineExceptionHandler)).launch {
                service.sendFCMTokenToChatServer(
                    "user/users/push/add-token",
                    FCMTokenRequestBody(
                        deviceId = getClientDeviceId() ?: BasePreferencesManager.getString("uuid", "").let { savedUuid ->
                            // Fall back to a fresh id when no device id has been stored
                            if (savedUuid.isNullOrBlank()) UUID.randomUUID().toString() else savedUuid
                        },
                        token = notificationsData?.token ?: "",
                        clientId = "android",
                        notificationEnabled = if (notificationsData?.notificationEnabled == true) 1 else 0,
                        captcha = "CHAT",
                        appVersion = "0.67.5"
                    )
                )
                // When the incoming token did not count as changed, the previously cached token is
                // kept, so a blank token does not replace a known one.
                cacheUpdatedFCMToken(
                    FCMNotificationCache(
                        if (notificationTokenChanged) notificationsData?.token else fcmNotificationCache?.token,
                        notificationsData?.notificationEnabled == true,
                        true
                    )
                )
            }
        }
    }

    /**
     * Created on first use, so the Retrofit service is built only once a sync reaches the network.
     */
    private val service: ChatCoreApiService by lazy {
        RetrofitHelper.createRetrofitService(ChatCoreApiService::class.java, "CHAT")
    }

    internal fun setChatScreenVisible(isVisible: Boolean) {
        isChatScreenVisible = isVisible
    }

}
