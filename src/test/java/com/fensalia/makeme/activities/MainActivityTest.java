package com.fensalia.makeme.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.garnorex.SelfieCamera_sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The home screen, started as the launcher starts it: from the manifest's launcher intent. */
    static MainActivity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(main, launcher).setup().get();
    }

    @Test
    public void takePhotoButtonShowsOnlyWithACamera() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertEquals(View.VISIBLE, launch().findViewById(R.id.main_button_take_photo).getVisibility());
        assertEquals(View.VISIBLE, launch().findViewById(R.id.main_button_select_photo).getVisibility());

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertEquals(View.INVISIBLE, launch().findViewById(R.id.main_button_take_photo).getVisibility());
    }
}
