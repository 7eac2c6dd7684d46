/*
 * Click handler that opens the store page for this app's own package, through an ACTION_VIEW
 * intent with a market URI built from getPackageName().
 */
package com.ixdaro.comfm.tv.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page.
 */
public class UpdateOkListener implements View.OnClickListener {

    private final SplashActivity activity;

    public UpdateOkListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
