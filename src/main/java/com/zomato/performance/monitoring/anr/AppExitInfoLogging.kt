/*
 * Reports the system's records of this app's earlier process exits as debug events, one per exit
 * newer than a stored checkpoint. trackAppExitInfo starts a job on a shared IO scope. The job
 * reads the checkpoint from the given preferences and filters ActivityManager's exit history
 * against it. It then labels each exit's reason, sends the event and moves the checkpoint forward.
 * Errors thrown inside the job go to the optional communicator.
 */
package com.zomato.performance.monitoring.anr

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking
import com.zomato.performance.monitoring.models.PerfTrackingDebugEventsName
import java.lang.ref.WeakReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppExitInfoLogging {

    /**
     * Preferences key for the epoch-millisecond timestamp up to which exits have been reported.
     */
    private const val PREV_DETECT_TIME_KEY = "PREV_DETECT_TIME_KEY"

    interface AppExitInfoCommunicator {
        fun logException(e : Throwable)  {}
    }

    private val ioScope = CoroutineScope(Dispatchers.IO)

    @Suppress("TooGenericExceptionCaught")
    fun trackAppExitInfo(
        contextWRef: WeakReference<Context>,
        prefsWRef: WeakReference<SharedPreferences>,
        communicator: AppExitInfoCommunicator? = null
    ) {
        // Wraps anything thrown in the job in an ApplicationExitInfoException that keeps only the
        // message; without a communicator the error is dropped.
        val exceptionHandler =
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    communicator?.logException(ApplicationExitInfoException(exception.message))
                }
            }
        ioScope.launch(exceptionHandler) {

            val prefs = prefsWRef.get()
            val context = contextWRef.get()

            // If either weak reference was cleared, the job ends without reporting or moving the
            // checkpoint.
            context ?: return@launch
            prefs ?: return@launch

            // getHistoricalProcessExitReasons needs Android R (API 30), so Q and below stop here.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                return@launch
            }

            // With no stored checkpoint the default is now, so a first run reports nothing and
            // only sets the checkpoint.
            val prevTime = prefs.getLong(PREV_DETECT_TIME_KEY, System.currentTimeMillis())
            // Pid 0 and max count 0 request every recorded exit of this package, newest first; a
            // missing service gives null and nothing is sent.
            val exitInfoList = context.getSystemService(Context.ACTIVITY_SERVICE)?.let { service ->
                (service as? ActivityManager)?.getHistoricalProcessExitReasons(
                    context.packageName, 0, 0
                )
            }
            val recentFilteredExitList = ArrayList<ApplicationExitInfo>()
            // Strictly greater, so the exit whose timestamp was stored last time is not sent
            // again.
            exitInfoList?.forEach { applicationExitInfo ->
                if (applicationExitInfo.timestamp > prevTime) {
                    recentFilteredExitList.add(applicationExitInfo)
                }
            }
            recentFilteredExitList.forEach { exitInfo ->
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    return@forEach
                }
                // Any reason code not listed here becomes UNKNOWN.
                val reasonString = when (exitInfo.reason) {
                    ApplicationExitInfo.REASON_ANR -> "ANR"
                    ApplicationExitInfo.REASON_CRASH -> "APP CRASH(EXCEPTION)"
                    ApplicationExitInfo.REASON_CRASH_NATIVE -> "APP CRASH(NATIVE)"
                    ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY DIED"
                    ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE RESOURCE USAGE"
                    ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INITIALIZATION FAILURE"
                    ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY"
                    ApplicationExitInfo.REASON_OTHER -> "OTHER KILLS BY SYSTEM"
                    ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION CHANGE"
                    ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED"
                    ApplicationExitInfo.REASON_USER_REQUESTED -> "USER REQUESTED"
                    ApplicationExitInfo.REASON_USER_STOPPED -> "USER STOPPED"
                    ApplicationExitInfo.REASON_FREEZER -> "FREEZER"
                    ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF"
                    else -> "UNKNOWN"
                }
                AppDebugEventsTracking.builder
                    .setEventName(
                        PerfTrackingDebugEventsName.ANR_APP_EXIT_INFO_REPORTING
                    )
                    .setMetaData(
                        mapOf(
                            "timestamp" to "${exitInfo.timestamp}",
                            "description" to "${exitInfo.description}",
                            "pss" to "${exitInfo.pss}",
                            "importance" to "${exitInfo.importance}",
                            "status" to "${exitInfo.status}",
                            "reason" to reasonString
                        )
                    )
                    .sendToJumbo()
            }

            // The list is newest first, so the first entry has the largest timestamp. Example:
            // checkpoint 500 and exits at 2000 and 1000 send both and store 2000.
            val latestExitInfo = recentFilteredExitList.firstOrNull()
            if (recentFilteredExitList.isNotEmpty()) {
                latestExitInfo?.let {
                    prefs.edit().putLong(PREV_DETECT_TIME_KEY, it.timestamp).apply()
                }
            } else {
                // With nothing new, the checkpoint moves to now.
                prefs.edit().putLong(PREV_DETECT_TIME_KEY, System.currentTimeMillis()).apply()
            }
        }
    }

    class ApplicationExitInfoException(message : String?) : Exception(message)

}
