/*
 * Lazily created singleton with no state. CacheSyncManager calls getInstance and ignores the
 * result.
 */
package com.library.zomato.jumbo2;

public final class SyncGate {
    public static SyncGate instance;

    public static SyncGate getInstance() {
        if (instance == null) {
            instance = new SyncGate();
        }
        return instance;
    }
}
