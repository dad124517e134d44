/*
 * Appends a string and then one character to the caller's builder, which keeps the change, and
 * returns everything the builder now holds: a builder holding "a", with "bc" and ',', returns
 * "abc,".
 */
package com.zomato.ui.atomiclib.data;

public final class CharAppendUtil {
    public static String appendWithChar(StringBuilder builder, String str, char c) {
        builder.append(str);
        builder.append(c);
        return builder.toString();
    }
}
