/*
 * Singleton that routes each Event to the observers registered under its type's key, kept in a map
 * of copy-on-write lists. Types whose key is null are ignored by add, remove and send.
 */
package com.zomato.commons.events

import androidx.lifecycle.Observer
import java.util.concurrent.CopyOnWriteArrayList

object EventManagerImpl : IEventManager {
    private val observersByKey =
        HashMap<@Key String, CopyOnWriteArrayList<Observer<Event>>>()

    override fun addObserver(
        type: EventType,
        observer: Observer<Event>,
    ) {
        val key = type.key
        if (key != null && observersByKey[key] == null) observersByKey[key] = CopyOnWriteArrayList()
        val observers = key?.let { observersByKey[it] }
        // The contains check means adding the same observer twice registers it only once.
        if (observers != null && !observers.contains(observer)) observers.add(observer)
    }

    override fun removeObserver(
        type: EventType,
        observer: Observer<Event>,
    ) {
        val key = type.key
        val observers = key?.let { observersByKey[it] }
        observers?.remove(observer)
    }

    override fun sendEvent(event: Event) {
        val key = event.type.key
        val observers = key?.let { observersByKey[it] }
        // Iterating a copy-on-write list lets an observer remove itself during dispatch without a
        // ConcurrentModificationException.
        observers?.forEach { observer -> observer.onChanged(event) }
    }

    @JvmStatic
    fun getInstance(): IEventManager = this
}
