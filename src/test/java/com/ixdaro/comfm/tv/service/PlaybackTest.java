/*
 * Robolectric tests of playback through PlayerService, driven from the main screen's headline list
 * and player bar. Before each test ShadowMediaPlayer is told both URLs last 60000 ms with a 100 ms
 * preparation delay, the server serves one audio and one video headline, and the app is launched
 * to its home list. Start intents the app sends are only recorded, so deliverCommand takes each
 * one from the shadow application, runs it on the service controller and idles the looper for the
 * bar to update. Tests cover play, pause, resume, mute, switching programs, commands with nothing
 * loaded, pause during preparation, media keys and the fullscreen round trip.
 */
package com.ixdaro.comfm.tv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.TestHost;
import com.ixdaro.comfm.tv.ui.FullscreenPlayerActivity;
import com.ixdaro.comfm.tv.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private HttpServer server;
    private ServiceController<PlayerService> service;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        for (String url : new String[] {"http://localhost:8180/n.mp3", "http://localhost:8180/c.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        }
        server = TestHost.serve("version.json", "{\"versionCode\":12}", "config/3985.json",
                "{\"headlines\":[{\"title\":\"Morning news\",\"url\":\"http://localhost:8180/n.mp3\"},"
                        + "{\"title\":\"Live concert\",\"url\":\"http://localhost:8180/c.mp4\",\"video\":true}]}");
        service = TestHost.bindablePlayerService();
        activity = TestHost.launchToMain();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Delivers the next command the app sent to PlayerService, as the system would. */
    private void deliverCommand(String action) {
        Intent command;
        do {
            // Started services without an action are passed over; the first one with an action
            // must be the expected command.
            command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (command.getAction() == null);
        assertEquals(action, command.getAction());
        // startId 1 is reused for each command; idling 200 ms of looper clock lets the 100 ms
        // preparation finish and posted UI updates run.
        service.withIntent(command).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void choose(int position) {
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, position, 0);
        // Each pick of a list item is expected to send ACTION_PLAY to the service.
        deliverCommand("com.ixdaro.comfm.ACTION_PLAY");
    }

    private String barText(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aChosenProgramPlaysPausesResumesAndMutes() {
        choose(0);
        assertTrue(service.get().isPlaying());
        assertEquals("Morning news", barText(R.id.player_title));
        assertEquals("Playing", barText(R.id.player_state));

        activity.findViewById(R.id.player_play_pause).performClick();
        deliverCommand("com.ixdaro.comfm.ACTION_PAUSE");
        assertFalse(service.get().isPlaying());
        assertEquals("Paused", barText(R.id.player_state));

        activity.findViewById(R.id.player_play_pause).performClick();
        deliverCommand("com.ixdaro.comfm.ACTION_RESUME");
        assertTrue(service.get().isPlaying());

        activity.findViewById(R.id.player_mute).performClick();
        deliverCommand("com.ixdaro.comfm.ACTION_MUTE");
        // Mute is read from the static player's left volume: 0 after mute and 1 after unmute.
        assertEquals(0f, ((ShadowMediaPlayer) Shadow.extract(PlayerService.mediaPlayer)).getLeftVolume(), 0f);
        activity.findViewById(R.id.player_mute).performClick();
        deliverCommand("com.ixdaro.comfm.ACTION_UNMUTE");
        assertEquals(1f, ((ShadowMediaPlayer) Shadow.extract(PlayerService.mediaPlayer)).getLeftVolume(), 0f);
    }

    @Test
    public void aSecondProgramReleasesTheFirstPlayer() {
        choose(0);
        MediaPlayer first = PlayerService.mediaPlayer;
        choose(1);
        assertNotSame(first, PlayerService.mediaPlayer);
        // END is the shadow state after release, so the first player must have been released, not
        // only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("Live concert", barText(R.id.player_title));
    }

    @Test
    public void withNothingLoadedPauseIsIgnoredAndPlayStopsTheService() {
        // With no program chosen, a pause must leave playbackState at 0.
        service.withIntent(new Intent("com.ixdaro.comfm.ACTION_PAUSE")).startCommand(0, 1);
        assertEquals(0, service.get().playbackState);
        // A bare ACTION_PLAY with nothing loaded must make the service stop itself.
        service.withIntent(new Intent("com.ixdaro.comfm.ACTION_PLAY")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void pauseWhileStillPreparingIsIgnored() {
        // Clearing earlier starts makes the next started service the play command from this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Delivered without idling, so the player is still inside its 100 ms preparation when the
        // pause arrives.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        // ASSERT turns any call made in an invalid state into a test failure, so the pause must
        // not reach the player while it prepares.
        shadowOf(PlayerService.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        activity.findViewById(R.id.player_play_pause).performClick();
        deliverCommand("com.ixdaro.comfm.ACTION_PAUSE");
        // The 200 ms idle inside deliverCommand lets preparation complete, so playback must have
        // started despite the pause.
        assertTrue(service.get().isPlaying());
        assertEquals("Playing", barText(R.id.player_state));
    }

    @Test
    public void playPauseKeysTogglePauseAndResume() {
        choose(0);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        deliverCommand("com.ixdaro.comfm.ACTION_PAUSE");
        // The test reads paused as playbackState 3 and playing as 2.
        assertEquals(3, service.get().playbackState);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        deliverCommand("com.ixdaro.comfm.ACTION_RESUME");
        assertEquals(2, service.get().playbackState);
    }

    @Test
    public void aVideoOpensFullscreenAtItsPositionAndHandsItBackOnBack() {
        choose(1);
        // Five seconds of looper clock let the shadow player advance, so the position is above
        // zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int position = service.get().getCurrentPosition();
        assertTrue(position > 0);

        activity.findViewById(R.id.player_fullscreen).performClick();
        Intent fullscreen = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:8180/c.mp4", fullscreen.getStringExtra("extraUrl"));
        // The -1 default makes a missing position extra fail the comparison.
        assertEquals(position, fullscreen.getIntExtra("extraPosition", -1));

        FullscreenPlayerActivity player = Robolectric.buildActivity(FullscreenPlayerActivity.class, fullscreen).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.player_VideoView);
        // The shadow VideoView does not prepare by itself, so the prepared listener is called by
        // hand with a null player.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(position, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        // Back must finish with RESULT_OK and hand the same position back as an extra.
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(position, shadowOf(player).getResultIntent().getIntExtra("extraPosition", -1));
    }
}
