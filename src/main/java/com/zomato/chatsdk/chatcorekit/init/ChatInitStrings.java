package com.zomato.chatsdk.chatcorekit.init;

public final class ChatInitStrings {

    /**
     * Returns the whole builder content. For example, builder "a", separator "b" and split ','
     * give "ab,".
     */
    public static String appendWithSeparator(StringBuilder builder, String separator, char split) {
        return builder.append(separator).append(split).toString();
    }
}
