/*
 * Tracks one cache folder, taken from the context or set directly, and empties it with a
 * depth-first delete; it also resolves a display name for a Uri.
 */
package com.valrovik.app.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

public class CacheHelper {

    private static File cacheDir = null;

    public static void initCache(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static void setCacheDir(File dir) {
        cacheDir = dir;
    }

    // empties the cache folder: the one set, else the app's
    public static void clearCache(Context context) {
        File[] files = (cacheDir != null ? cacheDir : context.getCacheDir()).listFiles();
        if (files != null)
            for (File file : files)
                deleteRecursive(file);
    }

    public static String getFileName(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst())
                    return cursor.getString(0);
            }
        return uri.getLastPathSegment();
    }

    public static boolean deleteRecursive(File file) {
        // Children are deleted first because File.delete fails on a folder that is not empty. The
        // return value reports only the delete of the top file, not of its children.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursive(child);
        return file.delete();
    }
}
