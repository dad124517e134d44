/*
 * Callback pair for an ApiActionData call: success delivers a possibly null result, failure the
 * Throwable.
 */
package com.zomato.ui.atomiclib.data.action

interface ApiActionDataCompletionListener {
    fun onApiActionDataCallSuccess(data: Any?)
    fun onApiActionDataCallFailure(t: Throwable)
}
