/*
 * Creates a Handler on the given looper whose messages are asynchronous, so sync barriers do not
 * hold them back.
 */
package com.zomato.commons.helpers

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.InvocationTargetException
import kotlin.jvm.JvmStatic

object HandlerHelpers {
     @JvmStatic
     @Throws(
         IllegalAccessException::class,
         InstantiationException::class,
         NoSuchMethodException::class,
         InvocationTargetException::class
     )
     fun getAsyncHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler.createAsync(looper)
        } else {
            // Before API 28 there is no public factory, so the constructor taking a Looper, a
            // Callback and an async flag is found by reflection and called with async set to true;
            // the declared exceptions come from this path.
            Handler::class.java.getConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(
                looper,
                null,
                true
            )
        }
    }
}
