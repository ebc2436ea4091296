/*
 * Reserves a new, uniquely named picture file under the public pictures folder. It checks that
 * storage is mounted, creates the subfolder, names the file by the local time to the second, and
 * picks the extension from the compress format. If that name is taken, it adds a counter. The file
 * is created empty, and the caller writes the picture into it.
 */
package com.fensalia.makeme.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New picture files in the public pictures folder.
 */
public class ExtStorage {

    /**
     * A new, empty file in the pictures folder under folderName, named by the time and with the
     * format's extension; null when external storage isn't mounted.
     */
    public static File getOutputPictureFile(String folderName, Bitmap.CompressFormat format) throws IOException {
        // Returns null instead of throwing, so callers can treat unmounted storage as nothing
        // saved.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        // mkdirs runs only when the folder is missing, and a false result from it means the folder
        // could not be made.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can't create " + folder);
        }
        String extension = format == Bitmap.CompressFormat.JPEG ? ".jpg"
                : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
        // Locale.US keeps the digits in ASCII whatever the device locale is. Two saves in the same
        // second share this stem.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, name + extension);
        // createNewFile fails for a name that is taken, so an earlier picture is never reused
        for (int i = 1; !file.createNewFile(); i++) {
            // For example, a taken stem.jpg is followed by stem_1.jpg, then stem_2.jpg.
            file = new File(folder, name + "_" + i + extension);
        }
        return file;
    }
}
