/*
 * Adapts CacheSyncManager.syncPendingEvents to Runnable so it can be posted to a SerialWorker. The
 * drained flag that syncPendingEvents returns is discarded.
 */
package com.library.zomato.jumbo2;

public final class SyncRunnable implements Runnable {
    public final CacheSyncManager cacheManager;

    public SyncRunnable(CacheSyncManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public final void run() {
        this.cacheManager.syncPendingEvents();
    }
}
