package com.torleren.diyiketang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads network images into views off the main thread and keeps the decoded bitmaps in a memory
 * cache. A bitmap is cached under its URL and the size it was decoded for (getCacheKey), so a
 * lookup must use the same size as the load. Call from the main thread.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private static ImageCache sInstance;

    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The key each view waits for, so a recycled row never shows a load it no longer wants. */
    private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
    private final int mScreenWidth;
    private final int mScreenHeight;

    public static synchronized ImageCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCache(context.getApplicationContext());
        }
        return sInstance;
    }

    private ImageCache(Context context) {
        // an eighth of the heap, counted in KB
        int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        mScreenWidth = ViewUtil.getScreenWidth(context);
        mScreenHeight = ViewUtil.getScreenHeight(context);
    }

    /** The memory-cache key of url decoded for size (null: for the screen). */
    public String getCacheKey(String url, ViewUtil.Size size) {
        if (size == null) {
            return url;
        }
        return url + "#" + size.width + "x" + size.height;
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    /**
     * Shows the image at url in view: at once when cached, otherwise once it has been fetched and
     * decoded for size (null: no bigger than the screen needs). The view keeps its current image
     * meanwhile, and a later call for the same view wins.
     */
    public void loadBitmapToView(final ImageView view, final String url, final ViewUtil.Size size) {
        if (view == null || url == null || url.length() == 0) {
            return;
        }
        final String key = getCacheKey(url, size);
        Bitmap cached = mMemoryCache.get(key);
        if (cached != null) {
            mWanted.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        mWanted.put(view, key);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, size);
                if (bitmap != null) {
                    mMemoryCache.put(key, bitmap);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && key.equals(mWanted.get(view))) {
                            mWanted.remove(view);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url, ViewUtil.Size size) {
        byte[] data = WeiXinPayUtil.httpGet(url);
        if (data == null) {
            return null;
        }
        int reqWidth = size == null ? mScreenWidth : size.width;
        int reqHeight = size == null ? mScreenHeight : size.height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // halve while the result still covers every requested (non-zero) side
        int sample = 1;
        if (reqWidth > 0 || reqHeight > 0) {
            while ((reqWidth == 0 || options.outWidth / (sample * 2) >= reqWidth)
                    && (reqHeight == 0 || options.outHeight / (sample * 2) >= reqHeight)) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            PalLog.e(TAG, "not an image: " + url);
        }
        return bitmap;
    }
}
