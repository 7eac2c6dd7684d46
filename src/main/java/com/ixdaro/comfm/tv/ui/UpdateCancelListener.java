/*
 * Dismisses the update dialog first, then asks SplashActivity to open the main screen after its
 * delay.
 */
package com.ixdaro.comfm.tv.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Skips the update and goes on to the main screen.
 */
public class UpdateCancelListener implements View.OnClickListener {

    private final SplashActivity activity;
    private final Dialog dialog;

    public UpdateCancelListener(SplashActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.openMainAfterDelay();
    }
}
