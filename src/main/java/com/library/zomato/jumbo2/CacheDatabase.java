package com.library.zomato.jumbo2;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracker's event cache: one row per built event in the "cache" table, written on dbWorker by
 * CacheInsertTask and read in batches by CacheSyncManager.
 */
public final class CacheDatabase extends SQLiteOpenHelper {
    public static CacheDatabase instance;
    public final SerialWorker dbWorker = new SerialWorker("JDb thread");

    public CacheDatabase(Context context) {
        super(context, "jumbo_cache.db", null, 1);
    }

    /**
     * Null until Jumbo.initialize gave an application context.
     */
    public static synchronized CacheDatabase getInstance() {
        if (instance == null && Jumbo.getApplicationContext() != null) {
            instance = new CacheDatabase(Jumbo.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache (id TEXT PRIMARY KEY, cache_data TEXT, device_id_present INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The oldest cached events, at most limit of them. A row whose data is no longer JSON is left
     * out, and deleted when the communicator asks for malformed events to be removed.
     */
    public ArrayList<CacheEntry> sendPendingEvents(int limit) {
        ArrayList<CacheEntry> entries = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT id, cache_data, device_id_present FROM cache ORDER BY rowid LIMIT ?",
                new String[]{String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                try {
                    entries.add(new CacheEntry(id, new JumboPayload(new JSONObject(cursor.getString(1)), cursor.getInt(2) == 1)));
                } catch (JSONException | NullPointerException e) {
                    Jumbo.logAndPrintException(e);
                    if (Jumbo.shouldRemoveMalformedEvents()) {
                        db.delete("cache", "id = ?", new String[]{id});
                    }
                }
            }
        }
        return entries;
    }

    public long getCacheSize() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "cache");
    }
}
