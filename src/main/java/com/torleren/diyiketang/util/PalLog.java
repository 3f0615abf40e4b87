/*
 * Sends app log lines to the platform log; debug lines depend on the DEBUG switch, while error
 * lines are always written.
 */
package com.torleren.diyiketang.util;

import android.util.Log;

/**
 * The app's log, switched by DEBUG.
 */
public class PalLog {

    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
