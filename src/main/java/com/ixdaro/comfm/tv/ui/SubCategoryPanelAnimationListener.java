/*
 * Makes the sub-category panel visible as its slide-in starts, and sets
 * MainActivity.subCategoriesShown only when the slide ends.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slides the sub-category panel in beside the categories panel.
 */
public class SubCategoryPanelAnimationListener implements Animation.AnimationListener {

    private final MainActivity activity;
    private final View subCategoriesPanel;

    public SubCategoryPanelAnimationListener(MainActivity activity, View subCategoriesPanel, View categoriesPanel) {
        this.activity = activity;
        this.subCategoriesPanel = subCategoriesPanel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        subCategoriesPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Until this point the flag stays false, so any check on it treats the panel as not shown
        // while it is still sliding in.
        activity.subCategoriesShown = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
