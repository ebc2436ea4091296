/*
 * Works with two gallery services. addPic hands a file's absolute path to the media scanner, which
 * can report the new content uri to a listener. The path lookups ask the content resolver for the
 * DATA column of a uri, read the first row, and close the cursor in every case.
 * isContentUriFileExists adds a file check to that lookup, so a uri whose file was deleted counts
 * as missing.
 */
package com.fensalia.makeme.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The gallery's side: the media scanner for new pictures, and file paths behind media uris.
 */
public class GalleryUtil {

    public static void addPic(Context context, String path) {
        // With no listener, the caller is not told when the scan ends.
        addPic(context, new File(path), null);
    }

    /**
     * The listener gets the file's content uri once the scanner has added it.
     */
    public static void addPic(Context context, File file, MediaScannerConnection.OnScanCompletedListener listener) {
        // A null mime type array leaves the scanner to infer the type from the file extension.
        MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, listener);
    }

    /**
     * The file path of the image that a pick returned in data, or null.
     */
    public static String getPathFromImageMedia(ContentResolver contentResolver, Intent data) {
        // A pick that returned no intent gives null without any query.
        return data == null ? null : queryPath(contentResolver, data.getData());
    }

    public static boolean isContentUriFileExists(ContentResolver contentResolver, Uri uri) {
        String path = queryPath(contentResolver, uri);
        return path != null && new File(path).exists();
    }

    private static String queryPath(ContentResolver contentResolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = contentResolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        // The resolver can return no cursor at all; that case means no path.
        if (cursor == null) {
            return null;
        }
        try {
            // A result with no row gives null. getColumnIndexOrThrow throws if the provider left
            // out the DATA column.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
