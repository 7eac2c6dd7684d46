package com.ixdaro.comfm.tv.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Result of the update check: a newer versionCode shows the update dialog, anything else goes on
 * to the main screen.
 */
public class UpdateCheckCallback implements Response.Listener<JSONObject>, Response.ErrorListener {

    private final SplashActivity activity;

    public UpdateCheckCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        if (data.optInt("versionCode") > activity.packageInfo.versionCode) {
            activity.showUpdateDialog(data);
        } else {
            activity.openMainAfterDelay();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.openMainAfterDelay();
    }
}
