/*
 * Stores and reads analytics settings and session bookkeeping: the url, gzip and file-queue flags,
 * session id, session-update and pause timestamps, and event count. Reads open the "jumbo_prefs"
 * shared preferences of the context from getContext, while writes go through the put methods
 * inherited from JumboPrefsWriter on a lazily created singleton. Setting a session id also records
 * the current time as the last session update.
 */
package com.library.zomato.jumbo2.pref;

import android.content.Context;

import com.library.zomato.jumbo2.Jumbo;
import com.library.zomato.jumbo2.JumboPrefsWriter;
import com.library.zomato.jumbo2.JumboTagInterface;

public class JumboPreferenceManager extends JumboPrefsWriter {

    public static JumboPreferenceManager instance;

    /**
     * Returns a fresh anonymous JumboTagInterface with no members of its own on each call; nothing
     * is read from storage.
     */
    public static JumboTagInterface getJumboPreferences() {
        return new JumboTagInterface() {};
    }

    /**
     * Re-stores the current values (or their defaults) of the url, gzip and file queue preferences.
     */
    public static void setJumboPreferences(JumboTagInterface prefs) {
        // A null argument skips everything; otherwise prefs itself is never read, since every
        // value comes from storage.
        if (prefs == null) {
            return;
        }

        // The communicator url is only the fallback when no "jumbo_url" is stored; gzip falls back
        // to true and file queue to false.
        String jumboUrl = Jumbo.getJumboUrlFromCommunicator();
        getInstance().putString("jumbo_url", getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE)
                .getString("jumbo_url", jumboUrl));
        getInstance().putBoolean("should_use_gzip", getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE)
                .getBoolean("should_use_gzip", true));
        getInstance().putBoolean("should_use_file_queue", getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE)
                .getBoolean("should_use_file_queue", false));
    }

    public static void setSessionId(String sessionId) {
        getInstance().putString("session_id", sessionId);
        // Keeps getLastSessionUpdatedTimestamp in step with each new session id.
        setLastSessionUpdatedTimestamp(System.currentTimeMillis());

    }

    public static String getSessionId() {
        return getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getString("session_id", "");
    }

    public static void setLastSessionUpdatedTimestamp(long timestamp) {
        getInstance().putLong("PREFS_LAST_SESSION_UPDATE_TIME", timestamp);
    }

    /**
     * The caller's default, say 0, comes back when no timestamp has been stored.
     */
    public static long getLastSessionUpdatedTimestamp(long defaultValue) {
        return getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE)
                .getLong("PREFS_LAST_SESSION_UPDATE_TIME", defaultValue);
    }

    public static void setLastPausedTimestamp(long timestamp) {
        getInstance().putLong("PREFS_LAST_PAUSE_TIME", timestamp);
    }

    public static long getLastPausedTimestamp(long defaultValue) {
        return getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE)
                .getLong("PREFS_LAST_PAUSE_TIME", defaultValue);
    }

    public static void setEventCount(long eventCount) {
        getInstance().putLong("event_count", eventCount);
    }

    /**
     * Falls back to 0 until setEventCount has been called.
     */
    public static long getEventCount() {
        return getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).getLong("event_count", 0L);
    }

    /**
     * Created on first use and reused afterwards.
     */
    public static JumboPreferenceManager getInstance() {
        if (instance == null) {
            instance = new JumboPreferenceManager();
        }
        return instance;
    }

    @Override
    public final Context getContext() {
        return Jumbo.getApplicationContext();
    }

}
