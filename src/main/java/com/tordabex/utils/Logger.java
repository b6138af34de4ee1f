/*
 * Writes debug and error lines to the Android log under one fixed tag.
 */
package com.tordabex.utils;

import android.util.Log;

/**
 * The app's log.
 */
public final class Logger {

    private static final String TAG = "MobileAssistant";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * Logs the throwable's text together with its stack trace.
     */
    public static void error(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
