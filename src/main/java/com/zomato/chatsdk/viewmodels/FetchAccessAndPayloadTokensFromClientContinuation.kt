/*
 * Declares a continuation with a result slot and a label flag word, but its resumption calls no
 * view model method.
 */
package com.zomato.chatsdk.viewmodels

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Never usable: construction and resumption always throw.
internal class FetchAccessAndPayloadTokensFromClientContinuation : ContinuationImpl(null) {
    var result: Any? = null
    var label: Int = 0

    init {
        throw NullPointerException()
    }

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit and keeps the low bits of label.
        this.label = this.label or Int.MIN_VALUE
        throw NullPointerException()
    }
}
