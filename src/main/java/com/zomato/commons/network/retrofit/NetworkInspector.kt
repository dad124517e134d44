package com.zomato.commons.network.retrofit

import android.content.Context
import okhttp3.OkHttpClient

/**
 * Stand-in for the hookup of a desktop network debugger (Flipper), a host program that is not
 * here: init keeps the context and setupFlipper adds nothing to the client.
 */
object NetworkInspector {

    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun setupFlipper(builder: OkHttpClient.Builder) = builder
}
