/*
 * Robolectric tests of the splash screen's update check against a served version.json, with 12 as
 * the installed version. A newer versionCode shows the update dialog with its release notes, and
 * its cancel button is disabled when requiredVersionCode is above 12; an equal version or an
 * unreadable reply goes on to the main screen, and with no active network only a toast appears.
 */
package com.ixdaro.comfm.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.TestHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private SplashActivity launchWithVersion(String version) throws Exception {
        // Each test serves its own version.json; stopServer frees port 8180 for the next test.
        server = TestHost.serve("version.json", version);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void aRequiredUpdateShowsTheNotesWithCancelDisabledAndOkOpensTheStore() throws Exception {
        SplashActivity splash = launchWithVersion("{\"versionCode\":14,\"requiredVersionCode\":13,"
                + "\"release_image\":\"http://localhost:8180/none.png\",\"release_notes\":[\"First\",\"Second\"]}");
        // getLatestDialog stays null until the reply is handled, so waitFor polls until the dialog
        // appears.
        Dialog dialog = TestHost.waitFor(ShadowDialog::getLatestDialog);

        // Each note ends with a newline, so two notes give First, newline, Second, newline.
        assertEquals("First\nSecond\n", ((TextView) dialog.findViewById(R.id.release_notes)).getText().toString());
        // requiredVersionCode 13 is above the installed 12, so cancel is disabled.
        assertFalse(dialog.findViewById(R.id.dialogButtonKO).isEnabled());

        dialog.findViewById(R.id.dialogButtonOK).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixdaro.comfm.tv", store.getDataString());

        // Back on a required update closes the dialog and finishes the splash instead of opening
        // main.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancellingAnOptionalUpdateOpensMain() throws Exception {
        // requiredVersionCode 12 equals the installed version, so the update is optional and
        // cancel stays enabled; an empty notes array is accepted.
        SplashActivity splash = launchWithVersion("{\"versionCode\":14,\"requiredVersionCode\":12,"
                + "\"release_image\":\"http://localhost:8180/none.png\",\"release_notes\":[]}");
        Dialog dialog = TestHost.waitFor(ShadowDialog::getLatestDialog);

        assertTrue(dialog.findViewById(R.id.dialogButtonKO).isEnabled());
        dialog.findViewById(R.id.dialogButtonKO).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(),
                TestHost.waitFor(() -> shadowOf(splash).getNextStartedActivity()).getComponent().getClassName());
    }

    @Test
    public void anUpToDateVersionOpensMainAfterOneSecond() throws Exception {
        // uptimeMillis follows the looper clock that waitFor advances, so the one-second delay is
        // measured in that clock.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = launchWithVersion("{\"versionCode\":12,\"requiredVersionCode\":12}");

        Intent main = TestHost.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertTrue(splash.isFinishing());
        // An equal version must show no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedCheckOpensMain() throws Exception {
        // A reply that is not JSON reaches the error listener, which opens main after the same
        // delay.
        SplashActivity splash = launchWithVersion("not json");

        Intent main = TestHost.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void offlineOnlyShowsTheNoNetworkToast() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline; no server is started in
        // this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Two seconds covers the one-second delay, so no started activity means main was never
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
