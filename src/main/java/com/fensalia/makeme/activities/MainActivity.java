/*
 * Start screen that lets the user either shoot a new photo with an external camera app or pick one
 * from the gallery, then opens EditorActivity with the image's file path. The capture target path
 * is chosen before the camera app starts and kept in mImagePath. That field is saved and restored
 * with instance state, so onActivityResult can still find it if the activity was recreated in the
 * meantime. onCreate sizes the banner holder, decides whether the take-photo button shows, and
 * every lifecycle event is handed on to the Wrapper singleton.
 */
package com.fensalia.makeme.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.am.wrapper.Wrapper;
import com.garnorex.SelfieCamera_sdk.R;
import com.fensalia.makeme.utils.ExtStorage;
import com.fensalia.makeme.utils.GalleryUtil;
import com.fensalia.makeme.utils.PublishTools;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    private static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 2;
    /**
     * Shared key: it names both the saved-state entry for mImagePath and the Intent extra under
     * which EditorActivity receives the path.
     */
    static final String IMAGE_PATH_KEY = MainActivity.class.getPackage().getName() + ".imagePath";
    private static final Bitmap.CompressFormat cameraFileFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Path of the image in play: set to the capture target before the camera launches, or to the
     * picked image's path; null until either happens.
     */
    private String mImagePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        PublishTools.setupAdHolder(this);

        // This only hides the button; the feature check below runs afterwards and sets visibility
        // either way, so it decides the final state.
        if (Camera.getNumberOfCameras() == 0) {
            findViewById(R.id.main_button_take_photo).setVisibility(View.INVISIBLE);
            Log.i("TAG", "No Camera1");
        }
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Log.i("TAG", "No Camera2");
            findViewById(R.id.main_button_take_photo).setVisibility(View.VISIBLE);
        }
        else
            findViewById(R.id.main_button_take_photo).setVisibility(View.INVISIBLE);
        boolean status = false;
        try
        {
            // Camera.open() with no argument opens the first back-facing camera or returns null if
            // there is none, and throws if it cannot be opened; status becomes true whenever the
            // call returns, even with null, and stays false only when it throws.
            Camera camera = Camera.open();
            status = true;
            // the camera is only probed here; release it so the camera app can use it
            if (camera != null) {
                camera.release();
            }
        }
        catch (Exception e)
        {
        }
        Log.i("TAG", "No Camera3 " + status) ;

        Wrapper.getInstance(this).onCreate(this,savedInstanceState );
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored before super so the path survives recreation while the camera app is in front;
        // without it a capture result would arrive with mImagePath null.
        savedInstanceState.putString(IMAGE_PATH_KEY, mImagePath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mImagePath = savedInstanceState.getString(IMAGE_PATH_KEY);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Public with a single View argument, the shape that android:onClick layout attributes
     * require.
     */
    public void takePhotoClick(View view) {
        dispatchTakePictureIntent();
    }

    public void selectPhotoClick(View view) {
        dispatchSelectPictureIntent();
    }

    protected void dispatchSelectPictureIntent() {
        // ACTION_PICK on the external images collection returns the chosen item's content URI in
        // the result Intent, which onActivityResult turns into a file path.
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    protected void dispatchTakePictureIntent() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // No activity can handle the capture intent, meaning no camera app is available, so only a
        // toast is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.no_camera_app_message, Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                // The output file is created first and its path recorded before launch;
                // EXTRA_OUTPUT tells the camera app to write the full-size photo there instead of
                // returning a thumbnail.
                final Uri photoFileUri = Uri.fromFile(
                        ExtStorage.getOutputPictureFile(getString(R.string.app_name), cameraFileFormat));

                mImagePath = photoFileUri.getPath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);

                startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            } catch (IOException | NullPointerException e) {
                // File creation threw, so nothing is launched and mImagePath keeps its previous
                // value.
                Toast.makeText(this, R.string.no_file_created_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Both success paths end in the editor with mImagePath; a failed or cancelled pick does
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                // добавление отснятой фотографии в галерею
                GalleryUtil.addPic(this, mImagePath);
            }
            if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE) {
                mImagePath = GalleryUtil.getPathFromImageMedia(getContentResolver(), data);
            }
            final Intent intent = new Intent(this, EditorActivity.class);
            intent.putExtra(IMAGE_PATH_KEY, mImagePath);
            startActivity(intent);
            Log.d("activityResult",mImagePath);
        }else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled or failed capture leaves behind the file created in
            // dispatchTakePictureIntent, so it is removed here.
            File file = new File(mImagePath);
            boolean deleted = file.delete();
            Log.d("file","deleted = "+deleted);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Wrapper.getInstance(this).onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Wrapper.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        // Teardown callbacks go to the Wrapper before super, while onStart, onResume and
        // onConfigurationChanged forward after super.
        Wrapper.getInstance(this).onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Wrapper.getInstance(this).onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Wrapper.getInstance(this).onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Wrapper.getInstance(this).onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Wrapper.getInstance(this).onConfigurationChanged(this, newConfig);
    }
}
