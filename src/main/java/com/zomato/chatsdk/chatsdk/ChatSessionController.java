/*
 * Contract for binding a coroutine scope to the controller and later detaching it.
 */
package com.zomato.chatsdk.chatsdk;

import kotlinx.coroutines.CoroutineScope;

public interface ChatSessionController {
    void attachScope(CoroutineScope coroutineScope);

    void detach();
}
