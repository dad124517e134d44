/*
 * Pairs a cache row id with its payload, so the sync can delete exactly the rows it sent.
 */
package com.library.zomato.jumbo2;

public final class CacheEntry<T> {
    public final String id;
    public final JumboPayload payload;

    public CacheEntry(String id, JumboPayload payload) {
        this.id = id;
        this.payload = payload;
    }
}
