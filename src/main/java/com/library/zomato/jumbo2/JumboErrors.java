/*
 * Logs a message as an IllegalArgumentException through Jumbo.logAndPrintException without
 * throwing it.
 */
package com.library.zomato.jumbo2;

public final class JumboErrors {
    public static void logError(String str) {
        Jumbo.logAndPrintException(new IllegalArgumentException(str));
    }
}
