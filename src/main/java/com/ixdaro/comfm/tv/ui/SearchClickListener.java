/*
 * Opens the search content in MainActivity under the "search" key, by the same path the favourites
 * use.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;

/**
 * Menu Search: the search screen.
 */
public class SearchClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public SearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showContentForCategory("search");
    }
}
