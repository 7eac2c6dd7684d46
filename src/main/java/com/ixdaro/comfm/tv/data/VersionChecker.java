/*
 * Requests version.json with a GET on the shared Volley queue. Both the response and any error go
 * to the one callback, so that callback has to implement both Volley listener types.
 */
package com.ixdaro.comfm.tv.data;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdaro.comfm.tv.ComFMApplication;
import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.ui.UpdateCheckCallback;

/**
 * Fetches the published version document, version.json.
 */
public class VersionChecker {

    public static void check(UpdateCheckCallback callback) {
        String url = ComFMApplication.getAppContext().getString(R.string.server_url) + "version.json";
        ComFMApplication.getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, url, null, callback, callback));
    }
}
