package com.torleren.diyiketang.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WeixinShareUtil {

    /**
     * The bitmap as PNG bytes (WeChat's thumbData), or null for no bitmap; needRecycle recycles
     * the bitmap afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
