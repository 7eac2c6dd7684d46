/*
 * Starts MainActivity and then finishes the splash activity, so pressing back from the main screen
 * does not return to the splash.
 */
package com.ixdaro.comfm.tv.ui;

import android.content.Intent;

/**
 * Leaves the splash screen for the main screen.
 */
public class SplashDelayRunnable implements Runnable {

    private final SplashActivity activity;

    public SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
