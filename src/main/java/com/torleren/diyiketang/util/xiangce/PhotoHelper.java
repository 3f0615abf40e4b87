/*
 * Reads every picture in MediaStore's external images table and groups the pictures by bucket id
 * into PhotoFolderInfo objects, kept in one shared instance. init must run before the first
 * getImagesBucketList, because both queries use the ContentResolver it stores. Each build first
 * reads the thumbnail table into a map keyed by picture id. It then walks the pictures by
 * descending id and attaches each one to its folder and its thumbnail path. The public methods are
 * synchronized, so only one build runs at a time.
 */
package com.torleren.diyiketang.util.xiangce;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from MediaStore, grouped by folder (bucket). Slow on a big album:
 * call off the main thread.
 */
@SuppressWarnings("deprecation")
public class PhotoHelper {

    /**
     * Created lazily by the synchronized getHelper, so every caller shares one cache.
     */
    private static PhotoHelper instance;

    private ContentResolver cr;
    /**
     * A LinkedHashMap keeps folders in first-seen order, and pictures are read newest first, so
     * the folder holding the newest picture comes first.
     */
    private final Map<String, PhotoFolderInfo> bucketList = new LinkedHashMap<String, PhotoFolderInfo>();
    /**
     * Stays false until the first build. After that, getImagesBucketList(false) reuses the cache
     * even when it is empty.
     */
    private boolean hasBuiltBuckets;

    public static synchronized PhotoHelper getHelper() {
        if (instance == null) {
            instance = new PhotoHelper();
        }
        return instance;
    }

    private PhotoHelper() {
    }

    public synchronized void init(Context context) {
        if (cr == null) {
            // Only the first call stores a resolver, and it comes from the application context;
            // later calls keep it.
            cr = context.getApplicationContext().getContentResolver();
        }
    }

    /**
     * The folders that hold pictures, each with its pictures newest first. refresh reads MediaStore
     * again; otherwise the last reading is reused.
     */
    public synchronized List<PhotoFolderInfo> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuiltBuckets) {
            buildImagesBucketList();
        }
        // Callers get a new list and can change it without touching the cache, but the
        // PhotoFolderInfo objects in it are the cached ones.
        return new ArrayList<PhotoFolderInfo>(bucketList.values());
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        // Loaded first so that each picture needs only a map lookup; a picture with no thumbnail
        // row gets a null thumbnailPath.
        Map<Integer, String> thumbnails = getThumbnails();
        String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media._ID + " DESC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    PhotoImageInfo image = new PhotoImageInfo();
                    // Column indices follow the columns array: 0 _ID, 1 DATA, 2 BUCKET_ID, 3
                    // BUCKET_DISPLAY_NAME.
                    image.imageId = cur.getInt(0);
                    image.imagePath = cur.getString(1);
                    image.thumbnailPath = thumbnails.get(image.imageId);
                    String bucketId = cur.getString(2);
                    PhotoFolderInfo folder = bucketList.get(bucketId);
                    if (folder == null) {
                        folder = new PhotoFolderInfo();
                        // The folder's name is read from the first, and therefore newest, row of
                        // its bucket.
                        folder.folderName = cur.getString(3);
                        folder.imageList = new ArrayList<PhotoImageInfo>();
                        bucketList.put(bucketId, folder);
                    }
                    folder.imageList.add(image);
                    folder.count++;
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                cur.close();
            }
        }
        // Also set when the query returned null, so an empty result is reused until a refresh.
        hasBuiltBuckets = true;
    }

    /** Thumbnail file by picture id. */
    private Map<Integer, String> getThumbnails() {
        Map<Integer, String> thumbnails = new HashMap<Integer, String>();
        String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    // If two rows have the same IMAGE_ID, the later row's path wins.
                    thumbnails.put(cur.getInt(0), cur.getString(1));
                }
            } finally {
                cur.close();
            }
        }
        return thumbnails;
    }
}
