package com.torleren.diyiketang.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The text of a crash log file. Its first line is "count:N", which CrashSaver reads back to
 * count repeats of the same crash.
 */
class CrashSnapshot {

    static String snapshot(Context context, boolean uncaught, String time, String info, int count) {
        String version = "unknown";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName + " (" + pi.versionCode + ")";
        } catch (Exception e) {
            // version stays unknown
        }
        StringBuilder sb = new StringBuilder();
        sb.append("count:").append(count).append('\n');
        sb.append("time:").append(time).append('\n');
        sb.append("uncaught:").append(uncaught).append('\n');
        sb.append("app:").append(context.getPackageName()).append(' ').append(version).append('\n');
        sb.append("device:").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("android:").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT)
                .append(")\n\n");
        sb.append(info);
        return sb.toString();
    }
}
