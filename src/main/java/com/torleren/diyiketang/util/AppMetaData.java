package com.torleren.diyiketang.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The server's address and the manifest's meta-data.
 */
public class AppMetaData {

    /**
     * Base URL of the app's server, every API number and web page is appended to it. Set by the
     * system property "diyiketang.host" (e.g. "http://127.0.0.1:8080/"); this machine otherwise.
     */
    public static String HOST_BASE_URL = System.getProperty("diyiketang.host", "http://127.0.0.1:8080/");

    /** A meta-data value of the application's manifest entry, or null. */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            PalLog.e("AppMetaData", e.getMessage());
        }
        return null;
    }
}
