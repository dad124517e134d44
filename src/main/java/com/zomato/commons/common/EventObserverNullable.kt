/*
 * Observer that unwraps a nullable Event and calls the callback only the first time its content is
 * taken, and only if that content is non-null.
 */
package com.zomato.commons.common

import com.zomato.lifecycle.ObserverNullable

@Deprecated(message = "Use EventObserver instead")
class EventObserverNullable<T>(private val onEventUnhandledContent: (T) -> Unit) :
    ObserverNullable<Event<T?>?> {

    override fun onChanged(event: Event<T?>?) {
        event?.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent.invoke(value)
        }
    }
}
