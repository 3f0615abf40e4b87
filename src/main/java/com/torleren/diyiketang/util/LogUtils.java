package com.torleren.diyiketang.util;

import android.util.Log;

/**
 * Debug and info log lines, shown while PalLog.DEBUG is on.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        PalLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (PalLog.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
