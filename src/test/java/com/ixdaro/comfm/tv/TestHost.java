package com.ixdaro.comfm.tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixdaro.comfm.tv.service.PlayerService;
import com.ixdaro.comfm.tv.ui.HomeFragment;
import com.ixdaro.comfm.tv.ui.MainActivity;
import com.ixdaro.comfm.tv.ui.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import stubs.ContentServer;

/**
 * What the Android system and the content server do for the app under test.
 */
public class TestHost {

    /** Serves the given documents, path then content, on the app's server port. */
    public static HttpServer serve(String... documents) throws Exception {
        File folder = Files.createTempDirectory("content").toFile();
        for (int i = 0; i < documents.length; i += 2) {
            File file = new File(folder, documents[i]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), documents[i + 1].getBytes("UTF-8"));
        }
        return ContentServer.start(folder, 8180);
    }

    /** Runs the main looper, 10 ms of its clock at a time, until result gives a value or true. */
    public static <T> T waitFor(Supplier<T> result) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = result.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Makes PlayerService bindable, as the system would, and gives its controller. */
    public static ServiceController<PlayerService> bindablePlayerService() {
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class), controller.get().onBind(null));
        return controller;
    }

    /** Launches SplashActivity, follows it to MainActivity and waits for home. */
    public static MainActivity launchToMain() throws InterruptedException {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent) instanceof HomeFragment);
        return activity;
    }
}
