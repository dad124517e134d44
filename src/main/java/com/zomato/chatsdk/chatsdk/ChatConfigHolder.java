/*
 * Holds one process-wide chat Config in a static field, which is null until some code assigns it.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatcorekit.network.response.Config;

public final class ChatConfigHolder {
    public static Config config;
}
