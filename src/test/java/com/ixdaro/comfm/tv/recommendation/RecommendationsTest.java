/*
 * Robolectric tests of the recommendation flow: a boot broadcast must schedule
 * UpdateRecommendationsService on a repeating half-hour alarm, and a run of that service started
 * by the main screen must turn a served JSON list into recommendation notifications. The run
 * helper serves a version, an empty config, the list and an image file, launches to the main
 * screen, finds the service's start intent and runs it by hand through an IntentServiceController.
 */
package com.ixdaro.comfm.tv.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixdaro.comfm.tv.TestHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // Null when a test ends without calling run, as the boot test does.
        if (server != null) {
            server.stop(0);
        }
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void bootSchedulesTheServiceEveryHalfHour() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receiver before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        assertEquals(UpdateRecommendationsService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Launches the app and runs the recommendation service that MainActivity starts. */
    private UpdateRecommendationsService run(String recommendations) throws Exception {
        // versionCode 12 matches the installed version, so the splash goes on to main with no
        // update dialog; image.png holds plain text, not image data.
        server = TestHost.serve("version.json", "{\"versionCode\":12}", "config/3985.json", "{}",
                "recommendations.json", recommendations, "image.png", "not an image");
        TestHost.bindablePlayerService();
        TestHost.launchToMain();
        Intent started;
        // Other services started during launch are passed over until the recommendation service's
        // intent turns up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(UpdateRecommendationsService.class.getName()));
        IntentServiceController<UpdateRecommendationsService> controller =
                Robolectric.buildIntentService(UpdateRecommendationsService.class, started).create();
        // handleIntent calls onHandleIntent directly on the test thread, so the work runs here
        // rather than on a worker thread.
        controller.handleIntent();
        return controller.get();
    }

    @Test
    public void fourRecommendationsPostThreeCardsEachWithItsOwnContent() throws Exception {
        String image = "\"image\":\"http://localhost:8180/image.png\"";
        run("[{\"title\":\"One\",\"description\":\"d1\"," + image + "},{\"title\":\"Two\",\"description\":\"d2\"," + image + "},"
                + "{\"title\":\"Three\",\"description\":\"d3\"," + image + "},{\"title\":\"Four\",\"description\":\"d4\"," + image + "}]");

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for three cards, since posting can finish after handleIntent returns.
        TestHost.waitFor(() -> shadowOf(notifications).size() == 3);
        String[] titles = {"One", "Two", "Three"};
        // Ids start at 1 and priority counts down from 3: id 1 gets priority 3 and id 3 gets 1, so
        // the first item ranks highest and the fourth item gets no card.
        for (int id = 1; id <= 3; id++) {
            Notification card = shadowOf(notifications).getNotification(id);
            assertEquals(4 - id, card.priority);
            assertEquals(titles[id - 1], card.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("d" + id, card.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(Notification.CATEGORY_RECOMMENDATION, card.category);
        }
        // The pause and second idle let any late post land, so the final count would catch a
        // fourth card.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(notifications).size());
    }

    @Test
    public void anEmptyListPostsNoCard() throws Exception {
        UpdateRecommendationsService service = run("[]");

        // waitFor treats a non-null manager as ready; after that, an empty list must have posted
        // nothing.
        TestHost.waitFor(() -> service.notificationManager);
        assertEquals(0, shadowOf(service.notificationManager).size());
    }
}
