/*
 * Runs the main TV screen: a row of menu buttons, a content area, two slide-in category panels and
 * a player area. Content changes go through replaceContentFragment and set the static
 * navigationState, which onBackPressed reads to choose between returning home and quitting.
 * Category panels appear with slide-in animations and a darkening mask over the content, and
 * hideCategoryPanels reverses both. The activity also starts the recommendation service, forwards
 * media keys to PlayerService as actions, and stops that service when it is destroyed.
 */
package com.ixdaro.comfm.tv.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.data.Category;
import com.ixdaro.comfm.tv.data.RemoteConfig;
import com.ixdaro.comfm.tv.util.AnalyticsTracker;
import com.ixdaro.comfm.tv.recommendation.UpdateRecommendationsService;
import com.ixdaro.comfm.tv.service.PlayerService;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

    /**
     * 1 means home, 2 a programs list and 4 content for one category type. The field is static, so
     * the value survives a new instance of this activity.
     */
    public static int navigationState;
    protected static int previousNavigationState;
    AlertDialog alertDialog;

    static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * These flags are only read in this class: onBackPressed uses categoriesShown, and
     * hideCategoryPanels does nothing while both are false.
     */
    boolean categoriesShown;
    boolean subCategoriesShown;


    private Button headlinesButton;
    private Button radiosButton;
    private Button podcastsButton;
    private Button favorisButton;
    private Button searchButton;

    private boolean isPlaying = true;
    /**
     * Time of the last Back press on the home screen that showed the quit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;


    /**
     * Screen-view tracking happens only for the types "radio" and "podcast", but any other type
     * still gets the panel. hideCategoryPanels runs before the content view is hidden, because it
     * makes that view visible again. A content fragment must already be attached to
     * frameLayoutContent.
     */
    final void showSubCategories(ArrayList pCategories, String type) {

        if (type.equals("radio")) {
            AnalyticsTracker.getInstance().trackPage("categorie_radios");
        }

        if (type.equals("podcast")) {
            AnalyticsTracker.getInstance().trackPage("categorie_podcasts");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.replace(R.id.frameLayoutCategoriesContainer, CategoriesFragment.newInstance(pCategories, type), null);
        transaction.commit();

        hideCategoryPanels();

        Fragment contentFragment = fragmentManager.findFragmentById(R.id.frameLayoutContent);
        contentFragment.getView().setVisibility(View.INVISIBLE);


        Animation categoriesPanelAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_showfromleft);

        View categoriesPanel = findViewById(R.id.frameLayoutCategories);
        View subCategoriesPanel = findViewById(R.id.frameLayoutSubCategories);

        // setFillAfter keeps the panel at the animation's end position after it finishes, and the
        // listener gets both panels.
        categoriesPanelAnimation.setFillAfter(true);
        categoriesPanelAnimation.setAnimationListener(new CategoryPanelAnimationListener(this,categoriesPanel, subCategoriesPanel));

        categoriesPanel.startAnimation(categoriesPanelAnimation);


        Animation contentMaskAnimation = AnimationUtils.loadAnimation(this, R.anim.content_darken);
        // Filling before and after holds the darkened mask from the first frame until the panels
        // are hidden again.
        contentMaskAnimation.setFillBefore(true);
        contentMaskAnimation.setFillAfter(true);

        View mask = findViewById(R.id.frameLayoutContentMask);
        mask.setVisibility(View.VISIBLE);
        mask.startAnimation(contentMaskAnimation);

    }

    final void showContentForCategory(String type) {
        navigationState = 4;
        Fragment contentFragment = CategoryFragment.newInstance(type);
        replaceContentFragment(contentFragment);
    }

    /**
     * Uses the same API-level guard as BootListener, so recommendations are refreshed only on
     * Lollipop and later.
     */
    private void startRecommendationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            Intent intent = new Intent(this, UpdateRecommendationsService.class);
            startService(intent);
        }
    }

    private void showSubCategoriesPanel() {
        Animation subCategoriesPanelAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_showfromleft);

        View categoriesPanel = findViewById(R.id.frameLayoutCategories);
        View subCategoriesPanel = findViewById(R.id.frameLayoutSubCategories);

        subCategoriesPanelAnimation.setFillAfter(true);
        subCategoriesPanelAnimation.setAnimationListener(new SubCategoryPanelAnimationListener(this, subCategoriesPanel, categoriesPanel));

        subCategoriesPanel.startAnimation(subCategoriesPanelAnimation);


    }

    final void hideCategoryPanels() {

        // Calling this with no panel open does nothing, so showSubCategories can call it
        // unconditionally.
        if (!categoriesShown && !subCategoriesShown) {
            return;
        }

        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        contentFragment.getView().setVisibility(View.VISIBLE);

        final Animation maskAnimation = AnimationUtils.loadAnimation(this, R.anim.content_undarken);

        View mask = findViewById(R.id.frameLayoutContentMask);

        maskAnimation.setFillAfter(true);
        maskAnimation.setAnimationListener(new ContentUndarkenListener(this, mask));

        // The mask is made visible before the undarken animation starts, and
        // ContentUndarkenListener receives the mask view.
        mask.setVisibility(View.VISIBLE);
        mask.startAnimation(maskAnimation);

        Animation panelHideAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_hide);

        View categoriesPanel = findViewById(R.id.frameLayoutCategories);
        View subCategoriesPanel = findViewById(R.id.frameLayoutSubCategories);

        panelHideAnimation.setFillAfter(true);
        panelHideAnimation.setAnimationListener(new PanelHideListener(this, categoriesPanel, subCategoriesPanel));

        // One Animation instance is started on each open panel, so with both open they slide out
        // together.
        if (categoriesShown) {
            categoriesPanel.startAnimation(panelHideAnimation);
        }

        if (subCategoriesShown) {
            subCategoriesPanel.startAnimation(panelHideAnimation);
        }

    }

    private void showPlayerFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);

        transaction.replace(R.id.frameLayoutPlayer, PlayerFragment.newInstance(), null);
        transaction.commit();
    }

    private void loadRemoteConfig()
    {
        // The result is delivered to ProgramsListener, which is built with this activity.
        RemoteConfig.load("3985", new ProgramsListener(this));
    }


    final void showHomeFragment() {

        navigationState = 1;
        Fragment homeFragment = HomeFragment.newInstance();
        replaceContentFragment(homeFragment);

    }

    /**
     * A category with sub-categories fills the second panel and slides it in, leaving the content
     * as it is. A leaf category closes the panels and shows its programs with navigationState 2.
     */
    public void onCategorySelected(Category category) {
        if (category.hasSubCategories()) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);

            transaction.replace(R.id.frameLayoutSubCategoriesContainer, CategoriesFragment.newInstance(category.getSubCategories(), category.getType()), null);
            transaction.commit();

            showSubCategoriesPanel();

        } else {
            hideCategoryPanels();

            navigationState = 2;
            Fragment programsFragment = ProgramsFragment.newInstance(category);
            replaceContentFragment(programsFragment);

        }
    }

    public void replaceContentFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever is in the content container with a fade. The transaction is not added
        // to the back stack, so Back is handled by onBackPressed rather than by the fragment
        // manager.
        transaction.replace(R.id.frameLayoutContent, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        // Back goes up one level at a time. An open categories panel closes first, then any
        // non-home screen returns to home, and only on home does a second press within 2000 ms
        // quit. Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
        // gives 1500 < 2000 and quits, while one at 12500 ms gives 2500, shows the toast again and
        // stores the new time.
        if (categoriesShown) {
            hideCategoryPanels();
        } else {
            if (navigationState != 1) {
                replaceContentFragment(HomeFragment.newInstance());
                navigationState = 1;
            } else {

                if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                    super.onBackPressed();
                } else {
                    this.lastBackPressTime = System.currentTimeMillis();

                    // Display Toast
                    Toast.makeText(this, getString(R.string.press_back_to_quit),
                            Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * The menu buttons get their listeners first. Remote config loading then starts, the player
     * fragment is placed, focus goes to the headlines button, and the recommendation service is
     * started; the home fragment is not placed in this method.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        headlinesButton = (Button) findViewById(R.id.menu_headlines);
        radiosButton = (Button) findViewById(R.id.menu_radios);
        podcastsButton = (Button) findViewById(R.id.menu_podcasts);
        favorisButton = (Button) findViewById(R.id.menu_favoris);
        searchButton = (Button) findViewById(R.id.menu_search);
        headlinesButton.setOnClickListener(new HeadlinesClickListener(this));
        favorisButton.setOnClickListener(new FavorisClickListener(this));

        searchButton.setOnClickListener(new SearchClickListener(this));

        radiosButton.setOnClickListener(new RadiosClickListener(this));
        podcastsButton.setOnClickListener(new PodcastsClickListener(this));

        loadRemoteConfig();

        showPlayerFragment();

        headlinesButton.requestFocus();

        startRecommendationService();
    }


    @Override
    protected void onDestroy() {
        Intent intent = new Intent(this, PlayerService.class);

        // Stopping PlayerService here ends playback whenever this activity is destroyed, which
        // onPause also causes through finish.
        stopService(intent);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The intent targets PlayerService explicitly and is sent only for the three media keys.
        Intent i = new Intent(this, PlayerService.class);


            // Media keys are forwarded to PlayerService as actions. Play/pause toggles a local
            // flag that starts at true, is set by the play and pause keys and is not read from the
            // player. The key is always passed on to super as well.
            switch(keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    i.setAction("com.ixdaro.comfm.ACTION_RESUME");
                    isPlaying = true;
                    startService(i);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    i.setAction("com.ixdaro.comfm.ACTION_PAUSE");
                    isPlaying = false;
                    startService(i);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (isPlaying) {
                        i.setAction("com.ixdaro.comfm.ACTION_PAUSE");
                        isPlaying = false;
                    } else {
                        i.setAction("com.ixdaro.comfm.ACTION_RESUME");
                        isPlaying = true;
                    }

                    startService(i);
                    break;
            }



          return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {

        super.onPause();
        // Finishing on pause means leaving the screen destroys the activity, and onDestroy then
        // stops PlayerService.
        finish();
    }


}
