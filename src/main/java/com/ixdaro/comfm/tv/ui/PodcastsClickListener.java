/*
 * Shows the podcast categories of the last loaded config in MainActivity's panel, tagged with the
 * "podcast" type, when the menu entry is clicked.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;

import com.ixdaro.comfm.tv.data.RemoteConfig;

/**
 * Menu Podcasts: the podcast categories panel.
 */
public class PodcastsClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public PodcastsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSubCategories(RemoteConfig.getCategories("podcast"), "podcast");
    }
}
