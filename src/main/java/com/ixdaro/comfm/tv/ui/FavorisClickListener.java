/*
 * Opens the favourites content in MainActivity under the "favoris" key when the menu entry is
 * clicked.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;

/**
 * Menu Favoris: the favourites.
 */
public class FavorisClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public FavorisClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showContentForCategory("favoris");
    }
}
