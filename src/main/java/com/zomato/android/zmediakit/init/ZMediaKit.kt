/*
 * Holds process-wide state for the media kit: an application and an optional communicator. Both
 * are set through initialize. Their getters throw UninitializedPropertyAccessException until a
 * value exists, so initialize must run before any read.
 */
package com.zomato.android.zmediakit.init

import android.app.Application
import android.content.Context

object ZMediaKit {
    private var communicatorValue: ZMediaKitCommunicator? = null
    val communicator: ZMediaKitCommunicator
        get() = communicatorValue
            ?: throw UninitializedPropertyAccessException("lateinit property communicator has not been initialized")

    private var applicationValue: Application? = null
    private val application: Application
        get() = applicationValue
            ?: throw UninitializedPropertyAccessException("lateinit property application has not been initialized")

    val applicationContext: Application
        get() = application

    val context: Context
        get() = application

    /**
     * A null communicator keeps any earlier one, but the application is replaced on every call.
     */
    fun initialize(appContext: Application, communicator: ZMediaKitCommunicator? = null) {
        if (communicator != null) {
            communicatorValue = communicator
        }
        applicationValue = appContext
    }
    /**
     * Lets callers check first, because reading communicator before it is set throws.
     */
    val isCommunicatorInitialised: Boolean get() = communicatorValue != null
}
