package com.library.zomato.jumbo2.tables

/**
 * One push notification step, sent as app_notification_events.
 */
class NotificationTracking(
    val appMetaData: AppMetaData? = null,
    val eventName: String? = null,
    val entityType: String? = null,
    val flowType: String? = null,
    val title: String? = null,
    val subtext: String? = null,
    val body: String? = null,
    val deeplink: String? = null,
    val action: String? = null,
    val trackId: String? = null,
    val notificationId: String? = null,
    val commandType: String? = null,
    val isNotificationDisplayed: Boolean? = null,
    val errorMessage: String? = null,
    val stackTrace: String? = null,
    val sourceType: String? = null,
    val isNotificationPermissionAllowed: Boolean? = null
)
