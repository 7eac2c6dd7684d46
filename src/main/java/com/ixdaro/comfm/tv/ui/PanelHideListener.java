/*
 * Runs when the panels' slide-out animation ends, hiding both category panels and clearing both
 * MainActivity flags together.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides both category panels once they have slid out.
 */
public class PanelHideListener implements Animation.AnimationListener {

    private final MainActivity activity;
    private final View categoriesPanel;
    private final View subCategoriesPanel;

    public PanelHideListener(MainActivity activity, View categoriesPanel, View subCategoriesPanel) {
        this.activity = activity;
        this.categoriesPanel = categoriesPanel;
        this.subCategoriesPanel = subCategoriesPanel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility is changed only at the end, so the panels stay drawn while they slide out,
        // and the sub-category panel is hidden even if it was never opened.
        categoriesPanel.setVisibility(View.INVISIBLE);
        subCategoriesPanel.setVisibility(View.INVISIBLE);
        activity.categoriesShown = false;
        activity.subCategoriesShown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
