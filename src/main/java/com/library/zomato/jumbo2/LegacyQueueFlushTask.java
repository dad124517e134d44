/*
 * Background task that replays events left under the flattened queue preference and then removes
 * the legacy keys. The stored string is parsed as a JSON array, and each element is resent with
 * Jumbo.sendJsonObject.
 */
package com.library.zomato.jumbo2;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LegacyQueueFlushTask extends AsyncTask {
    public final SharedPreferences prefs;

    public LegacyQueueFlushTask(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    /**
     * Re-submits payloads left in the old flattened queue and clears the legacy preference keys.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        try {
            if (this.prefs.contains("payload_queue_key_flattened")) {
                String flattenedQueue = this.prefs.getString("payload_queue_key_flattened", "");
                // A missing or empty string skips parsing, but the keys below are still removed.
                if (!TextUtils.isEmpty(flattenedQueue)) {
                    JSONArray payloads = new JSONArray(flattenedQueue);
                    for (int i = 0; i < payloads.length(); i++) {
                        // Elements must be JSON objects. Any other element throws and ends the
                        // loop at that point.
                        Jumbo.sendJsonObject((JSONObject) payloads.get(i));
                    }
                }
            }
            // These removals run even when the flattened key never existed.
            this.prefs.edit().remove("payload_queue_key").apply();
            this.prefs.edit().remove("batching_helper_key").apply();
            this.prefs.edit().remove("payload_queue_key_flattened").apply();
        } catch (Exception e) {
            Jumbo.logAndPrintException(e);
        }
        return null;
    }
}
