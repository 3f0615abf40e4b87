package com.torleren.diyiketang.util;

import android.content.Context;

import com.torleren.diyiketang.EatShowApp;

/**
 * Reads from the app's settings file (the one EatShowSetting keeps).
 */
public class SharedUtils {

    private static final String SETTING_FILE = "diyiketang_setting";

    /** The stored int, or 0 when the key was never written. */
    public static int getInt(String key) {
        return EatShowApp.getInstance().getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE)
                .getInt(key, 0);
    }
}
