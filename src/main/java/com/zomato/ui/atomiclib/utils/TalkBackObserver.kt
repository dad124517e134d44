/*
 * Watches the enabled accessibility services setting and restarts the app when it changes while
 * accessibility is on. register must run first and only subscribes if accessibility is already
 * enabled at that moment. unregister uses isRegistered so it unsubscribes at most once per
 * registration. Every failure is logged rather than thrown.
 */
package com.zomato.ui.atomiclib.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import com.zomato.ui.atomiclib.init.AtomicUiKit

class TalkBackObserver(val context: Context, handler: Handler) : ContentObserver(handler) {

    private val contentResolver: ContentResolver = context.contentResolver

    /**
     * True only between a successful register and the next unregister.
     */
    private var isRegistered = false

    /**
     * Relaunches the package's launch intent as a new task with clear-top, then terminates the
     * process with exit(0). Both happen only when isAccessiblityEnabled() is true at the time of
     * the change.
     */
    override fun onChange(selfChange: Boolean) {
        if (isAccessiblityEnabled()) {
            try {
                val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                intent?.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                context.startActivity(intent)
                Runtime.getRuntime().exit(0)
            } catch (e: Exception) {
                AtomicUiKit.logException(e)
            }
        }
    }

    fun register() {
        if (isAccessiblityEnabled()) {
            try {
                contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor(
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                    ), false, this
                )
                isRegistered = true
            } catch (e: Exception) {
                AtomicUiKit.logException(e)
            }
        }
    }

    fun unregister() {
        if (isRegistered) {
            try {
                // The flag is cleared before the call, so a failing unregister is not attempted
                // again.
                isRegistered = false
                contentResolver.unregisterContentObserver(this)
            } catch (e: Exception) {
                AtomicUiKit.logException(e)
            }
        }
    }
}
