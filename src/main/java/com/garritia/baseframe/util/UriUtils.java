/*
 * Resolves a Uri to a readable local path by trying the cheapest source first. A content Uri first
 * has its media DATA column queried through the content resolver. Only when that yields no
 * existing file is the content streamed into a new file in the app cache directory. The public
 * getters all share one path, and the two private helpers each return null to signal that they
 * found nothing.
 */
package com.garritia.baseframe.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把相册、拍照或裁剪返回的 Uri 变成可读的本地文件路径。
 */
public class UriUtils {

    /**
     * A file: Uri gives its path; a content: Uri gives the media file's path when the provider
     * tells it, otherwise its content is copied into the cache directory and that copy's path is
     * returned. null when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            String path = queryDataColumn(context, uri);
            // The DATA path is used only if the file is really on disk; a missing file falls
            // through to copying.
            if (path != null && new File(path).exists()) {
                return path;
            }
            return copyToCache(context, uri);
        }
        return uri.getPath();
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor; a null cursor is allowed and ends in null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The cache file name is made by FileUtils.toFileKey from the full Uri string.
        File file = new File(context.getCacheDir(), FileUtils.toFileKey(uri.toString()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks, writing only the n bytes each read filled.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Read and write errors are logged and reported as null, the same as an unreadable
            // Uri.
            LogUtils.error("UriUtils", e.getMessage());
            return null;
        }
    }
}
