/*
 * Appends a list's string form and a separator character to the builder, then returns the whole
 * builder text.
 */
package com.zomato.chatsdk.chatcorekit.network.request;

import java.util.List;

public final class RequestStringBuilder {
    /**
     * A null list appends the text "null".
     */
    public static String appendWithSeparator(StringBuilder builder, List list, char split) {
        return builder.append(list).append(split).toString();
    }
}
