/*
 * Exposes a single string through getKey2 to whoever holds an implementation.
 */
package com.zomato.chatsdk.chatsdk;

public interface KeyProvider {
    public String getKey2();
}
