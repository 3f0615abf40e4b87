package com.torleren.diyiketang.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the WeChat calls (login token, user info). Run off the main thread.
 */
public class WeiXinPayUtil {

    private static final String TAG = "WeiXinPayUtil";

    /** The response body of a GET, or null when the request fails or the status is not 200. */
    public static byte[] httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                PalLog.e(TAG, "http status " + conn.getResponseCode() + " for " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            PalLog.e(TAG, "http failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
