package com.torleren.diyiketang.util.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Helper class for SDK specific api calls.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    /**
     * Calls {@link View#postOnAnimation(Runnable)}.
     *
     * @param view     The View on which to call the postOnAnimation method.
     * @param runnable The runnable which gets passed into the method.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        // Call only on API 16 or later. This View method does not exist on older releases.
        view.postOnAnimation(runnable);
    }
}
