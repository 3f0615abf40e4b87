package com.torleren.diyiketang.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.torleren.diyiketang.EatShowApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes, text checks and a shared progress dialog.
 */
public class ViewUtil {

    /** Largest side, in px, of a bitmap from revitionImageSize. */
    private static final int MAX_REVISION_SIDE = 1000;

    private static ProgressDialog sProgressDialog;

    /**
     * A size in px. A 0 side means "any": ImageCache then scales by the other side only.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True for null, empty or blank text. */
    public static boolean isNull(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The standard head image, 60dp square. */
    public static Size getHeadImageSize(Context context) {
        return getHeadImageSize(context, 60);
    }

    /** A square of the given dp. */
    public static Size getHeadImageSize(Context context, int dp) {
        int px = dip2px(context, dp);
        return new Size(px, px);
    }

    /** The small head image, 40dp square. */
    public static Size getHeadImageSize_40(Context context) {
        return getHeadImageSize(context, 40);
    }

    /** A live cover, 375dp square (the width of the design's screen). */
    public static Size getHeadImageSize_375(Context context) {
        return getHeadImageSize(context, 375);
    }

    /** The intrinsic size of a drawable resource; 0 for a side it does not have. */
    @SuppressWarnings("deprecation")
    public static Size getImageSize(Context context, int drawableId) {
        Drawable d = context.getResources().getDrawable(drawableId);
        return new Size(Math.max(d.getIntrinsicWidth(), 0), Math.max(d.getIntrinsicHeight(), 0));
    }

    /**
     * Decodes the image file halved as often as needed for both sides to fit MAX_REVISION_SIDE.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while ((options.outWidth / sample) > MAX_REVISION_SIDE || (options.outHeight / sample) > MAX_REVISION_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Shows the shared progress dialog (replacing one still open); cancelling it cancels the task.
     */
    public static void showProgressDialog(Context context, String msg, final int taskId) {
        dismissDialog();
        sProgressDialog = DialogUtil.showProgressDialog(context, msg, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EatShowApp.getInstance().getTaskManager().cancelTask(taskId);
            }
        });
    }

    /** Closes the shared progress dialog, if one is open. */
    public static void dismissDialog() {
        if (sProgressDialog != null) {
            if (sProgressDialog.isShowing()) {
                sProgressDialog.dismiss();
            }
            sProgressDialog = null;
        }
    }
}
