/*
 * Robolectric tests of the home screen, each starting a fresh activity through the package's
 * launcher intent. Before each click they change shadowed device state: the camera feature flag,
 * an app that resolves the capture intent, the external storage mount and a media-store mapping.
 * They then check the latest toast and pop started intents off the shadow activity's queue.
 * Results are fed back with receiveResult, so the activity's result handling is what gets checked.
 */
package com.fensalia.makeme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.garnorex.SelfieCamera_sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The home screen, started as the launcher starts it: from the manifest's launcher intent. */
    static MainActivity launch() throws ClassNotFoundException {
        // The manifest's launcher entry decides the class, and asSubclass throws if it is not a
        // MainActivity; setup() runs create, start and resume before the activity is returned.
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(main, launcher).setup().get();
    }

    @Test
    public void takePhotoButtonShowsOnlyWithACamera() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The feature flag is read while the activity is created, so it is set before launch, and
        // every launch call builds a new activity that sees the current flag.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertEquals(View.VISIBLE, launch().findViewById(R.id.main_button_take_photo).getVisibility());
        assertEquals(View.VISIBLE, launch().findViewById(R.id.main_button_select_photo).getVisibility());

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // Without a camera the button is INVISIBLE, not GONE, so it still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, launch().findViewById(R.id.main_button_take_photo).getVisibility());
    }

    @Test
    public void takePhotoCapturesIntoANewFileAndOpensTheEditor() throws Exception {
        MainActivity main = launch();
        View takePhoto = main.findViewById(R.id.main_button_take_photo);
        // Nothing yet resolves ACTION_IMAGE_CAPTURE, so the click ends in a toast instead of a
        // started activity.
        takePhoto.performClick();
        assertEquals(main.getString(R.string.no_camera_app_message), ShadowToast.getTextOfLatestToast());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        takePhoto.performClick();
        // With a camera app but storage not mounted, the output file cannot be made and a second
        // toast explains it.
        assertEquals(main.getString(R.string.no_file_created_message), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity shadow = shadowOf(main);
        takePhoto.performClick();
        // Taking the next started intent removes it from the queue, so each later check sees only
        // newer intents.
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        // The output file already exists before any camera has run, so the activity creates it
        // ahead of the capture.
        assertTrue(photo.exists());
        assertTrue(photo.getName().endsWith(".jpg"));

        // RESULT_OK with no data is enough, since the photo path comes from the file the activity
        // made and not from the result intent.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra(MainActivity.IMAGE_PATH_KEY));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));

        // Each click makes a new file, and a cancelled capture deletes its file, so no empty
        // pictures are left behind.
        takePhoto.performClick();
        capture = shadow.getNextStartedActivityForResult().intent;
        File cancelled = new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        assertFalse(cancelled.equals(photo));
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.exists());
    }

    @Test
    public void pickedPhotoOpensTheEditorWithItsFilePath() throws Exception {
        Host.setUpMediaStore();
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5");
        // This path is the one the activity must resolve for the picked content URI, as the final
        // assertion checks.
        Host.MediaProvider.paths.put(picked, "/storage/DCIM/picked.jpg");
        MainActivity main = launch();
        main.findViewById(R.id.main_button_select_photo).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The picked item comes back only as a content URI in the result data, and the editor must
        // still receive a file path.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("/storage/DCIM/picked.jpg", shadow.getNextStartedActivity().getStringExtra(MainActivity.IMAGE_PATH_KEY));
    }
}
