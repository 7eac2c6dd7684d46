/*
 * Loads the remote config with Volley and keeps its parsed parts in static lists, which any screen
 * reads through the static getters. load sends a GET and wraps the caller's listener in a
 * RemoteConfig. Its onResponse replaces the lists first and only then forwards the raw JSON, so
 * the caller already sees the new content. Until a load succeeds, the lists are empty. search
 * walks radios and then podcasts, so matches arrive in that order.
 */
package com.ixdaro.comfm.tv.data;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdaro.comfm.tv.ComFMApplication;
import com.ixdaro.comfm.tv.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's content, fetched from config/<id>.json: headlines, favourites and the radio and
 * podcast categories. The last loaded config is kept for every screen to read.
 */
public class RemoteConfig implements Response.Listener<JSONObject> {

    private static ArrayList<MediaItem> headlines = new ArrayList<MediaItem>();
    private static ArrayList<MediaItem> favoris = new ArrayList<MediaItem>();
    private static ArrayList<Category> radios = new ArrayList<Category>();
    private static ArrayList<Category> podcasts = new ArrayList<Category>();

    private final Response.Listener<JSONObject> listener;

    private RemoteConfig(Response.Listener<JSONObject> listener) {
        this.listener = listener;
    }

    public static void load(String id, Response.Listener<JSONObject> listener) {
        // server_url is concatenated as-is, so for id "fr" the request path ends in config/fr.json
        // right after it.
        String url = ComFMApplication.getAppContext().getString(R.string.server_url) + "config/" + id + ".json";
        ComFMApplication.getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, url, null, new RemoteConfig(listener), null));
    }

    @Override
    public void onResponse(JSONObject config) {
        try {
            headlines = MediaItem.list(config.optJSONArray("headlines"));
            favoris = MediaItem.list(config.optJSONArray("favoris"));
            radios = Category.list(config.optJSONArray("radio"), "radio");
            podcasts = Category.list(config.optJSONArray("podcast"), "podcast");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onResponse(config);
    }

    public static ArrayList<MediaItem> getHeadlines() {
        return headlines;
    }

    public static ArrayList<MediaItem> getFavoris() {
        return favoris;
    }

    public static ArrayList<Category> getCategories(String type) {
        // Any type other than "radio" returns the podcasts.
        return type.equals("radio") ? radios : podcasts;
    }

    /**
     * The programs of every category whose title holds text.
     */
    public static ArrayList<MediaItem> search(String text) {
        ArrayList<MediaItem> found = new ArrayList<MediaItem>();
        for (Category category : radios) {
            category.findPrograms(text, found);
        }
        for (Category category : podcasts) {
            category.findPrograms(text, found);
        }
        return found;
    }
}
