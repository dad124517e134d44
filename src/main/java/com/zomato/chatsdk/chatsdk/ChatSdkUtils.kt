/*
 * Reads string resources and network state through the application context held by ChatSdk, and
 * returns an empty string or false instead of failing when that context is null.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.net.ConnectivityManager
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.init.ChatSdk

object ChatSdkUtils {
    fun getString(id : Int) : String {
        return ChatSdk.getApplicationContext()?.resources?.getString(id) ?: ""
    }

    fun getFormattedString(id : Int, vararg formatArgs : Any) : String {
        return ChatSdk.getApplicationContext()?.resources?.getString(id, *formatArgs) ?: ""
    }

    fun isNetworkConnected() : Boolean {
        var isConnected = false
        try {
            // The as? cast yields null rather than throwing if the service is not a
            // ConnectivityManager.
            val connectivityManager = ChatSdk.getApplicationContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkInfo = connectivityManager?.activeNetworkInfo

            if (networkInfo != null && networkInfo.isConnected()) {
                isConnected = true;
            }
        } catch(e : Exception) {
            // Any exception is logged and swallowed, so the method reports false.
            ZChatSDKLogger.logAndPrintException(e)
        }

        return isConnected
    }
}
