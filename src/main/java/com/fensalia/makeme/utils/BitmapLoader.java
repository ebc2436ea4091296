/*
 * Both public methods decode in two passes. A bounds-only pass fills outWidth and outHeight.
 * sampleSize then picks the largest power of two that keeps both sides at least the requested
 * size. A second pass decodes with that sample size. An asset is opened again for each pass,
 * because the first pass reads through its stream.
 */
package com.fensalia.makeme.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures sampled down by a power of two, so that they are not much bigger than the
 * size they are shown at and never smaller than it. Each method gives null when the picture
 * can't be read.
 */
public class BitmapLoader {

    public static Bitmap decodeBitmapFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unreadable file leaves no bounds of at least 1, so sampleSize returns 1 and the
        // second decode gives null.
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeAssetFile(AssetManager assets, String assetPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            decodeAsset(assets, assetPath, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return decodeAsset(assets, assetPath, options);
        } catch (IOException e) {
            // Only a failure to open the asset ends up here. A readable asset that is not a
            // picture makes decodeStream return null instead.
            return null;
        }
    }

    private static Bitmap decodeAsset(AssetManager assets, String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream stream = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            // The finally block closes the stream even when decoding throws.
            stream.close();
        }
    }

    private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sampleSize = 1;
        // Doubles the sample size while one more halving still keeps both sides at least the
        // target. For 4000 x 3000 at a 360 x 360 target: 2000 x 1500, 1000 x 750 and 500 x 375
        // pass, and 250 fails, so the result is 8. Math.max stops a zero target from letting every
        // step pass.
        while (bounds.outWidth / (sampleSize * 2) >= Math.max(width, 1)
                && bounds.outHeight / (sampleSize * 2) >= Math.max(height, 1)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
