package com.torleren.diyiketang.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torleren.diyiketang.EatShowApp;

/**
 * A short toast that may be asked for from any thread: it is shown on the main looper with the
 * application as context.
 */
public class ToastUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void toastShort(final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EatShowApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
