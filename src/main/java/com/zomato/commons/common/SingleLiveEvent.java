/*
 * Emits one-shot events. setValue raises a pending flag, and a wrapped observer passes the value
 * on only if it can clear that flag first. So each value is handed out once and is not replayed to
 * observers that re-subscribe or were added later.
 */
package com.zomato.commons.common;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {

        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Forward only values that have not been consumed yet
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // compareAndSet lets only the first wrapper to run consume the value; any other
                // registered wrapper sees false and skips it.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Fires the event with a null value.
     */
    public void call() {
        setValue(null);
    }

    public void sendEvent() {
        // postValue later calls the overridden setValue on the main thread, so pending is still
        // raised; unlike call, this may be used from other threads.
        postValue(null);
    }
}
