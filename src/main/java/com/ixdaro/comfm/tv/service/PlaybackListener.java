package com.ixdaro.comfm.tv.service;

import com.ixdaro.comfm.tv.data.MediaItem;

/**
 * What PlayerService tells its bound listener about playback.
 */
public interface PlaybackListener {

    void onMediaLoading();

    void onMediaTypeKnown(boolean video);

    void onMediaStarted(MediaItem media);

    void onMediaPaused(MediaItem media);

    void onMediaResumed();

    void onMediaStopped(MediaItem media);
}
