/*
 * Writes single values into the private jumbo_prefs SharedPreferences file of the Context a
 * subclass supplies. apply() updates the in-memory copy at once and saves to disk in the
 * background, so a read right after the call sees the new value.
 */
package com.library.zomato.jumbo2;

import android.content.Context;

public abstract class JumboPrefsWriter {
    public abstract Context getContext();

    public final void putLong(String key, long value) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public final void putString(String key, String value) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
