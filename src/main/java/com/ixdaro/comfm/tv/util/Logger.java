/*
 * Static helper that writes each message at debug level under its tag.
 */
package com.ixdaro.comfm.tv.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
