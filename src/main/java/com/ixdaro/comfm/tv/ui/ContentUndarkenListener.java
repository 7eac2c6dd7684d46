/*
 * Sets the mask INVISIBLE when its fade animation ends. Start and repeat do nothing.
 */
package com.ixdaro.comfm.tv.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the content mask once it has faded out.
 */
public class ContentUndarkenListener implements Animation.AnimationListener {

    private final View mask;

    public ContentUndarkenListener(MainActivity activity, View mask) {
        this.mask = mask;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the mask's space in the layout.
        mask.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
