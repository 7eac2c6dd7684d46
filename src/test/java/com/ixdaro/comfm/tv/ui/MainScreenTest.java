/*
 * Robolectric tests of the main screen's navigation over one config holding headlines, favoris, a
 * radio tree and podcasts. Each test serves that config with a current version, launches through
 * the splash, and compares list contents as comma-joined item strings. They cover the home list,
 * the radio category and subcategory panels down to a leaf's program list, podcasts and favoris,
 * the search filter, and the back sequence from panel to home to quitting. The values of the
 * static MainActivity.navigationState checked here are 1 for home, 2 for a leaf's program list and
 * 4 for favoris.
 */
package com.ixdaro.comfm.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.TestHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Music nests Jazz with two programs while News holds its program directly; Evening jazz and
     * Morning news each appear in more than one section.
     */
    static final String CONFIG = "{\"headlines\":[{\"title\":\"Morning news\",\"url\":\"http://localhost:8180/n.mp3\"},"
            + "{\"title\":\"Live concert\",\"url\":\"http://localhost:8180/c.mp4\",\"video\":true}],"
            + "\"favoris\":[{\"title\":\"Evening jazz\",\"url\":\"http://localhost:8180/j.mp3\"}],"
            + "\"radio\":[{\"title\":\"Music\",\"categories\":[{\"title\":\"Jazz\",\"programs\":["
            + "{\"title\":\"Evening jazz\",\"url\":\"http://localhost:8180/j.mp3\"},{\"title\":\"Jazz club\",\"url\":\"http://localhost:8180/k.mp3\"}]}]},"
            + "{\"title\":\"News\",\"programs\":[{\"title\":\"Morning news\",\"url\":\"http://localhost:8180/n.mp3\"}]}],"
            + "\"podcast\":[{\"title\":\"Tech\",\"programs\":[{\"title\":\"Tech talk\",\"url\":\"http://localhost:8180/t.mp3\"}]}]}";

    private HttpServer server;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        server = TestHost.serve("version.json", "{\"versionCode\":12}", "config/3985.json", CONFIG);
        TestHost.bindablePlayerService();
        activity = TestHost.launchToMain();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Fragment fragmentIn(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private ListView listIn(int container) throws InterruptedException {
        // The fragment and its view can appear after the click that asks for them, so both are
        // waited for before the list is looked up.
        TestHost.waitFor(() -> fragmentIn(container) != null && fragmentIn(container).getView() != null);
        return (ListView) fragmentIn(container).getView().findViewById(android.R.id.list);
    }

    private static String titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are joined by their toString, e.g. Morning news, Live concert for the two
            // headlines.
            titles.append(i == 0 ? "" : ", ").append(adapter.getItem(i));
        }
        return titles.toString();
    }

    private void openRadios() throws InterruptedException {
        activity.findViewById(R.id.menu_radios).performClick();
        // categoriesShown marks the opened panel; waitFor returns once it is true.
        TestHost.waitFor(() -> activity.categoriesShown);
    }

    @Test
    public void homeListsTheHeadlines() throws Exception {
        assertEquals(1, MainActivity.navigationState);
        assertEquals("Morning news, Live concert", titles(listIn(R.id.frameLayoutContent)));
    }

    @Test
    public void radiosOpensThePanelsAndALeafListsItsPrograms() throws Exception {
        openRadios();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayoutCategories).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayoutContentMask).getVisibility());
        ListView categories = listIn(R.id.frameLayoutCategoriesContainer);
        assertEquals("Music, News", titles(categories));

        categories.performItemClick(null, 0, 0);
        TestHost.waitFor(() -> activity.subCategoriesShown);
        ListView subCategories = listIn(R.id.frameLayoutSubCategoriesContainer);
        assertEquals("Jazz", titles(subCategories));

        subCategories.performItemClick(null, 0, 0);
        // HomeFragment is ruled out so the wait ends only once the leaf's program list has
        // replaced home, and the panel must have closed as well.
        TestHost.waitFor(() -> fragmentIn(R.id.frameLayoutContent) instanceof ProgramsFragment
                && !(fragmentIn(R.id.frameLayoutContent) instanceof HomeFragment) && !activity.categoriesShown);
        assertEquals(2, MainActivity.navigationState);
        assertEquals("Evening jazz, Jazz club", titles(listIn(R.id.frameLayoutContent)));
        assertFalse(activity.subCategoriesShown);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frameLayoutCategories).getVisibility());
        // The content mask can hide later than the panel, so it is waited for instead of asserted
        // at once.
        TestHost.waitFor(() -> activity.findViewById(R.id.frameLayoutContentMask).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void podcastsAndFavorisListTheirOwnContent() throws Exception {
        activity.findViewById(R.id.menu_podcasts).performClick();
        // listIn waits for the podcast panel's list, which holds the single Tech category.
        assertEquals("Tech", titles(listIn(R.id.frameLayoutCategoriesContainer)));

        activity.findViewById(R.id.menu_favoris).performClick();
        TestHost.waitFor(() -> fragmentIn(R.id.frameLayoutContent) instanceof CategoryFragment);
        assertEquals(4, MainActivity.navigationState);
        // Favoris lists its one program in the content area rather than in a panel.
        assertEquals("Evening jazz", titles(listIn(R.id.frameLayoutContent)));
    }

    @Test
    public void searchListsTheProgramsWhoseTitleHoldsTheText() throws Exception {
        activity.findViewById(R.id.menu_search).performClick();
        TestHost.waitFor(() -> fragmentIn(R.id.frameLayoutContent) instanceof CategoryFragment);
        ListView results = listIn(R.id.frameLayoutContent);

        ((EditText) activity.findViewById(R.id.search_text)).setText("jazz");
        // The assertion follows setText with no wait, so the list must update as the text changes;
        // jazz finding Jazz club needs a case-insensitive match.
        assertEquals("Evening jazz, Jazz club", titles(results));
        ((EditText) activity.findViewById(R.id.search_text)).setText("talk");
        assertEquals("Tech talk", titles(results));
    }

    @Test
    public void backClosesThePanelThenGoesHomeThenQuitsOnASecondPress() throws Exception {
        activity.findViewById(R.id.menu_favoris).performClick();
        // Favoris is opened first so the test can see state 4 kept after the panel closes and then
        // left for home.
        openRadios();

        activity.onBackPressed();
        TestHost.waitFor(() -> !activity.categoriesShown);
        assertEquals(4, MainActivity.navigationState);

        activity.onBackPressed();
        TestHost.waitFor(() -> fragmentIn(R.id.frameLayoutContent) instanceof HomeFragment);
        assertEquals(1, MainActivity.navigationState);

        // The first back on home only shows the toast; the second finishes the activity.
        activity.onBackPressed();
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
