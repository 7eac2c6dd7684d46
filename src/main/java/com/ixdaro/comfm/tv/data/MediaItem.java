/*
 * Reads a playable program from JSON. getString throws JSONException when "title" or "url" is
 * absent, while "video" falls back to false through optBoolean. list maps a JSON array to items
 * and gives an empty list for null.
 */
package com.ixdaro.comfm.tv.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A program that can be played: a title, the stream URL and whether it is a video.
 */
public class MediaItem implements Serializable {

    private final String title;
    private final String url;
    private final boolean video;

    public MediaItem(JSONObject item) throws JSONException {
        title = item.getString("title");
        url = item.getString("url");
        video = item.optBoolean("video");
    }

    static ArrayList<MediaItem> list(JSONArray items) throws JSONException {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(new MediaItem(items.getJSONObject(i)));
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    public String toString() {
        // ArrayAdapter rows show this title for each program.
        return title;
    }
}
