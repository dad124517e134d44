/*
 * Adds an extension that, on an ExperimentalCronetEngine, registers a listener passing each
 * finished non-CDN request to the given FirebasePerfLogging.
 */
package com.zomato.commons.network.cronet

import com.zomato.commons.network.utils.NetworkUtils
import com.zomato.commons.perftrack.FirebasePerfLogging
import java.util.concurrent.Executors
import org.chromium.net.CronetEngine
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.RequestFinishedInfo

fun CronetEngine.addMetrics(networkPerfLogging: FirebasePerfLogging? = null){
    // Any other engine type fails the cast, and nothing is registered.
    val engineExperimental = this as? ExperimentalCronetEngine
    engineExperimental?.addRequestFinishedListener(
        object : RequestFinishedInfo.Listener(Executors.newSingleThreadExecutor()) {
            // A null info or a null logger does nothing; the trailing run makes the function
            // return Unit.
            override fun onRequestFinished(requestInfo: RequestFinishedInfo?) = requestInfo?.let {
                if (!NetworkUtils.isCdnCall(it.url)) logFinishedRequest(networkPerfLogging, it)
            }.run { }

            private fun logFinishedRequest(networkPerfLogging: FirebasePerfLogging?, it: RequestFinishedInfo) =
                networkPerfLogging?.execute(it)
        }
    )
}
