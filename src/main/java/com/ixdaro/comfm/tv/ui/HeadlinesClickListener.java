/*
 * Returns MainActivity to its home screen, the headlines list, when the menu entry is clicked.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;

/**
 * Menu Headlines: home.
 */
public class HeadlinesClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public HeadlinesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showHomeFragment();
    }
}
