/*
 * Gives Room a reusable statement that removes every row from failed_message_entity; it takes no
 * arguments, so nothing is bound.
 */
package com.zomato.chatsdk.chatsdk;

import androidx.room.SharedSQLiteStatement;

import com.zomato.chatsdk.repositories.db.MessagesDB_Impl;

public final class DeleteAllFailedMessagesStatement extends SharedSQLiteStatement {

    public DeleteAllFailedMessagesStatement(MessagesDB_Impl database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM failed_message_entity";
    }
}
