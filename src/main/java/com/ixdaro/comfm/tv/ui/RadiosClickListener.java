/*
 * Shows the radio categories of the last loaded config in MainActivity's panel, tagged with the
 * "radio" type, when the menu entry is clicked.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;

import com.ixdaro.comfm.tv.data.RemoteConfig;

/**
 * Menu Radios: the radio categories panel.
 */
public class RadiosClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public RadiosClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSubCategories(RemoteConfig.getCategories("radio"), "radio");
    }
}
