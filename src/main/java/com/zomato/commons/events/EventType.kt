package com.zomato.commons.events

/**
 * A kind of event on the bus. Observers are registered and events delivered by its key.
 */
interface EventType {
    @Key
    val key: String?
}

/**
 * Marks a string used as an event key.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class Key

interface IEventManager {

    fun addObserver(type: EventType, observer: androidx.lifecycle.Observer<Event>)

    fun removeObserver(type: EventType, observer: androidx.lifecycle.Observer<Event>)

    fun sendEvent(event: Event)
}
