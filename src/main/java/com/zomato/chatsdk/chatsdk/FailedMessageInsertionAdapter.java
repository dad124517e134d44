/*
 * Tells Room how to insert one failed-message row: createQuery gives the SQL with twelve
 * placeholders and bind copies an entity's fields into a compiled statement. The DAO's insert uses
 * it inside its own transaction.
 */
package com.zomato.chatsdk.chatsdk;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zomato.chatsdk.repositories.data.FailedMessageEntity;
import com.zomato.chatsdk.repositories.db.MessagesDB_Impl;

public final class FailedMessageInsertionAdapter extends EntityInsertionAdapter<FailedMessageEntity> {

    public FailedMessageInsertionAdapter(MessagesDB_Impl database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR IGNORE means a row that conflicts with an existing unique key is skipped without
        // error, and the row already stored is kept unchanged.
        return "INSERT OR IGNORE INTO `failed_message_entity` (`message`,`clientId`,`conversationId`,`version`,`message_type`,`messageId`,`userId`,`timestamp`,`replyMessage`,`sendMessageClientInfo`,`clientImage`,`clientName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, FailedMessageEntity value) {
        if (value.message == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.message);
        }
        statement.bindLong(2, value.clientId);
        if (value.conversationId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.conversationId);
        }
        statement.bindLong(4, value.version);
        if (value.messageType == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.messageType);
        }
        if (value.messageId == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, value.messageId);
        }
        if (value.userId == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.userId);
        }
        statement.bindLong(8, value.timestamp);
        if (value.replyMessage == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, value.replyMessage);
        }
        if (value.sendingMessageClientInfo == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, value.sendingMessageClientInfo);
        }
        if (value.clientImage == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, value.clientImage);
        }
        if (value.clientName == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, value.clientName);
        }
    }

}
