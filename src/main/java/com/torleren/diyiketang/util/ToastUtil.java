/*
 * Wraps Toast.makeText with the short duration and takes either a string resource id or literal
 * text, shown in the given context.
 */
package com.torleren.diyiketang.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from the main thread.
 */
public class ToastUtil {

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
