/*
 * Binds to PlayerService from onStart to onStop. Once connected, it registers itself as the
 * service's playback listener, so the service callbacks drive the bar. Play/pause and mute go to
 * the service as startService intents, not through the binder; the binder is used only to read the
 * current position for fullscreen. paused mirrors the last state the service reported, while muted
 * is tracked only here and flips on each click. The fullscreen button stays disabled from loading
 * until the media starts.
 */
package com.ixdaro.comfm.tv.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.data.MediaItem;
import com.ixdaro.comfm.tv.service.PlaybackListener;
import com.ixdaro.comfm.tv.service.PlayerBinder;
import com.ixdaro.comfm.tv.service.PlayerService;

/**
 * The player bar: bound to PlayerService, it shows the current program and its state, and sends
 * pause/resume and mute/unmute to the service. A video can be opened fullscreen.
 */
public class PlayerFragment extends Fragment implements ServiceConnection, PlaybackListener, View.OnClickListener {

    private PlayerBinder binder;
    private MediaItem media;
    /**
     * Set only through showState from service callbacks, so a click sends resume only after the
     * service has reported a pause.
     */
    private boolean paused;
    /**
     * Starts false and is toggled only here, since the service never reports it.
     */
    private boolean muted;

    private TextView titleText;
    private TextView stateText;
    private Button playPauseButton;
    private Button muteButton;
    private Button fullscreenButton;

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        titleText = (TextView) view.findViewById(R.id.player_title);
        stateText = (TextView) view.findViewById(R.id.player_state);
        playPauseButton = (Button) view.findViewById(R.id.player_play_pause);
        muteButton = (Button) view.findViewById(R.id.player_mute);
        fullscreenButton = (Button) view.findViewById(R.id.player_fullscreen);
        playPauseButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed. Binding here and unbinding in onStop
        // keeps the two calls paired over the visible lifetime.
        getActivity().bindService(new Intent(getActivity(), PlayerService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        getActivity().unbindService(this);
        super.onStop();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (PlayerBinder) service;
        binder.setPlaybackListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    @Override
    public void onClick(View view) {
        if (view == fullscreenButton) {
            Intent intent = new Intent(getActivity(), FullscreenPlayerActivity.class);
            // media is set in onMediaStarted, which is also the point where this button becomes
            // enabled.
            intent.putExtra("extraUrl", media.getUrl());
            intent.putExtra("extraPosition", binder.getService().getCurrentPosition());
            // Request code 1 tags the result coming back from the fullscreen player.
            startActivityForResult(intent, 1);
            return;
        }
        // Any view other than fullscreen and play/pause is taken as the mute button.
        Intent intent = new Intent(getActivity(), PlayerService.class);
        if (view == playPauseButton) {
            intent.setAction(paused ? "com.ixdaro.comfm.ACTION_RESUME" : "com.ixdaro.comfm.ACTION_PAUSE");
        } else {
            // The flag flips before the action is chosen: going from false to true sends
            // ACTION_MUTE and relabels the button with unmute.
            muted = !muted;
            intent.setAction(muted ? "com.ixdaro.comfm.ACTION_MUTE" : "com.ixdaro.comfm.ACTION_UNMUTE");
            muteButton.setText(muted ? R.string.unmute : R.string.mute);
        }
        getActivity().startService(intent);
    }

    private void showState(int state, boolean paused) {
        this.paused = paused;
        // state is a string resource id, such as R.string.playing.
        stateText.setText(state);
        playPauseButton.setText(paused ? R.string.play : R.string.pause);
    }

    @Override
    public void onMediaLoading() {
        showState(R.string.loading, false);
        fullscreenButton.setEnabled(false);
    }

    @Override
    public void onMediaTypeKnown(boolean video) {
        // GONE removes the button from the layout for audio, unlike the disabled state used while
        // loading.
        fullscreenButton.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMediaStarted(MediaItem media) {
        this.media = media;
        titleText.setText(media.getTitle());
        showState(R.string.playing, false);
        fullscreenButton.setEnabled(true);
    }

    @Override
    public void onMediaPaused(MediaItem media) {
        showState(R.string.paused, true);
    }

    @Override
    public void onMediaResumed() {
        showState(R.string.playing, false);
    }

    @Override
    public void onMediaStopped(MediaItem media) {
        // paused is false here, so after a stop the button reads pause and the next click sends
        // ACTION_PAUSE.
        showState(R.string.stopped, false);
    }
}
