/*
 * Declares suspendable storage calls for failed-message records: insert, lookup by user,
 * conversation and client, lookup by message types, and removal by id or by age. Each takes a
 * Continuation and returns Object, the shape a Kotlin suspend function has when called from Java.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.repositories.data.FailedMessageEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FailedMessageDao {

    Object insert(FailedMessageEntity message, Continuation<? super Unit> continuation);

    Object getMessages(String userId, String conversationId, int clientId,
            Continuation<? super List<FailedMessageEntity>> continuation);

    Object getMessagesByTypes(List<String> messageTypes,
            Continuation<? super List<FailedMessageEntity>> continuation);

    Object deleteByMessageId(String messageId, Continuation<? super Unit> continuation);

    // Method to delete messages older than a certain timestamp
    Object deleteOlderThan(long olderThan, Continuation<? super Unit> continuation);
}
