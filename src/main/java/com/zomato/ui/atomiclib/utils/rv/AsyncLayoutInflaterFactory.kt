/*
 * Creates a fresh AsyncLayoutInflater on each call, passing the custom AsyncLayoutFactory only
 * when one was given.
 */
package com.zomato.ui.atomiclib.utils.rv

import android.content.Context
import androidx.asynclayoutinflater.view.AsyncLayoutFactory
import androidx.asynclayoutinflater.view.AsyncLayoutInflater

class AsyncLayoutInflaterFactory(private val inflaterFactory: AsyncLayoutFactory? = null) {

    fun create(context: Context): AsyncLayoutInflater =
        if (inflaterFactory == null) {
            AsyncLayoutInflater(context)
        } else {
            AsyncLayoutInflater(context, inflaterFactory)
        }
}
