/*
 * Logs a ZChatSDKLogger breadcrumb, with the concrete class name, at each lifecycle step of a
 * plain fragment, always after calling super. Unlike TrackedDialogFragment, only onDetach, onPause
 * and onStart are final here; attach, create, destroy, resume and stop stay open to subclasses.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zomato.chatsdk.chatcorekit.tracking.UI_EVENT_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.UI_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger

abstract class TrackedFragment : Fragment() {
    /**
     * A subclass overriding an open callback here must call super to keep its breadcrumb.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.ATTACHED
        )
    }

    /**
     * Logged after super.onCreate, so the breadcrumb follows restoration from savedInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.CREATED
        )
    }

    override fun onDestroy() {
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

    /**
     * Resume is open, so a subclass that skips super drops the RESUMED breadcrumb.
     */
    override fun onResume() {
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
     * Stop passes isRemoving, so the log tells whether the fragment is being removed or only
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        ZChatSDKLogger.dropUIBreadCrumb(
            this.javaClass.canonicalName,
            UI_TYPE.FRAGMENT,
            UI_EVENT_TYPE.STOPPED,
            this.isRemoving
        )
    }
}
