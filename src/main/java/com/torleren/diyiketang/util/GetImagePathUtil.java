/*
 * Resolves a picked file's Uri to a filesystem path. On API 19+, a document Uri is handled by its
 * authority. For external storage, "primary" ids map under the external storage directory. For
 * downloads, "raw:" ids hold the path and numeric ids are looked up in public downloads. For
 * media, the image, video or audio table is queried by _id. Any other content Uri is queried for
 * its DATA column, and a file Uri returns its own path. Every lookup goes through getDataColumn,
 * which yields the first row's value, or null on no row or failure.
 */
package com.torleren.diyiketang.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked image's Uri: a file Uri, a media content Uri, or (API 19+) a
 * document from the external-storage, downloads or media providers. Null when none is known.
 */
public class GetImagePathUtil {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The SDK check comes first because DocumentsContract exists only from KitKat.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":");
                // Only the primary volume resolves. "primary:" with nothing after splits to one
                // element, and the length check sends it to null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // "raw:/sdcard/a.jpg" loses its 4-character prefix and becomes
                    // "/sdcard/a.jpg".
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42"
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // An unknown type such as "document:5" leaves contentUri null, and the method
                // returns null.
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
                }
            }
            // A document Uri that did not resolve above ends here and is never retried as a plain
            // content Uri.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if DATA is absent; the catch below logs it and null
                // is returned.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            PalLog.e("GetImagePathUtil", "no path for " + uri + ": " + e);
        } finally {
            // The finally block closes the cursor on every path, including the early return of a
            // found value.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
