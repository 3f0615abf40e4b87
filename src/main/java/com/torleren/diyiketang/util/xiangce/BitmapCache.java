package com.torleren.diyiketang.util.xiangce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.torleren.diyiketang.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Album pictures decoded small for grid cells, kept in memory by file path. One cache is shared
 * by all instances.
 */
public class BitmapCache {

    /** Longest side, in px, of a decoded picture. */
    private static final int MAX_SIDE = 256;

    private static final LruCache<String, Bitmap> sCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        /** params[0] is the picture's source path. */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    public BitmapCache(Context context) {
    }

    /** The cached bitmap of a path, or null. */
    public Bitmap get(String path) {
        return TextUtils.isEmpty(path) ? null : sCache.get(path);
    }

    /**
     * Shows a picture in the view: its thumbnail (when it has one) or else the source decoded
     * small. The view is tagged with sourcePath and shows the placeholder until the callback gets
     * the bitmap, with sourcePath as params[0], on the main thread.
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
            final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        imageView.setTag(sourcePath);
        final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        Bitmap cached = sCache.get(key);
        if (cached == null && !TextUtils.isEmpty(sourcePath)) {
            cached = sCache.get(sourcePath);
        }
        if (cached != null) {
            callback.imageLoad(imageView, cached, sourcePath);
            return;
        }
        imageView.setImageResource(R.drawable.zhanweitu);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(thumbPath);
                String cacheKey = thumbPath;
                if (bitmap == null) {
                    bitmap = decode(sourcePath);
                    cacheKey = sourcePath;
                }
                if (bitmap == null) {
                    return;
                }
                sCache.put(cacheKey, bitmap);
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoad(imageView, result, sourcePath);
                    }
                });
            }
        });
    }

    /** The file decoded with its longest side halved down to about MAX_SIDE, or null. */
    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
