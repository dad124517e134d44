/*
 * Uploads events held in the SQLite cache table to the event endpoint and deletes each batch once
 * the server accepts it. CacheInsertTask calls scheduleSync after every insert. scheduleSync
 * either syncs at once or delays a sync until 50 seconds have passed since lastSyncTime, and it
 * always posts the work to one lazily created SerialWorker. syncPendingEvents repeatedly reads a
 * batch sized by Jumbo.getNodeSize(), posts it as one JSON request and deletes its rows. At the
 * first failure it stops and leaves the rest for a later sync.
 */
package com.library.zomato.jumbo2;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public final class CacheSyncManager {
    public static final String TAG = "jumbo_cache";
    public static CacheSyncManager instance;
    /**
     * Wall-clock millis at the end of the last sync attempt. It starts at 0, so the first
     * scheduleSync call always syncs immediately.
     */
    public long lastSyncTime = 0;
    /**
     * Created by scheduleSync the first time it is needed, then reused, so syncs posted from here
     * run one at a time on the single JSync thread.
     */
    public SerialWorker syncWorker;

    public static CacheSyncManager getInstance() {
        if (instance == null) {
            instance = new CacheSyncManager();
        }
        return instance;
    }

    /**
     * Uploads cached events batch by batch and deletes each batch once the server accepted it.
     * Returns true only when the cache was fully drained.
     */
    public final boolean syncPendingEvents() {
        // Returns before reading the cache. On this path and on the null-database path,
        // lastSyncTime is not updated.
        if (!Jumbo.isDeviceIDGenerated()) {
            Jumbo.log(TAG, "jumbo device id not generated, skipping sync");
            return false;
        }
        SyncGate.getInstance();
        CacheDatabase cacheDatabase = CacheDatabase.getInstance();
        boolean drained = false;
        if (cacheDatabase == null) {
            return false;
        }
        // Reads the first batch. The same call refreshes pendingEvents after each delete at the
        // bottom of the loop.
        ArrayList pendingEvents = cacheDatabase.sendPendingEvents(Jumbo.getNodeSize());
        while (true) {
            // An empty batch is the only way out of the loop that reports the cache as drained.
            if (pendingEvents.isEmpty()) {
                drained = true;
                break;
            }
            Jumbo.log("JumboSync", "sync init");
            if (!pendingEvents.isEmpty()) {
                JSONObject requestJson = new JSONObject();
                JSONArray payloads = new JSONArray();
                String deviceId = Jumbo.getDeviceId();
                Iterator it = pendingEvents.iterator();
                while (it.hasNext()) {
                    CacheEntry cacheEntry = (CacheEntry) it.next();
                    if (cacheEntry != null) {
                        JumboPayload jumboPayload = cacheEntry.payload;
                        JSONObject payloadJson = jumboPayload.json;
                        // The current device id is added in place to the cached JSON, and only
                        // when the payload's flag says it is not there yet.
                        if (!jumboPayload.deviceIdAttached) {
                            JumboPayloadBuilder.addDeviceIDToJumboPayloadIfMissing(deviceId, payloadJson);
                        }
                        payloads.put(payloadJson);
                    }
                }
                try {
                    // The batch goes out as one object whose app_payload key holds the array. A
                    // failure here is only logged, and the request is still sent.
                    requestJson.put("app_payload", payloads);
                } catch (JSONException e) {
                    Jumbo.logAndPrintException(e);
                }
                Call<String> call = ServiceFactory.createService(EventService.class).postEvent(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson.toString()));
                try {
                    // Blocking network call. It runs on the caller's thread, which is the worker
                    // thread for syncs posted by scheduleSync.
                    Response<String> response = call.execute();
                    if (response == null) {
                        throw new RuntimeException("Response is null");
                    }
                    // A non-2xx status is turned into an exception so it takes the same failure
                    // path as a network error.
                    if (!response.isSuccessful()) {
                        throw new RuntimeException(describeResponse(response));
                    }
                } catch (IOException | RuntimeException e) {
                    Jumbo.logAndPrintException(e);
                    Jumbo.log("JumboSync", "sync failed");
                    // Leaves without deleting, so this batch stays cached and is resent by a later
                    // sync. drained stays false.
                    break;
                }
            }
            Jumbo.log("JumboSync", "sync successful");
            SQLiteDatabase writableDatabase = cacheDatabase.getWritableDatabase();
            // Every entry except the last gets a trailing comma. For ids 4, 7 and 9 the clause
            // becomes id IN ('4','7','9').
            StringBuilder whereClause = new StringBuilder("id IN (");
            String ids;
            if (pendingEvents.isEmpty()) {
                ids = "";
            } else {
                StringBuilder idList = new StringBuilder();
                for (int index = 0; index < pendingEvents.size() - 1; index++) {
                    CacheEntry cacheEntry = (CacheEntry) pendingEvents.get(index);
                    if (cacheEntry != null) {
                        idList.append("'" + cacheEntry.id + "'");
                        idList.append(",");
                    }
                }
                ids = idList.append("'" + ((CacheEntry) pendingEvents.get(pendingEvents.size() - 1)).id + "'").toString();
            }
            writableDatabase.delete("cache", whereClause.append(ids).append(")").toString(), null);
            // Deleted rows are gone from the table, so this fetch returns the next batch or an
            // empty list.
            pendingEvents = cacheDatabase.sendPendingEvents(Jumbo.getNodeSize());
        }
        if (pendingEvents.isEmpty()) {
            Jumbo.log(TAG, "cache is now empty");
        }
        // Set after both a drained cache and a failed batch, which restarts the 50-second interval
        // that scheduleSync measures.
        this.lastSyncTime = System.currentTimeMillis();
        return drained;
    }

    /**
     * Builds a log message from the status code, then the message, error body and body when
     * present. For example: response_code = 500, response_message = Internal Server Error. Each
     * optional part has its own try, so a part that cannot be read is left out and the rest is
     * kept.
     */
    public static String describeResponse(Response response) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("response_code = ");
        sb2.append(response.code());
        sb.append(sb2.toString());
        if (response.message() != null && !TextUtils.isEmpty(response.message())) {
            try {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(", response_message = ");
                sb3.append(response.message());
                sb.append(sb3.toString());
            } catch (Exception e) {
                Jumbo.logAndPrintException(e);
            }
        }
        if (response.errorBody() != null) {
            try {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(", response_error_body = ");
                // string() reads and consumes the error body. An OutOfMemoryError on a very large
                // body is caught here as well.
                sb4.append(response.errorBody().string());
                sb.append(sb4.toString());
            } catch (Exception e2) {
                Jumbo.logAndPrintException(e2);
            } catch (OutOfMemoryError e3) {
                Jumbo.logAndPrintException(e3);
            }
        }
        if (response.body() != null) {
            try {
                StringBuilder sb5 = new StringBuilder();
                sb5.append(", response_body = ");
                // The cast matches the Call<String> type that postEvent returns.
                sb5.append((String) response.body());
                sb.append(sb5.toString());
            } catch (Exception e4) {
                Jumbo.logAndPrintException(e4);
            }
        }
        // Caps the message at its first 98 characters.
        if (sb.length() > 98) {
            return sb.substring(0, 98);
        }
        return sb.toString();
    }

    /**
     * Syncs right away when the last sync is old enough or the cache holds more than one batch,
     * otherwise schedules a sync for when the interval has passed.
     */
    public final void scheduleSync() {
        // Example: with the last sync 60,000 ms ago, 60,000 > 50,000, so a sync is queued now.
        if (System.currentTimeMillis() - this.lastSyncTime > 50000L) {
            if (this.syncWorker == null) {
                this.syncWorker = new SerialWorker("JSync thread");
            }
            this.syncWorker.post(new SyncRunnable(this));
        } else {
            SyncGate.getInstance();
            if (CacheDatabase.getInstance() != null) {
                SyncGate.getInstance();
                // A cache holding more rows than one batch syncs now even inside the interval.
                // With a node size of 50, a cache of 51 rows triggers it.
                if (CacheDatabase.getInstance().getCacheSize() > Jumbo.getNodeSize()) {
                    if (this.syncWorker == null) {
                        this.syncWorker = new SerialWorker("JSync thread");
                    }
                    this.syncWorker.post(new SyncRunnable(this));
                    return;
                }
            }
            if (this.syncWorker == null) {
                this.syncWorker = new SerialWorker("JSync thread");
            }
            SerialWorker worker = this.syncWorker;
            Runnable delayedSync = new Runnable() {
                @Override
                public final void run() {
                    CacheSyncManager manager = CacheSyncManager.this;
                    if (manager.syncWorker == null) {
                        manager.syncWorker = new SerialWorker("JSync thread");
                    }
                    manager.syncWorker.post(new SyncRunnable(manager));
                }
            };
            // Waits for the rest of the interval. If the last sync was 20,000 ms ago, the delay is
            // 50,000 − 20,000 = 30,000 ms. The max keeps the delay from going below zero.
            long delay = Math.max(50000L - (System.currentTimeMillis() - this.lastSyncTime), 0L);
            // Every call that reaches this branch queues its own delayed sync. When one fires, it
            // posts a SyncRunnable behind whatever the worker already holds.
            worker.handler.postDelayed(delayedSync, delay);
        }
    }
}
