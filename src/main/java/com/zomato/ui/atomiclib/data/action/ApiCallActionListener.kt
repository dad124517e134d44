/*
 * Callbacks for an API call's start, success and failure, where every method does nothing unless
 * overridden.
 */
package com.zomato.ui.atomiclib.data.action

import okhttp3.Request

interface ApiCallActionListener {

    fun onStarted() {}

    fun onSuccess(data: ApiCallActionResponse?) {}

    fun onFailure(
        data: ApiCallActionResponse? = null,
        request: Request? = null
    ) {}

}
