/*
 * Parses one card from JSON, where "title", "description" and "image" are all required and
 * getString throws if any is missing. fetch requests recommendations.json as a JSON array on the
 * shared Volley queue. Only successful responses reach the callback, since no error listener is
 * passed.
 */
package com.ixdaro.comfm.tv.recommendation;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ixdaro.comfm.tv.ComFMApplication;
import com.ixdaro.comfm.tv.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recommendation card's content, fetched from recommendations.json.
 */
public class Recommendation {

    private final String title;
    private final String description;
    private final String imageUrl;

    public Recommendation(JSONObject recommendation) throws JSONException {
        title = recommendation.getString("title");
        description = recommendation.getString("description");
        imageUrl = recommendation.getString("image");
    }

    public static void fetch(Context context, RecommendationsCallback callback) {
        // The server URL is read from the caller's context, not from the application context.
        String url = context.getString(R.string.server_url) + "recommendations.json";
        ComFMApplication.getRequestQueue().add(new JsonArrayRequest(Request.Method.GET, url, null, callback, null));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
