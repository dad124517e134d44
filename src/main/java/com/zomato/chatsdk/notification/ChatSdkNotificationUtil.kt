/*
 * Builds and cancels Android notifications for support chat pushes and keeps per-conversation
 * state in preferences. generateNotification adds the key "conversationId~groupType" to the
 * "support_notification_ids" set. It appends the message body to a JSON list of recent lines
 * stored under "support_notify-<conversationId>-<groupType>", then posts an inbox-style
 * notification whose id is the hash of that key. cancelConversationNotifications walks the same
 * set, cancels matching notifications by the same hash and deletes both stored entries, so the two
 * methods must build keys and ids identically. isChatSdkNotification recognises payloads by their
 * deeplink host.
 */
package com.zomato.chatsdk.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import com.zomato.chatsdk.activities.ChatSDKDeepLinkRouter
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.helpers.getSafely
import com.zomato.ui.atomiclib.utils.getEllipsizedPrefixAndSuffixString
import com.zomato.zimageloader.ZImageLoader
import kotlin.jvm.JvmStatic

object ChatSdkNotificationUtil {

    @JvmStatic
    fun isChatSdkNotification(
        data: Map<String, String>
    ) : Boolean {

        // A payload without a "deeplink" entry is never treated as a chat notification; otherwise
        // the host must equal "unified-support" exactly.
        val deeplink = data["deeplink"] ?: return false
        val uri = deeplink.toUri() ?: return false

        return "unified-support" == uri.host
    }

    /**
     * Clears every group type of one conversation, since stored keys differ only in the part after
     * "~".
     */
    fun cancelConversationNotifications(mConversationId: String) {
        val notificationManager =
            (ChatSdk.applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE)
                    as? NotificationManager)

        val notificationIds =
            BasePreferencesManager.getStringSet("support_notification_ids", emptySet())

