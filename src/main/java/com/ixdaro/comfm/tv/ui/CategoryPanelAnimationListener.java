/*
 * Keeps MainActivity's panel flags in step with the categories panel's slide-in.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slides the categories panel in. A sub-category panel left from an earlier choice is closed.
 */
public class CategoryPanelAnimationListener implements Animation.AnimationListener {

    private final MainActivity activity;
    private final View categoriesPanel;
    private final View subCategoriesPanel;

    public CategoryPanelAnimationListener(MainActivity activity, View categoriesPanel, View subCategoriesPanel) {
        this.activity = activity;
        this.categoriesPanel = categoriesPanel;
        this.subCategoriesPanel = subCategoriesPanel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Stops any sub-category slide still running before that panel is hidden and its flag
        // cleared.
        subCategoriesPanel.clearAnimation();
        subCategoriesPanel.setVisibility(View.INVISIBLE);
        activity.subCategoriesShown = false;
        categoriesPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag turns true only when the slide ends, so categoriesShown is still false while
        // the panel is moving in.
        activity.categoriesShown = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
