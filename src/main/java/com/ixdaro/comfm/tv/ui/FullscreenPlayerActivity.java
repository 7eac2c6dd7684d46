/*
 * Full-screen video screen. onCreate reads the stream URL and a start position from the launching
 * intent, attaches a media controller, shows a non-cancelable loading dialog, and registers a
 * PreparedListener built with this activity last. Pressing Back returns the current playback
 * position as the extraPosition result, and leaving the screen finishes it.
 */
package com.ixdaro.comfm.tv.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixdaro.comfm.tv.R;

public class FullscreenPlayerActivity extends Activity {
    private MediaController mediaController;

    int position;
    private String videoUrl;
    VideoView videoView;
    ProgressDialog loadingDialog;

    /**
     * The result is RESULT_OK with extraPosition in milliseconds, read from the video view before
     * super finishes the activity.
     */
    public void onBackPressed() {

        Intent i = new Intent();
        i.putExtra("extraPosition", videoView.getCurrentPosition());
        setResult(Activity.RESULT_OK, i);
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_player);

        if (mediaController == null) {
            mediaController = new MediaController(this);
        }

        videoView = (VideoView) findViewById(R.id.player_VideoView);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Intent i = this.getIntent();
        videoUrl = i.getStringExtra("extraUrl");
        position = i.getIntExtra("extraPosition", 0);


        try
        {
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        videoView.requestFocus();

        videoView.setOnPreparedListener(new PreparedListener(this));

    }

    @Override
    protected void onPause() {

        // Finishing here means the screen never survives going to the background. The dialog is
        // dismissed first so it is not left attached to a finished activity.
        super.onPause();
        loadingDialog.dismiss();
        finish();
    }
}
