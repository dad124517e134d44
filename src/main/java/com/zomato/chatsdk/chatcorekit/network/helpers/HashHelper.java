package com.zomato.chatsdk.chatcorekit.network.helpers;

public final class HashHelper {

    /**
     * One step of a hash chain: result 1, a hash of 5 and multiplier 31 give 186. Overflow wraps,
     * and a null value throws.
     */
    public static int combineHash(String value, int result, int multiplier) {
        return (result + value.hashCode()) * multiplier;
    }
}