        // Iterates a copy of the set, and each removal re-reads the stored set, so earlier
        // removals in this loop are kept.
        notificationIds.toMutableSet().forEach { notificationId ->
            val conversationIdAndGroupType = notificationId.split("~")
            val conversationId = conversationIdAndGroupType.getSafely(0)
            val groupType = conversationIdAndGroupType.getSafely(1) ?: ""
            if (conversationId == mConversationId) {
                // The id is the hash of the whole stored key, the same value generateNotification
                // passed to notify.
                notificationManager?.cancel(notificationId.hashCode())
                BasePreferencesManager.putStringSet("support_notification_ids", //Clearing the notification id from storage
                    BasePreferencesManager.getStringSet("support_notification_ids", emptySet())
                        .toMutableSet().apply { remove(notificationId) })
                // Dropping the history means the next notification for this conversation starts
                // with an empty list.
                BasePreferencesManager.remove(
                    String.format(
                        "support_notify-%s-%s",
                        conversationId,
                        groupType
                    )
                )
            }
        }
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun generateNotification(
        context: Context,
        data: Map<String, String>,
        clientDeeplinkRouter: Intent,
        @DrawableRes smallIcon: Int,
        @DrawableRes largeIcon: Int,
        @ColorInt color: Int
    ) {
        val title = data["title"]
        val body = data["message"]
        val imageUrl = data["image_url"]
        val deeplinkString = data["deeplink"]
        val groupType = data["group_type"] ?: ""

        // When there is no deeplink or no id can be extracted, this is null and the key below
        // becomes "null~<groupType>".
        val conversationIdFromDeeplink = deeplinkString?.let { deepLink ->
            ChatSDKDeepLinkRouter.extractIdFromDeepLink(deepLink)
        }

        if (conversationIdFromDeeplink != null && conversationIdFromDeeplink == ChatSdk.activeConversationId) return // if this notification is for active conversation then ignore

        val uniqueId =
            conversationIdFromDeeplink.toString() + "~" + groupType  // conversationId combined with groupType

        // Repeat messages in the same conversation and group type share this id, so each notify
        // replaces the previous notification instead of adding another.
        val notificationId = uniqueId.hashCode()

        // To clear the notifications after opening them
        val notificationIds =
            BasePreferencesManager.getStringSet("support_notification_ids", emptySet())
        // The key is recorded before the active-context check below, so it is stored even when
        // nothing is posted.
        BasePreferencesManager.putStringSet("support_notification_ids", notificationIds.toMutableSet().apply { add(uniqueId) })

        // History is only updated when both an id and a body exist; otherwise the notification
        // shows no inbox lines.
        if (conversationIdFromDeeplink != null && body != null) {
            val storedMessages =
                BasePreferencesManager.getString(  // Fetching last 6 messages from storage and adding one message to it
                    String.format(
                        "support_notify-%s-%s",
                        conversationIdFromDeeplink,
                        groupType
                    ), "[]"
                )
            // If deserialization yields null, the history restarts as an empty list.
            val messageList: MutableList<String> =
                deserializeStringifiedClass(storedMessages, Array<String>::class.java)?.toMutableList()
                    ?: mutableListOf()

            messageList.add(
                getEllipsizedPrefixAndSuffixString(
                    body, "",
                    "", 100
                )
            )
            // With six stored lines plus the new one, takeLast(6) drops the oldest; with three
            // stored, all four are kept.
            BasePreferencesManager.putString( //Saving last 6 messages to storage
                String.format("support_notify-%s-%s", conversationIdFromDeeplink, groupType),
                messageList.takeLast(6).dataClassToString()
            )
        }

        // Without an application context nothing is posted, though the preferences above were
        // already updated.
        ChatSdk.applicationContext?.let { applicationContext ->
            val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

            // Uses the label resource, or the non-localised label when labelRes is 0.
            val notificationChannelName =
                "Unified-Support: " + (ChatSdk.applicationContext?.let { app ->
                    val applicationInfo = app.applicationInfo
                    val labelRes = applicationInfo.labelRes
                    if (labelRes == 0) applicationInfo.nonLocalizedLabel.toString() else app.getString(labelRes)
                } ?: "UNIDENTIFIED_APP")
            // One channel per package, so every support notification of this app shares it and
            // recreating it on each call reuses the same id.
            val channelId = "Unified-Support:" + applicationContext.packageName

            // for android version >= O ( Oreo )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name: CharSequence = notificationChannelName
                val description = "Unified-Support Alerts"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, name, importance)
                mChannel.description = description
                notificationManager?.createNotificationChannel(mChannel)
            }

            // Using notificationId as request code keeps separate PendingIntents per conversation
            // and group; FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext, notificationId, clientDeeplinkRouter,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            //creating multi line notification
            val notificationStyle = NotificationCompat.InboxStyle()

            // Re-reads the list just saved, so the inbox shows up to six recent messages, oldest
            // first.
            conversationIdFromDeeplink?.let {
                BasePreferencesManager.getString(
                    String.format(
                        "support_notify-%s-%s",
                        conversationIdFromDeeplink,
                        groupType
                    ), "[]"
                )
            }?.let {
                deserializeStringifiedClass(
                    it,
                    Array<String>::class.java
                )?.toMutableList()
            }?.forEach { line ->
                notificationStyle.addLine(line)
            }

            // The resource large icon is a default that the downloaded image replaces below.
            val notificationBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(applicationContext, channelId)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            applicationContext.resources,
                            largeIcon,
                        )
                    )
                    .setColor(color)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentText(body)
                    .setStyle(notificationStyle)
                    .setContentIntent(pendingIntent)

            if (!imageUrl.isNullOrEmpty()) {
                val bitmap = ZImageLoader.loadBitmap(imageUrl);
                // If the image cannot be loaded, the resource icon stays.
                if (bitmap != null) {
                    notificationBuilder.setLargeIcon(bitmap)
                }
            }
            notificationManager?.notify(notificationId, notificationBuilder.build())
        }
    }
}
