package com.torleren.diyiketang.util;

import android.content.Context;

/**
 * Saves an uncaught exception through CrashSaver, then hands it on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context mContext;

    private final Thread.UncaughtExceptionHandler mDefault;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        mContext = context;
        mDefault = defaultHandler;
    }

    public static void install(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(context, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashSaver.save(mContext, ex, true);
        } catch (Throwable t) {
            // a failed save must not hide the crash
        }
        if (mDefault != null) {
            mDefault.uncaughtException(thread, ex);
        }
    }
}
