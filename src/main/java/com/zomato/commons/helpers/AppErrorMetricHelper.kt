/*
 * Builds AppErrorMetric records for API responses and turns stack traces into JSON strings for
 * them. getAppErrorMetricData gathers the component, page, request and trace header IDs, device
 * details, network details and HTTP status, then fills the error context through the first
 * getStackTrace overload. The Throwable overload instead wraps the whole printed trace in a single
 * StackTrace entry.
 */
package com.zomato.commons.helpers

import android.os.Build
import android.util.Log
import com.library.zomato.jumbo2.tables.AppErrorMetric
import com.library.zomato.jumbo2.tables.StackTrace
import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.network.BaseGsonParser
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.utils.NetworkUtils
import okhttp3.Request
import okhttp3.Response

object AppErrorMetricHelper {

    const val CRONET_FAILED_EVENT = "CRONET_FAILED_EVENT"
    val ERROR_CONTEXT_IDENTIFIER = "com.zomato"
    val SOMETHING_WENT_WRONG = "something_went_wrong"
    val UNKNOWN = "unknown"

    fun getAppErrorMetricData(
        networkCommunicator: NetworkCommunicator?,
        request: Request,
        response: Response,
        errorContextIdentifier: String?,
        TAG: String,
    ): AppErrorMetric {
        // A null communicator falls back to an empty component and the UNKNOWN page name.
        val component = networkCommunicator?.componentName ?: ""
        val pageName = networkCommunicator?.getPageName(request.url) ?: UNKNOWN
        val requestId = request.header("X-Request-Id")
        val akamaiId = response.header("X-Akamai-Request-ID")
        val traceId = response.header("x-amzn-trace-id")

        // The app type comes from NetworkConfigHolder's communicator, not from the parameter. The
        // message is set only for unsuccessful responses, missing header IDs become empty strings,
        // and the response code fills both the HTTP status and the error code.
        return AppErrorMetric.Builder().setComponent(component).setAppType(
            NetworkConfigHolder.networkCommunicator?.appType
        ).setAppVersion(NetworkConfigHolder.getVersionString(TAG)).setDeviceName(
            Build.MANUFACTURER + " " + Build.MODEL
        ).setOSVersion(Build.VERSION.SDK_INT.toString()).setNetworkType(
            NetworkUtils.getNetworkType()
        ).setNetworkOperator(
            NetworkUtils.getNetworkOperator()
        ).setNetworkOperatorType(
            NetworkUtils.getNetworkOperatorType()
        ).setErrorMessage(if (!response.isSuccessful) response.message else "").setRequestId(
            requestId ?: ""
        ).setAkamaiRequestId(akamaiId ?: "").setAmazonTraceId(traceId ?: "")
            .setConnected(
                NetworkUtils.isNetworkAvailable(
                    NetworkKitInitializer.getApplicationContext()
                )
            ).setHttpStatusCode(response.code)
            .setErrorCode(response.code).setEventName(SOMETHING_WENT_WRONG)
            .setErrorType(AppErrorMetric.ErrorType.API_ERROR)
            .setPageName(pageName).setErrorContext(
                getStackTrace(
                    errorContextIdentifier ?: ERROR_CONTEXT_IDENTIFIER,
                    TAG
                )
            ).build()
    }

    fun getStackTrace(s: String, TAG: String): String {
        val stackTraceList = arrayListOf<StackTrace>()
        val threadStackTrace = Thread.currentThread().stackTrace
        // Only frames whose class name contains s are counted, and at most 5 are kept, in the
        // order the current thread's stack lists them; for example, with s as "com.zomato" and
        // eight matching frames, only the first five are serialized.
        var limit = 0
        for (stackTraceElement in threadStackTrace) {
            if (limit >= 5) break
            if (stackTraceElement.className.contains(s)) {
                limit++
                stackTraceList.add(
                    StackTrace(
                        stackTraceElement.fileName ?: "",
                        stackTraceElement.methodName ?: "",
                        stackTraceElement.lineNumber
                    )
                )
            }
        }

        return BaseGsonParser.convertObjectToJsonString(stackTraceList, TAG)
    }

    fun getStackTrace(ex: Throwable, TAG: String): String {
        return BaseGsonParser
            .convertObjectToJsonString(
                StackTrace(
                    Log.getStackTraceString(ex),
                    "",
                    0
                ),
                TAG
            )
    }
}
