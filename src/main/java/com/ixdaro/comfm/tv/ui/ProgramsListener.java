/*
 * A Volley response listener that ignores the JSON and shows MainActivity's home screen, which
 * reads its content from RemoteConfig.
 */
package com.ixdaro.comfm.tv.ui;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Shows home once the remote config is loaded.
 */
public class ProgramsListener implements Response.Listener<JSONObject> {

    private final MainActivity activity;

    public ProgramsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject config) {
        activity.showHomeFragment();
    }
}
