/*
 * Wraps a plain Kotlin function as a LiveData Observer, forwarding each changed value to it
 * unchanged.
 */
package com.zomato.android.zmediakit.mediapicker.view

import androidx.lifecycle.Observer

class FunctionObserverAdapter <T> (
    private val function: (data: T) -> Unit
) : Observer<T> {
    override fun onChanged(data: T) {
        function.invoke(data)
    }
}
