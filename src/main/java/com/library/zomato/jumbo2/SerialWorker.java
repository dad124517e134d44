/*
 * Owns one HandlerThread, started in the constructor. Runnables posted through it run one at a
 * time, in posting order, on that thread.
 */
package com.library.zomato.jumbo2;

import android.os.Handler;
import android.os.HandlerThread;

@Deprecated
public final class SerialWorker {
    public final Handler handler;

    public SerialWorker(String threadName) {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public final void post(Runnable runnable) {
        // A delay of 0 still queues the runnable behind earlier messages instead of running it at
        // once.
        this.handler.postDelayed(runnable, 0);
    }
}
