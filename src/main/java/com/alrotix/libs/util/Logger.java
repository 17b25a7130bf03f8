/*
 * Sends error and debug messages to android.util.Log under a given tag or the default tag, and
 * sends nothing while IS_SHOW_LOG is false.
 */
package com.alrotix.libs.util;

import android.util.Log;

/**
 * android.util.Log wrapper that can be switched off with IS_SHOW_LOG.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Logger";

    public static boolean IS_SHOW_LOG = true;

    public static void e(String tag, String msg) {
        if (IS_SHOW_LOG) {
            // String.valueOf turns a null tag or message into "null", so Log is never given null.
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
