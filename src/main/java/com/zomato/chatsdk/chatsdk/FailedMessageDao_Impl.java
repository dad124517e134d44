/*
 * Implements the failed-message store on Room. Writes go through an insertion adapter or shared
 * delete statements, each wrapped in an explicit transaction; reads build a query, open a cursor
 * and map every row to a FailedMessageEntity. Every method hands its work to
 * CoroutinesRoom.execute as a Callable, which resumes the caller's continuation with the result or
 * the thrown exception. The adapter and statements are built once in the constructor and shared by
 * all calls on the same database.
 */
package com.zomato.chatsdk.chatsdk;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zomato.chatsdk.repositories.data.FailedMessageEntity;
import com.zomato.chatsdk.repositories.db.MessagesDB_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FailedMessageDao_Impl implements FailedMessageDao {
  /**
   * Database that every adapter, statement and query here is bound to; it also supplies the begin,
   * success and end transaction calls.
   */
  public final MessagesDB_Impl db;

  /**
   * Supplies the INSERT OR IGNORE statement and binds entity fields into it for insert.
   */
  public final FailedMessageInsertionAdapter insertionAdapter;

  public final DeleteByMessageIdStatement deleteByMessageIdStatement;

  public final DeleteOldFailedMessagesStatement deleteOlderThanStatement;

  /**
   * Each statement object is created once here and reused through acquire and release, so its SQL
   * is compiled once rather than on every call.
   */
  public FailedMessageDao_Impl(MessagesDB_Impl db) {
    this.db = db;
    this.insertionAdapter = new FailedMessageInsertionAdapter(db);
    this.deleteByMessageIdStatement = new DeleteByMessageIdStatement(db);
    // The delete-all statement is created but not kept
    new DeleteAllFailedMessagesStatement(db);
    this.deleteOlderThanStatement = new DeleteOldFailedMessagesStatement(db);
  }

  @Override
  public final Object insert(final FailedMessageEntity message,
      Continuation<? super Unit> $completion) {
    // true marks the work as a write, so Room runs it on its transaction dispatcher.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the insert atomic: if insert throws, endTransaction in
        // finally runs without setTransactionSuccessful, the write is rolled back and the
        // exception reaches the caller's coroutine.
        db.beginTransaction();
        try {
          insertionAdapter.insert(message);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public final Object deleteByMessageId(final String messageId, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire returns the shared compiled statement, or a new one if it is already in use; the
        // outer finally releases it so the next call can reuse it.
        final SupportSQLiteStatement _stmt = deleteByMessageIdStatement.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL; since messageId == NULL is never true in SQLite, such a call
        // deletes nothing rather than rows whose id is NULL.
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        // Release sits outside the transaction block so the statement is returned even when
        // beginTransaction itself throws.
        try {
          db.beginTransaction();
          try {
            // The count of removed rows is discarded; zero matches still commit and complete
            // normally.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          deleteByMessageIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public final Object deleteOlderThan(final long olderThan, Continuation<? super Unit> $completion) {
    // Example: olderThan = 1000 removes rows with timestamp 999 but keeps 1000 and 1001; the
    // cutoff must use the same units that insert stored in timestamp.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteOlderThanStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, olderThan);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          deleteOlderThanStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public final Object getMessages(final String userId, final String conversationId, final int clientId,
      Continuation<? super List<FailedMessageEntity>> $completion) {
    // All three filters must match; there is no ORDER BY, so rows come back in no guaranteed
    // order.
    final String _sql = "SELECT * FROM failed_message_entity WHERE userId == ? AND conversationId == ? AND clientId == ?";
    // The query object may come from a shared pool and is sized for 3 arguments; it is bound here
    // on the calling thread and released only in the finally inside the callable, so it stays
    // valid until the read finishes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    // A null conversationId binds NULL, which never compares equal, so the call then returns an
    // empty list even for rows stored with a NULL conversationId.
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, clientId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a plain read with no transaction; the cancellation signal is handed to Room
    // alongside the callable.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<FailedMessageEntity>>() {
      @Override
      public List<FailedMessageEntity> call() throws Exception {
        // maybeCopy is false, so rows are read straight from the open cursor, which the finally
        // closes.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are resolved by name once before the loop; a missing column throws
          // IllegalArgumentException and aborts the whole read.
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessage");
          final int _cursorIndexOfSendingMessageClientInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMessageClientInfo");
          final int _cursorIndexOfClientImage = CursorUtil.getColumnIndexOrThrow(_cursor, "clientImage");
          final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
          // Presized to the row count; when nothing matches the caller gets an empty list, not
          // null.
          final List<FailedMessageEntity> _result = new ArrayList<FailedMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FailedMessageEntity _item;
            final String _tmpMessage;
            // Each text column is checked with isNull first and maps SQL NULL to null; clientId,
            // version and timestamp are read as numbers without that check.
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final int _tmpClientId;
            _tmpClientId = _cursor.getInt(_cursorIndexOfClientId);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpReplyMessage;
            if (_cursor.isNull(_cursorIndexOfReplyMessage)) {
              _tmpReplyMessage = null;
            } else {
              _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
            }
            final String _tmpSendingMessageClientInfo;
            if (_cursor.isNull(_cursorIndexOfSendingMessageClientInfo)) {
              _tmpSendingMessageClientInfo = null;
            } else {
              _tmpSendingMessageClientInfo = _cursor.getString(_cursorIndexOfSendingMessageClientInfo);
            }
            final String _tmpClientImage;
            if (_cursor.isNull(_cursorIndexOfClientImage)) {
              _tmpClientImage = null;
            } else {
              _tmpClientImage = _cursor.getString(_cursorIndexOfClientImage);
            }
            final String _tmpClientName;
            if (_cursor.isNull(_cursorIndexOfClientName)) {
              _tmpClientName = null;
            } else {
              _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
            }
            // Argument order must match the entity constructor exactly: message, clientId,
            // conversationId, version, message type, messageId, userId, timestamp, reply, client
            // info, image, name; swapping two String arguments would still compile and silently
            // mix fields.
            _item = new FailedMessageEntity(_tmpMessage,_tmpClientId,_tmpConversationId,_tmpVersion,_tmpMessageType,_tmpMessageId,_tmpUserId,_tmpTimestamp,_tmpReplyMessage,_tmpSendingMessageClientInfo,_tmpClientImage,_tmpClientName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on success and on failure alike;
          // after release the query object must not be used again.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public final Object getMessagesByTypes(final List<String> messageTypes,
      Continuation<? super List<FailedMessageEntity>> $completion) {
    // The IN list is built per call with one placeholder per element: for types a and b the SQL
    // ends in in (?,?) and the values bind at indexes 1 and 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM failed_message_entity WHERE message_type in (");
    final int _inputSize = messageTypes.size();
    // An empty list appends no placeholders and yields in (), which SQLite treats as never true,
    // so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders appended above, since acquire sizes
    // the binding slots from it.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Values bind in the list's iteration order; a duplicate just binds the same value twice and
    // does not repeat rows, and a null element binds NULL, which matches nothing.
    for (String _item : messageTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Same read path as getMessages: no transaction, the cursor mapped row by row, then closed and
    // the query released.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<FailedMessageEntity>>() {
      @Override
      public List<FailedMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessage");
          final int _cursorIndexOfSendingMessageClientInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMessageClientInfo");
          final int _cursorIndexOfClientImage = CursorUtil.getColumnIndexOrThrow(_cursor, "clientImage");
          final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
          final List<FailedMessageEntity> _result = new ArrayList<FailedMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FailedMessageEntity _item_1;
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final int _tmpClientId;
            _tmpClientId = _cursor.getInt(_cursorIndexOfClientId);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpReplyMessage;
            if (_cursor.isNull(_cursorIndexOfReplyMessage)) {
              _tmpReplyMessage = null;
            } else {
              _tmpReplyMessage = _cursor.getString(_cursorIndexOfReplyMessage);
            }
            final String _tmpSendingMessageClientInfo;
            if (_cursor.isNull(_cursorIndexOfSendingMessageClientInfo)) {
              _tmpSendingMessageClientInfo = null;
            } else {
              _tmpSendingMessageClientInfo = _cursor.getString(_cursorIndexOfSendingMessageClientInfo);
            }
            final String _tmpClientImage;
            if (_cursor.isNull(_cursorIndexOfClientImage)) {
              _tmpClientImage = null;
            } else {
              _tmpClientImage = _cursor.getString(_cursorIndexOfClientImage);
            }
            final String _tmpClientName;
            if (_cursor.isNull(_cursorIndexOfClientName)) {
              _tmpClientName = null;
            } else {
              _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
            }
            _item_1 = new FailedMessageEntity(_tmpMessage,_tmpClientId,_tmpConversationId,_tmpVersion,_tmpMessageType,_tmpMessageId,_tmpUserId,_tmpTimestamp,_tmpReplyMessage,_tmpSendingMessageClientInfo,_tmpClientImage,_tmpClientName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
