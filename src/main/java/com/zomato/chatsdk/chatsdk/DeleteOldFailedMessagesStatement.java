/*
 * Reusable Room statement deleting failed messages whose timestamp is strictly below the bound
 * value; a row exactly at the cutoff is kept.
 */
package com.zomato.chatsdk.chatsdk;

import androidx.room.SharedSQLiteStatement;

import com.zomato.chatsdk.repositories.db.MessagesDB_Impl;

public final class DeleteOldFailedMessagesStatement extends SharedSQLiteStatement {

    public DeleteOldFailedMessagesStatement(MessagesDB_Impl database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM failed_message_entity WHERE timestamp < ?";
    }
}
