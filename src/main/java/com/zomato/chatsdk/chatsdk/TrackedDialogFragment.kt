/*
 * Records a breadcrumb through ZChatSDKLogger at each lifecycle step of a dialog fragment, naming
 * the concrete subclass. Every override is final, so subclasses cannot replace these callbacks,
 * and each step is logged right after super returns.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zomato.chatsdk.chatcorekit.tracking.UI_EVENT_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.UI_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger

abstract class TrackedDialogFragment : DialogFragment() {
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // canonicalName is null for anonymous or local classes, so such subclasses log a null
        // name.
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.ATTACHED
        )
    }

    /**
     * Because this is final, subclasses cannot run their own setup in onCreate.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.CREATED
        )
    }

    /**
     * Destroy is logged after super.onDestroy, so it comes after the fragment's own teardown.
     */
    final override fun onDestroy() {
        super.onDestroy()
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.DESTROYED
        )
    }

    final override fun onDetach() {
        super.onDetach()
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.DETACHED
        )
    }

    final override fun onPause() {
        super.onPause()
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.PAUSED
        )
    }

    final override fun onResume() {
        super.onResume()
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.RESUMED
        )
    }

    final override fun onStart() {
        super.onStart()
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.STARTED
        )
    }

    /**
     * Stop also passes isRemoving, separating a stop while the fragment is being removed from one
     * where it stays added.
     */
    final override fun onStop() {
        super.onStop()
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.STOPPED,
            this.isRemoving
        )
    }
}
