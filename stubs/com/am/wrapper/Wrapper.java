/*
 * Stand-in for the ad wrapper, an outside ad service that isn't rebuilt here: the lifecycle calls
 * that the activities make, each doing nothing, so that the app runs without ads.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public class Wrapper {
    private static final Wrapper INSTANCE = new Wrapper();

    public static Wrapper getInstance(Activity activity) {
        return INSTANCE;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
