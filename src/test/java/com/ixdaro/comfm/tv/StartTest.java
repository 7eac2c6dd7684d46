/*
 * Robolectric test of the app's cold start against the sample files in stubs/data, served on local
 * port 8180 before each test and stopped after it. It checks the splash screen's version label,
 * follows a fresh splash to the main screen, prints every shown text for a reader of the test
 * output, and checks the home list's size and its first and last titles.
 */
package com.ixdaro.comfm.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdaro.comfm.tv.ui.MainActivity;
import com.ixdaro.comfm.tv.ui.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.ContentServer;

/**
 * The app's start on the sample content of stubs/data: splash, then the main screen, whose texts
 * are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private HttpServer server;

    @Before
    public void serveSampleData() throws Exception {
        server = ContentServer.start(new File("stubs/data"), 8180);
        // Done before any activity starts, so a bind to PlayerService made during launch gets the
        // service's binder.
        TestHost.bindablePlayerService();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void splashShowsTheVersionThenMainListsTheHeadlines() throws Exception {
        // This splash is separate from the one launchToMain builds; only its version label is
        // checked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version 1.2 (12)", ((TextView) splash.findViewById(R.id.versioncode)).getText().toString());

        MainActivity main = TestHost.launchToMain();
        printTexts(main.getWindow().getDecorView());

        ListView home = (ListView) main.findViewById(android.R.id.list);
        assertEquals(3, home.getAdapter().getCount());
        assertEquals("News at noon", home.getAdapter().getItem(0).toString());
        assertEquals("Concert of the week", home.getAdapter().getItem(2).toString());
    }

    /**
     * Walks the view tree depth first; groups are recursed even when hidden, but isShown keeps
     * text inside hidden groups from being printed.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
