/*
 * Robolectric tests of picture decoding and output files, with native graphics so that real
 * bitmaps are encoded and decoded.
 */
package com.fensalia.makeme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void picturesAreSampledDownByPowersOfTwoToNoLessThanTheSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 1000×500 picture asked for at 300×100 is halved once, to 500×250, because halving
        // again gives 250 wide, which is under 300.
        Bitmap sampled = BitmapLoader.decodeBitmapFile(file.getPath(), 300, 100);
        assertEquals(500, sampled.getWidth());
        assertEquals(250, sampled.getHeight());
        // At 600 wide even one halving, to 500, is too small, so the picture is decoded at full
        // size.
        assertEquals(1000, BitmapLoader.decodeBitmapFile(file.getPath(), 600, 100).getWidth());
        // An asset that does not exist gives null instead of throwing.
        assertNull(BitmapLoader.decodeAssetFile(RuntimeEnvironment.getApplication().getAssets(), "imagePacks/none.png", 10, 10));
    }

    @Test
    public void eachOutputPictureIsANewFile() throws Exception {
        // Output files are only made when external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File first = ExtStorage.getOutputPictureFile("Album", Bitmap.CompressFormat.JPEG);
        File second = ExtStorage.getOutputPictureFile("Album", Bitmap.CompressFormat.JPEG);
        // Two calls in a row give different files in the same folder, and that folder is named
        // after the album argument.
        assertNotEquals(first, second);
        assertEquals(first.getParentFile(), second.getParentFile());
        assertEquals("Album", first.getParentFile().getName());
    }
}
