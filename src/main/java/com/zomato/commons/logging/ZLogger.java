/*
 * Thin wrappers over Android's Log that do nothing unless the static LOG_ENABLED switch, false at
 * start, has been set true. The value overloads write at info level under the caller's tag, and
 * eLog writes at error level. The caller-info path builds a "Class - method: message" line and
 * logs it under the shared LOG_TAG. log(String, String) drops a null message instead of logging
 * it.
 */
package com.zomato.commons.logging;

import android.util.Log;

public class ZLogger {
    public static String LOG_TAG = "ZLogger";
    public static boolean LOG_ENABLED = false;

    public static void eLog(String TAG, String messageToLog) {
        if (LOG_ENABLED)
            Log.e(TAG, messageToLog);
    }

    public static void log(Object message) {
        logWithCallerInfo(message);
    }

    public static void log() {
        logWithCallerInfo("");
    }

    public static void log(String TAG, int intToLog) {
        if (LOG_ENABLED)
            Log.i(TAG, "" + intToLog);
    }

    public static void log(String TAG, boolean booleanToLog) {
        if (LOG_ENABLED)
            Log.i(TAG, "" + booleanToLog);
    }

    public static void logWithCallerInfo(Object message) {
        if (LOG_ENABLED) {
            String callerClass = "";
            String callerMethod = "";
            try {
                // When entered through log() or log(Object), frame 0 is this method, frame 1 that
                // overload and frame 2 the code that called it. A stack too short for index 2 is
                // caught below and leaves both names empty.
                final StackTraceElement[] ste = new Throwable().getStackTrace();
                callerMethod = ste[2].getMethodName();
                callerClass = ste[2].getClassName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ZLogger.log(LOG_TAG, callerClass + " - " + callerMethod + ": " + message);
        }
    }

    public static void log(String TAG, float intToLog) {
        if (LOG_ENABLED)
            Log.i(TAG, "" + intToLog);
    }

    public static void eLog(String TAG, String messageToLog, Exception e) {
        if (LOG_ENABLED)
            Log.e(TAG, messageToLog, e);
    }

    public static void log(String TAG, String messageToLog) {
        if (LOG_ENABLED)
            if (messageToLog != null)
                Log.i(TAG, messageToLog);
    }
}
