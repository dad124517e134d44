package com.zomato.commons.network.retrofit;

/**
 * A call that failed while a VPN was active.
 */
public class NetworkCallFailOnVPNException extends Exception {
    public NetworkCallFailOnVPNException(String message, Throwable cause) {
        super(message, cause);
    }
}
