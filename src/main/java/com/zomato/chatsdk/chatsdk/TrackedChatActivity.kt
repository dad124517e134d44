/*
 * A base activity for chat screens that logs a breadcrumb under screenName for each lifecycle step
 * and keeps ChatCoreResourceUtils pointed at this screen. Each instance draws one random UUID. On
 * create, and again on every resume, it sends that id and the conversation id from the intent
 * extra to ChatCoreResourceUtils. The last chat activity to run either step therefore sets the
 * current values. A custom theme from sdkInitInterface is applied when one is provided.
 */
package com.zomato.chatsdk.chatsdk

import android.os.Bundle
import android.os.PersistableBundle
import com.zomato.chatsdk.chatcorekit.tracking.UI_EVENT_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.UI_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.init.ChatSdk
import java.util.UUID

abstract class TrackedChatActivity : BaseChatActivity() {

    /**
     * Drawn once per instance; a recreated activity gets a new instance and so a new id.
     */
    val randomId: String = UUID.randomUUID().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so the theme affects views the subclass inflates
        // afterwards.
        ChatSdk.sdkInitInterface?.getCustomTheme()?.let { themeRes ->
            setTheme(themeRes)
        }
        ZChatSDKLogger.dropUIBreadCrumb(screenName, UI_TYPE.ACTIVITY, UI_EVENT_TYPE.CREATED)
        // getStringExtra returns null when the extra is absent, and that null is passed on
        // unchanged.
        ChatCoreResourceUtils.setConversationId(intent.getStringExtra("EXTRA_CONVERSATION_ID"))
        ChatCoreResourceUtils.setCurrentActivitySessionId(randomId)
    }

    override fun onDestroy() {
        super.onDestroy()
        ZChatSDKLogger.dropUIBreadCrumb(screenName, UI_TYPE.ACTIVITY, UI_EVENT_TYPE.DESTROYED)
    }

    final override fun onPause() {
        super.onPause()
        ZChatSDKLogger.dropUIBreadCrumb(screenName, UI_TYPE.ACTIVITY, UI_EVENT_TYPE.PAUSED)
    }

    override fun onResume() {
        super.onResume()
        ZChatSDKLogger.dropUIBreadCrumb(screenName, UI_TYPE.ACTIVITY, UI_EVENT_TYPE.RESUMED)
        // Sent again on resume because another chat activity may have replaced these shared values
        // while this one was in the background.
        ChatCoreResourceUtils.setConversationId(intent.getStringExtra("EXTRA_CONVERSATION_ID"))
        ChatCoreResourceUtils.setCurrentActivitySessionId(randomId)
    }

    override fun onStart() {
        super.onStart()
        ZChatSDKLogger.dropUIBreadCrumb(screenName, UI_TYPE.ACTIVITY, UI_EVENT_TYPE.STARTED)
    }

    override fun onStop() {
        super.onStop()
        // isFinishing is logged with the stop event, so the log shows whether the activity is
        // going away.
        ZChatSDKLogger.dropUIBreadCrumb(screenName, UI_TYPE.ACTIVITY, UI_EVENT_TYPE.STOPPED, isFinishing)
    }

    /**
     * The platform calls this overload only for activities that persist state across reboots; it
     * repeats the theme, breadcrumb and session steps of the one-argument onCreate.
     */
    final override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        ChatSdk.sdkInitInterface?.getCustomTheme()?.let { themeRes ->
            setTheme(themeRes)
        }
        ZChatSDKLogger.dropUIBreadCrumb(screenName, UI_TYPE.ACTIVITY, UI_EVENT_TYPE.CREATED)
        ChatCoreResourceUtils.setConversationId(intent.getStringExtra("EXTRA_CONVERSATION_ID"))
        ChatCoreResourceUtils.setCurrentActivitySessionId(randomId)
    }

}
