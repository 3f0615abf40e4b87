/*
 * Asks the system connectivity service for the active network and reports it connected only when
 * both the service and that network exist and are connected.
 */
package com.torleren.diyiketang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class JpushUtil {

    /** Whether a network connection is up now. */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
