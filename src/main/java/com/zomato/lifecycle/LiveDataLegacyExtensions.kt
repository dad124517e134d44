package com.zomato.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Maps a caller's observer to the wrapper given to observeForever, so removeObserverNullable can
 * find it. Keys are weak, so an entry goes once the caller drops its observer.
 */
private val observerMap: WeakHashMap<ObserverNullable<*>, WeakReference<Observer<*>>> = WeakHashMap()

/**
 * Adds the specified [source] LiveData to this MediatorLiveData, passing every value it emits
 * to [onChanged].
 */
@Deprecated(
    message = "Use addSource() instead",
    replaceWith = ReplaceWith("this.addSource(owner, Observer<T> { })", "androidx.lifecycle.Observer")
)
fun <T, S : Any> MediatorLiveData<T>.addSourceNullable(
    source: LiveData<S>,
    onChanged: ObserverNullable<in S>,
) {
    // removeSource matches by source, so the wrapper need not be kept.
    addSource(source) { value: S -> onChanged.onChanged(value) }
}

/**
 * Adds the specified [observer] to the observers list.
 *
 * Changes will always be sent to [observer] until [removeObserverNullable] is called.
 */
@Deprecated(
    message = "Use observeForever() instead",
    replaceWith = ReplaceWith(
        "this.observeForever(owner, Observer<T> { })",
        "androidx.lifecycle.Observer"
    )
)
fun <T : Any> LiveData<T>.observeForeverNullable(observer: ObserverNullable<in T>) {
    // Each call makes a new wrapper. Adding the same observer twice keeps only the latest wrapper
    // in observerMap, so only that one can be removed.
    val wrapper = Observer { value: T ->
        observer.onChanged(value)
    }
    observerMap[observer] = WeakReference(wrapper)
    observeForever(wrapper)
}

/**
 * Adds the given observer to the observers list within the lifespan of the given
 * owner. The events are dispatched on the main thread. If LiveData already has data
 * set, it will be delivered to the observer.
 * <p>
 * The observer will only receive events if the owner is in {@link Lifecycle.State#STARTED}
 * or {@link Lifecycle.State#RESUMED} state (active).
 * <p>
 * If the owner moves to the {@link Lifecycle.State#DESTROYED} state, the observer will
 * automatically be removed.
 * <p>
 * When data changes while the {@code owner} is not active, it will not receive any updates.
 * If it becomes active again, it will receive the last available data automatically.
 * <p>
 * LiveData keeps a strong reference to the observer and the owner as long as the
 * given LifecycleOwner is not destroyed. When it is destroyed, LiveData removes references
 * to the observer &amp; the owner.
 * <p>
 * If the given LifeCycle Owner is already in {@link Lifecycle.State#DESTROYED} state,
 * LiveData ignores the call.
 * <p>
 * If the given owner, observer tuple is already in the list, the call is ignored.
 * If the observer is already in the list with another owner, LiveData throws
 * an {@link IllegalArgumentException}.
 * <p>
 *
 * @param observer The observer that will receive the events
 */
@Deprecated(
    message = "Use observe() instead",
    replaceWith = ReplaceWith(
        "this.observe(owner, Observer<T> { })",
        "androidx.lifecycle.Observer"
    )
)
fun <T : Any> LiveData<T>.observeNullable(
    owner: LifecycleOwner,
    observer: ObserverNullable<in T>,
) {
    // A new lambda on every call means repeat calls with the same observer add separate
    // registrations. No wrapper is kept, so they end only when the owner is destroyed.
    observe(owner, { value ->
        observer.onChanged(value)
    })
}

/**
 * Removes the observer that was added through [observeForeverNullable].
 *
 * @see removeObserver to understand the behavior
 *
 * @param observer The observer that was passed to [observeForeverNullable].
 */
@Deprecated(
    message = "Use removeObserver() instead",
    replaceWith = ReplaceWith(
        "this.removeObserver(owner, Observer<T> { })",
        "androidx.lifecycle.Observer"
    )
)
fun <T : Any> LiveData<T>.removeObserverNullable(observer: ObserverNullable<in T>) {
    @Suppress("UNCHECKED_CAST")
    observerMap[observer]?.get()?.let {
        removeObserver(it as Observer<T>)
    }
}

@Deprecated(
    message = "Use removeSource() instead",
    replaceWith = ReplaceWith("this.removeSource(owner, Observer<T> { })", "androidx.lifecycle.Observer")
)
fun <T, S : Any> MediatorLiveData<T>.removeSourceNullable(
    toRemove: LiveData<S>,
) {
    removeSource(toRemove)
}
