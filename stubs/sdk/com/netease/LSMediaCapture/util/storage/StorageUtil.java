// Stand-in for the NetEase LSMediaCapture SDK's storage utility (not served by Maven Central): a
// writable folder per storage type on external storage.
package com.netease.LSMediaCapture.util.storage;

import android.os.Environment;

import java.io.File;

public final class StorageUtil {

    private static final String ROOT = "LSMediaCapture";

    private StorageUtil() {
    }

    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Path of fileName in the folder for type; the folder is created if missing. */
    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), ROOT), type.folder);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
