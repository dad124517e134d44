/*
 * Implements ReadReceiptsInteractor while declaring no members of its own.
 */
package com.zomato.chatsdk.chatsdk;

public final class ChatSdkEmptyMarker implements ReadReceiptsInteractor {

}
