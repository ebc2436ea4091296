/*
 * Test doubles and input helpers shared by the activity tests. MediaProvider and Scanner share
 * static state: scanning a file gives it the next numbered content uri under the external images
 * uri and registers its path with the provider, so GalleryUtil's DATA query resolves that uri back
 * to the file. openEditor resets both and installs the provider under the media authority. It then
 * goes through the home screen's gallery pick as a user would. bounds renders a view and boxes the
 * pixels near a colour, while drag and turnClockwise build one- and two-finger touch streams.
 */
package com.fensalia.makeme.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.garnorex.SelfieCamera_sdk.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** What the tests play: the gallery's media provider and scanner, the user's fingers, the screen. */
class Host {

    /** The media store: a content uri gives the file path registered for it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so Scanner can add entries and tests can read them. setUpMediaStore clears it.
         */
        static final Map<Uri, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // An unknown uri gives an empty cursor, not null, so the lookup finds no row and
            // returns null.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (paths.containsKey(uri)) {
                cursor.addRow(new Object[] {paths.get(uri)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The tests only query this provider, so the other operations answer with nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The host's media scanner: files it is handed get a content uri, given to the listener. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Kept in scan order. The uri for the n-th scan ends in n; for example, the second file
         * gets the uri ending in 2.
         */
        static final List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener listener) {
            // Only paths[0] is recorded and given a uri.
            scanned.add(paths[0]);
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(scanned.size()));
            MediaProvider.paths.put(uri, paths[0]);
            if (listener != null) {
                // The listener is called before scanFile returns, so code waiting for it runs
                // within the same click.
                listener.onScanCompleted(paths[0], uri);
            }
        }
    }

    /**
     * The device's asset listing: a folder's own entries. Robolectric's lists every file below
     * the folder instead, so a folder of folders would give their files.
     */
    @Implements(value = AssetManager.class, minSdk = 34)
    public static class Assets extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            Set<String> entries = new TreeSet<>();
            for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
                // Keeps only the first path segment. For example, x/a.png and x/b.png both become
                // x, and the TreeSet removes the duplicate and sorts the names.
                entries.add(name.split("/")[0]);
            }
            return entries.toArray(new String[0]);
        }
    }

    static void setUpMediaStore() {
        MediaProvider.paths.clear();
        Scanner.scanned.clear();
        // Registered under MediaStore.AUTHORITY, so queries on the external images uri reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The editor opened on a picture file of 200 x 100 pixels, all blue. */
    static EditorActivity openEditorOnBluePhoto() throws Exception {
        // Twice as wide as tall, which the fitting test's half-width height relies on.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return openEditor(file.getPath());
    }

    /** The editor as the home screen opens it for a photo picked from the gallery. */
    static EditorActivity openEditor(String path) throws Exception {
        setUpMediaStore();
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "77");
        // With a null path the picked uri stays unknown, so the provider returns no row for it.
        if (path != null) {
            MediaProvider.paths.put(picked, path);
        }
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.main_button_select_photo).performClick();
        ShadowActivity shadow = shadowOf(main);
        // Delivers the picked uri as the gallery's result to the home screen. The activity that
        // the home screen then starts is the editor built on the next line.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        return Robolectric.buildActivity(EditorActivity.class, shadow.getNextStartedActivity()).setup().get();
    }

    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Needs the native graphics mode of the test classes to produce real pixels.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The box around the pixels of about that colour, empty when none shows. */
    static Rect bounds(View view, int color) {
        Bitmap bitmap = render(view);
        Rect box = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel matches when the summed channel differences stay under 90 and it is
                // mostly opaque, so antialiased edges still count. For example, (230, 30, 20)
                // against red gives 25 + 30 + 20 = 75, a match.
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 90 && Color.alpha(pixel) > 200) {
                    // Union with an empty Rect sets it to the given rect, so the first match
                    // starts the box.
                    box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box;
    }

    static void drag(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves, 20 ms apart, each a further fifth of the way. For example, dx 40 gives
            // offsets 8, 16, 24, 32 and 40 before the up event at the end point.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Two fingers on either side of (x, y) turn a quarter clockwise on the screen. */
    static void turnClockwise(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(twoFingers(down, down, MotionEvent.ACTION_DOWN, 1, x, y, 0));
        // The pointer-down action carries the new pointer's index, 1, in its index bits.
        view.dispatchTouchEvent(twoFingers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 0));
        for (int i = 1; i <= 9; i++) {
            // Each step turns 10 degrees further, reaching 90 at the ninth step.
            view.dispatchTouchEvent(twoFingers(down, down + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, x, y, 10 * i));
        }
        view.dispatchTouchEvent(twoFingers(down, down + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 90));
        view.dispatchTouchEvent(twoFingers(down, down + 310, MotionEvent.ACTION_UP, 1, x, y, 90));
    }

    private static MotionEvent twoFingers(long down, long time, int action, int count, float x, float y, double degrees) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            // Pointer i sits 80 px from (x, y) at angle degrees + 180 * (1 - i), so the two
            // pointers stay opposite each other. Screen y grows downwards, so a growing angle
            // turns clockwise. At 0 degrees pointer 1 is at (x + 80, y) and pointer 0 at (x - 80,
            // y). At 90 degrees pointer 1 is at (x, y + 80).
            double angle = Math.toRadians(degrees + 180 * (1 - i));
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (float) (80 * Math.cos(angle));
            coords[i].y = y + (float) (80 * Math.sin(angle));
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Precision 1 on both axes, and zero for meta state, buttons, device, edge flags, source
        // and flags.
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
