/*
 * Callback contract for timing the phases of one HTTP call. Every method receives the id from the
 * call's NetworkEventTag together with the request, so a listener can pair each start with its
 * end. The Start/End pairs are declared in pipeline order: request parsing, internal then external
 * request interceptors, the API call, external then internal response interceptors, and response
 * parsing.
 */
package com.zomato.commons.network.metrics.interfaces

import okhttp3.Request

/**
 * Receives the phases of a call, each with the id of the call's NetworkEventTag.
 */
interface NetworkEventListener {
    fun onCallStart(id: String, request: Request)
    fun onRequestParsingStart(id: String, request: Request)
    fun onRequestParsingEnd(id: String, request: Request)
    fun onInternalRequestInterceptorsStart(id: String, request: Request)
    fun onInternalRequestInterceptorsEnd(id: String, request: Request)
    fun onExternalRequestInterceptorsStart(id: String, request: Request)
    fun onExternalRequestInterceptorsEnd(id: String, request: Request)
    fun onAPICallStart(id: String, request: Request)
    fun onAPICallEnd(id: String, request: Request)
    fun onExternalResponseInterceptorsStart(id: String, request: Request)
    fun onExternalResponseInterceptorsEnd(id: String, request: Request)
    fun onInternalResponseInterceptorsStart(id: String, request: Request)
    fun onInternalResponseInterceptorsEnd(id: String, request: Request)
    fun onResponseParsingStart(id: String, request: Request)
    fun onResponseParsingEnd(id: String, request: Request)
    fun onCallEnd(id: String, request: Request)
    /**
     * Carries no Throwable, so a listener learns only which call failed, by its id and request.
     */
    fun onCallFailure(id: String, request: Request)
}
