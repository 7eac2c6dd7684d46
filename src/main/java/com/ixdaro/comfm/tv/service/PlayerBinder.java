package com.ixdaro.comfm.tv.service;

import android.os.Binder;

/**
 * Local binder of PlayerService: gives the service and sets who hears its playback.
 */
public class PlayerBinder extends Binder {

    private final PlayerService service;

    public PlayerBinder(PlayerService service) {
        this.service = service;
    }

    public PlayerService getService() {
        return service;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        service.playbackListener = listener;
    }
}
