/*
 * Room database for failed outgoing messages, holding one table keyed by messageId.
 * createOpenHelper hands Room a delegate that creates the table on first open, checks its shape
 * against the expected columns on later opens, and records the open database for change tracking.
 * clearAllTables empties the table inside a transaction, then checkpoints the write-ahead log and
 * vacuums. The DAO is built on first request and shared afterwards.
 */
package com.zomato.chatsdk.repositories.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zomato.chatsdk.chatsdk.FailedMessageDao;
import com.zomato.chatsdk.chatsdk.FailedMessageDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MessagesDB as Room's annotation processor would generate it (kapt does not run in this build):
 * schema version 4, one table, failed_message_entity.
 */
public final class MessagesDB_Impl extends MessagesDB {
  /**
   * The field is volatile so the unlocked read in failedMessageDao sees a DAO that is fully built.
   */
  private volatile FailedMessageDao _failedMessageDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 4 is compared with the version stored in the file. The first hash must equal the
    // value that createAllTables writes into room_master_table, and the second is the one Room
    // still accepts as a legacy hash. A file matching neither fails to open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The twelve columns, their types and the NOT NULL flags must match onValidateSchema
        // column for column. Four columns may be null, and messageId is the only key, so a second
        // row with the same id conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `failed_message_entity` (`message` TEXT NOT NULL, `clientId` INTEGER NOT NULL, `conversationId` TEXT NOT NULL, `version` INTEGER NOT NULL, `message_type` TEXT NOT NULL, `messageId` TEXT NOT NULL, `userId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `replyMessage` TEXT, `sendMessageClientInfo` TEXT, `clientImage` TEXT, `clientName` TEXT, PRIMARY KEY(`messageId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the master table at one row, even if this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d1c3f0f2a9b4e5d8c7a1b2e3f4d5c6b')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on destructive migration. The callbacks are told after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `failed_message_entity`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored and tracking started before the callbacks run, so callbacks can
        // already query and observe.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room's FTS sync triggers are dropped before any migration step runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity matches the twelve columns. Each entry gives the name, the type, whether it
        // is NOT NULL, and the primary-key position, which is 1 for messageId and 0 for the
        // others.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(12);
        _columns.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("clientId", new TableInfo.Column("clientId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("message_type", new TableInfo.Column("message_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("replyMessage", new TableInfo.Column("replyMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("sendMessageClientInfo", new TableInfo.Column("sendMessageClientInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("clientImage", new TableInfo.Column("clientImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("clientName", new TableInfo.Column("clientName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so an extra index in the file also fails the
        // check.
        final TableInfo _info = new TableInfo("failed_message_entity", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "failed_message_entity");
        // Any difference in columns, keys or indices, for example replyMessage left NOT NULL by a
        // migration, returns invalid with both shapes in the message, and Room then refuses to
        // open.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "failed_message_entity(com.zomato.chatsdk.repositories.data.FailedMessageEntity).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6d1c3f0f2a9b4e5d8c7a1b2e3f4d5c6b", "0b6f5a3c2e1d4f7a9c8b6e5d4c3b2a19");
    // The database file takes the configured name. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only this table is watched. With no shadow or view tables, queries over it are invalidated
    // directly.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "failed_message_entity");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete is committed only if it finishes. endTransaction in finally rolls it back on
      // failure.
      _db.execSQL("DELETE FROM `failed_message_entity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file. VACUUM runs only outside a
      // transaction, because SQLite rejects it inside one, so a caller's open transaction skips
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters.
    _typeConvertersMap.put(FailedMessageDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so upgrades rely only on migrations given in the builder
    // configuration.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public FailedMessageDao failedMessageDao() {
    // This is double-checked creation: the lock is taken only while no DAO exists, and it is
    // checked again inside so two threads still share one instance.
    if (_failedMessageDao != null) {
      return _failedMessageDao;
    } else {
      synchronized(this) {
        if(_failedMessageDao == null) {
          _failedMessageDao = new FailedMessageDao_Impl(this);
        }
        return _failedMessageDao;
      }
    }
  }
}
