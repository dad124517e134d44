/*
 * One-method callback used to signal a refresh of the chat.
 */
package com.zomato.chatsdk.chatsdk;

public interface ChatRefreshListener {
    void onRefresh();
}
