package com.library.zomato.jumbo2;

import android.content.Context;

/**
 * All writes go to the private jumbo_prefs file (mode 0) and are applied asynchronously.
 */
public abstract class JumboPrefsWriter {
    public abstract Context getContext();

    public final void putLong(String str, long j) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putLong(str, j).apply();
    }

    public final void putString(String str, String str2) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putString(str, str2).apply();
    }

    public final void putBoolean(String str, boolean z) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putBoolean(str, z).apply();
    }
}
