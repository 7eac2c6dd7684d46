package com.ixdaro.comfm.tv.ui;

import android.media.MediaPlayer;

/**
 * Once the video is ready: closes the loading dialog and plays from the given position.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener {

    private final FullscreenPlayerActivity activity;

    public PreparedListener(FullscreenPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.loadingDialog.dismiss();
        activity.videoView.seekTo(activity.position);
        activity.videoView.start();
    }
}
