// Stand-in for the brivatix video SDK core (no artifact is served): logging.
package com.brivatix.sdk.core.util;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
