/*
 * Before forwarding each request unchanged, calls CoreKit's renewTokenIfRequired with the
 * pre-renew flow type on the calling thread, so the request waits for that call to finish.
 */
package com.zomato.commons.network.interceptors

import com.library.zomato.jumbo2.tables.AuthMetrics
import com.zomato.commons.common.CoreKit
import okhttp3.Interceptor
import okhttp3.Response

class RenewTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        CoreKit.getInstance().renewTokenIfRequired(AuthMetrics.RenewTokenFlowType.PRE_RENEW)
        return chain.proceed(request)
    }
}
