/*
 * One-method callback signalled when a piece of work has completed.
 */
package com.zomato.chatsdk.chatsdk;

public interface CompletionCallback {
    void onComplete();
}
