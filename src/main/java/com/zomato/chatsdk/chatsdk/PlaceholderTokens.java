/*
 * Holds three placeholder tokens in the ${name} form, kept in one shared static array.
 */
package com.zomato.chatsdk.chatsdk;

public final class PlaceholderTokens {
    public static final String[] placeholders = {"${message}", "${title}", "${stepper_count}"};
}
