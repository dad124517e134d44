/*
 * Appends a ColorData's string form and a separator character to the builder, then returns the
 * whole builder text.
 */
package com.zomato.chatsdk.chatcorekit.network.response;

import com.zomato.ui.atomiclib.data.ColorData;

public final class ResponseStringBuilder {
    public static String appendWithSeparator(StringBuilder builder, ColorData color, char split) {
        return builder.append(color).append(split).toString();
    }
}
