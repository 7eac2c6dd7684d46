/*
 * Plays one audio or video stream at a time in a service that clients can start and bind, and
 * reports progress to an optional PlaybackListener. Commands arrive as intents in onStartCommand,
 * are mapped to a static lastAction code, and drive a single static MediaPlayer. A play command
 * tears down any old player, builds a new one and calls playMedia, which prepares asynchronously,
 * so playback really starts in onPrepared. playbackState records where the stream is, and pause
 * and resume check it before touching the player; onDestroy stops and releases the player.
 */
package com.ixdaro.comfm.tv.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import com.ixdaro.comfm.tv.data.MediaItem;

public class PlayerService extends Service
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {
    static final String TAG = PlayerService.class.getSimpleName();

    /**
     * Codes are 0 play, 1 pause, 2 resume, 3 mute and 4 unmute. The field is static and is set
     * only when an action matches, so an intent whose action matches none of the five reruns the
     * previous command, and the starting value -1 matches no case.
     */
    public static int lastAction = -1;
    /**
     * Static, so the player outlives this service object. It is null before the first play command
     * and after onDestroy, and the MediaController methods below need it non-null.
     */
    static MediaPlayer mediaPlayer;
    MediaItem currentMedia;
    /**
     * Every callback is checked for null first, so the service works with no listener attached.
     */
    PlaybackListener playbackListener = null;
    private PlayerBinder binder = new PlayerBinder(this);
    private int bufferPercentage = 0;

    SurfaceView surfaceView = null;
    SurfaceHolder surfaceHolder = null;

    /**
     * 0 means nothing playing or the load failed, 1 preparing, 2 playing and 3 paused.
     */
    int playbackState = 0;


    /**
     * Preparation is asynchronous and playback begins in onPrepared. If setDataSource or
     * prepareAsync throws, the exception is logged, playbackState returns to 0 and the listener
     * hears that the media stopped.
     */
    public void playMedia(MediaItem media) {
        Log.d(TAG, "PlayMedia");

        try {
            // setDataSource is accepted only on a player in its initial state. The play command
            // creates a fresh MediaPlayer before each call, which keeps the player in that state.
            mediaPlayer.setDataSource(media.getUrl());
            mediaPlayer.prepareAsync();
            playbackState = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            playbackState = 0;
            if (playbackListener != null) {
                playbackListener.onMediaStopped(media);
            }
        }

    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Keeps the latest percentage reported by the player so getBufferPercentage can answer the
     * media controller without querying the player.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();

        // Stops the player before notifying the listener with the current item, then releases and
        // clears the shared player. stopForeground(true) leaves the foreground state and removes
        // its notification.
        if (mediaPlayer != null) {
            mediaPlayer.stop();

            if (playbackListener != null) {
                playbackListener.onMediaStopped(currentMedia);
            }

            mediaPlayer.release();
            mediaPlayer = null;
            playbackState = 0;
            stopForeground(true);
        }
    }

    /**
     * Runs when asynchronous preparation finishes. This is the only place a play command actually
     * starts sound, moving the state from 1 to 2.
     */
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared(" + mp + ")");
        mp.start();
        playbackState = 2;
        if (playbackListener != null) {
            playbackListener.onMediaStarted(currentMedia);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand(" + intent + ", " + flags + ", " + startId + ")");
        Log.d(TAG, "mMediaPlayer = " + mediaPlayer);
        Log.d(TAG, "mMedia = " + currentMedia);

        // With START_STICKY the system can restart the service with a null intent. That case skips
        // all commands and leaves the player as it is.
        if (intent != null) {

            if (intent.getAction().equals("com.ixdaro.comfm.ACTION_PLAY")) {
                lastAction = 0;
            }
            if (intent.getAction().equals("com.ixdaro.comfm.ACTION_PAUSE")) {
                lastAction = 1;
            }
            if (intent.getAction().equals("com.ixdaro.comfm.ACTION_RESUME")) {
                lastAction = 2;
            }
            if (intent.getAction().equals("com.ixdaro.comfm.ACTION_MUTE")) {
                lastAction = 3;
            }
            if (intent.getAction().equals("com.ixdaro.comfm.ACTION_UNMUTE")) {
                lastAction = 4;
            }

            switch (lastAction) {
                case 0:
                    // A play intent without the extraMedia extra replays the current item,
                    // reloading it from the start on a new player. If there is no current item
                    // either, the service stops itself.
                    MediaItem media = (MediaItem) intent.getSerializableExtra("extraMedia");
                    if (media == null) {
                        media = currentMedia;
                    }
                    if (media != null) {
                        // The old player is stopped and released before its reference is replaced.
                        // The listener hears that the old item stopped before it hears loading for
                        // the new one.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            if (playbackListener != null) {
                                playbackListener.onMediaStopped(currentMedia);
                            }
                        }

                        currentMedia = media;

                        Log.d(TAG, "opening: " + currentMedia.getUrl());

                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.setOnBufferingUpdateListener(this);

                        if (playbackListener != null) {
                            playbackListener.onMediaLoading();
                            playbackListener.onMediaTypeKnown(currentMedia.isVideo());
                        }

                        if (currentMedia.isVideo()) {
                            Log.d(TAG, "mMedia type video");
                        } else {
                            Log.d(TAG, "mMedia type audio");
                        }

                        playMedia(currentMedia);
                    } else {
                        stopSelf();
                    }
                    break;
                case 1:
                    // Pause is ignored while nothing has been loaded or the stream is still preparing.
                    if (playbackState > 1) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            playbackState = 3;
                            if (playbackListener != null) {
                                playbackListener.onMediaPaused(currentMedia);
                            }
                        }
                    }
                    break;
                case 2:
                    // Resume acts only from the paused state 3, so a resume while preparing or
                    // already playing changes nothing. Any of the caught exceptions stops the
                    // service, and onDestroy then releases the player.
                    if (playbackState == 3) {
                        try {
                            Log.d(TAG, "resuming: " + currentMedia.getUrl());
                            mediaPlayer.start();
                            playbackState = 2;
                            if (playbackListener != null) {
                                playbackListener.onMediaResumed();
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            stopSelf();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            stopSelf();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            stopSelf();
                        }
                    }
                    break;
                case 3:

                    // Mute only scales this player's volume and does not touch playbackState. A
                    // player created by a later play command is not muted by this.
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                    }
                    break;

                case 4:
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }
}
