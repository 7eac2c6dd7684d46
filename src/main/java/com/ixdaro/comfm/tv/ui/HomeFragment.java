/*
 * A programs list fed from RemoteConfig's headlines, so it shows whatever the last config load
 * stored, or nothing before one.
 */
package com.ixdaro.comfm.tv.ui;

import com.ixdaro.comfm.tv.data.MediaItem;
import com.ixdaro.comfm.tv.data.RemoteConfig;

import java.util.List;

/**
 * Home: the headlines of the remote config.
 */
public class HomeFragment extends ProgramsFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    List<MediaItem> getPrograms() {
        return RemoteConfig.getHeadlines();
    }
}
