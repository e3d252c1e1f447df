package com.solvelor.Widget;

import android.util.Log;

/**
 * What: Writes the app's debug and error lines to the log.
 */
public class Logger {

    private static final String TAG = "PrayOnTime";

    public static void logger(String message) {
        Log.d(TAG, message);
    }

    public static void logger(String tag, String message) {
        Log.d(tag, message);
    }

    public static void errorLog(String message) {
        Log.e(TAG, message);
    }
}
