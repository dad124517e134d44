/*
 * Inserts one row into the cache table inside a transaction and then asks the sync manager to
 * schedule an upload. An SQLite failure is logged, and in that case no sync is scheduled.
 */
package com.library.zomato.jumbo2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class CacheInsertTask implements Runnable {
    public final SQLiteDatabase database;
    public final ContentValues values;

    public CacheInsertTask(CacheDatabase cacheDatabase, SQLiteDatabase database, ContentValues contentValues, CacheComponent cacheComponent) {
        this.database = database;
        this.values = contentValues;
    }

    @Override
    public final void run() {
        try {
            SQLiteDatabase db = this.database;
            db.beginTransaction();
            try {
                db.insert("cache", null, this.values);
                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits only when setTransactionSuccessful ran; if insert threw,
                // the row is rolled back.
                db.endTransaction();
            }
            // Runs after the transaction has ended, so a sync started from here can already see
            // the new row.
            CacheSyncManager.getInstance().scheduleSync();
        } catch (SQLiteException e) {
            Jumbo.logAndPrintException(e);
        }
    }
}
