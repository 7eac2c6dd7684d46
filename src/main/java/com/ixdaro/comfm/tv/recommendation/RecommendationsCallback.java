/*
 * Turns the fetched JSON array into Recommendation objects and passes the resulting list to the
 * service's showRecommendations.
 */
package com.ixdaro.comfm.tv.recommendation;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Hands the fetched recommendations to the service.
 */
public class RecommendationsCallback implements Response.Listener<JSONArray> {

    private final UpdateRecommendationsService service;

    public RecommendationsCallback(UpdateRecommendationsService service) {
        this.service = service;
    }

    @Override
    public void onResponse(JSONArray response) {
        ArrayList<Recommendation> recommendations = new ArrayList<Recommendation>();
        try {
            for (int i = 0; i < response.length(); i++) {
                recommendations.add(new Recommendation(response.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.showRecommendations(recommendations);
    }
}
