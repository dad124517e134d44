package com.zomato.chatsdk.chatcorekit.init;

public final class ChatInitStrings {

    /**
     * Returns the whole builder content. For example, builder "a", value "b" and split ','
     * give "ab,".
     */
    public static String appendWithSeparator(StringBuilder builder, String value, char split) {
        return builder.append(value).append(split).toString();
    }
}
