/*
 * Single-method callback interface that receives three strings for each event.
 */
package com.library.zomato.jumbo2;

public interface JumboEventListener {
    void onJumboEvent(String str, String str2, String str3);
}
