/*
 * Starts Android method tracing on construction and stops it on close, so tracing can be scoped
 * with use.
 */
package com.zomato.performance.utils

import android.os.Debug

class MethodTraceHelper(traceName: String) : AutoCloseable {

    init {
        Debug.startMethodTracing(traceName)
    }

    override fun close() {
        Debug.stopMethodTracing()
    }

    companion object {
        @Throws(Exception::class)
        inline fun <T> trace(name: String, block: () -> T): T {
            // use stops tracing even when block throws.
            return MethodTraceHelper(name).use {
                block()
            }
        }

    }
}
