/*
 * Sends each throwable from Glide's executor threads to the supplied callback.
 */
package com.zomato.imageloader

import com.bumptech.glide.load.engine.executor.GlideExecutor

class UncaughtThrowableHandler(val onThrowable: (Throwable) -> Unit) : GlideExecutor.UncaughtThrowableStrategy {
    override fun handle(throwable: Throwable) {
        onThrowable.invoke(throwable)
    }

}
