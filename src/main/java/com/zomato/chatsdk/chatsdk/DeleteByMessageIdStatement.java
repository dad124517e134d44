/*
 * Reusable Room statement deleting failed messages whose messageId equals the one value bound at
 * index 1; a bound NULL matches no row.
 */
package com.zomato.chatsdk.chatsdk;

import androidx.room.SharedSQLiteStatement;

import com.zomato.chatsdk.repositories.db.MessagesDB_Impl;

public final class DeleteByMessageIdStatement extends SharedSQLiteStatement {

    public DeleteByMessageIdStatement(MessagesDB_Impl database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM failed_message_entity WHERE messageId == ?";
    }
}
