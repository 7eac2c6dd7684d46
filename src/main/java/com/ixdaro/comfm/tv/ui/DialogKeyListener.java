package com.ixdaro.comfm.tv.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back in the update dialog closes the app. Other keys are left to the dialog.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {

    private final SplashActivity activity;
    private final Dialog dialog;

    public DialogKeyListener(SplashActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        dialog.dismiss();
        activity.finish();
        return true;
    }
}
