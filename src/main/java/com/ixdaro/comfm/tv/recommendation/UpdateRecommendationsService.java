/*
 * Refreshes the TV recommendation cards in the background. Each start request runs onHandleIntent
 * on the IntentService worker thread, which asks Recommendation.fetch for data and passes it a
 * callback built with this service. showRecommendations then configures one shared
 * NotificationBuilder per item, for at most three items, and starts a BackgroundImageTask for each
 * image URL. The notification manager and builder are created on the first call and reused by
 * later calls on the same instance.
 */
package com.ixdaro.comfm.tv.recommendation;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.ui.SplashActivity;

import java.util.List;

public class UpdateRecommendationsService extends IntentService {
    /** Log tag */
    private static final String TAG = UpdateRecommendationsService.class.getSimpleName();

    /** Maximum number of recommendations to show in the UI. */
    private static final int MAX_RECOMMENDATIONS = 3;

    NotificationManager notificationManager;
    NotificationBuilder notificationBuilder;

    public UpdateRecommendationsService() {
        super("RecommendationService");
    }

    /**
     * Opens SplashActivity on top of the parent stack declared for it, so Back from the opened
     * screen follows that stack. FLAG_UPDATE_CURRENT refreshes an existing matching pending intent
     * rather than creating a second one.
     */
    private PendingIntent createContentPendingIntent(Recommendation recommendation, int requestCode) {
        Intent intent = new Intent(this, SplashActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(intent);


        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    final void showRecommendations(List recommendations) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationBuilder().setContext(getApplicationContext());
        }


        // Ids and priorities come from the position: the first item gets id 1 and priority 3, and
        // the third gets id 3 and priority 1. The loop stops after three items even if the list is
        // longer, and an empty list configures nothing.
        int count = 0;
        for (Recommendation recommendation : (List<Recommendation>)recommendations) {
            Log.d(TAG, "Recommendation - " + recommendation.getTitle());

            notificationBuilder.setImageUrl(recommendation.getImageUrl())
                    .setId(count+1)
                    .setPriority(MAX_RECOMMENDATIONS - count)
                    .setTitle(recommendation.getTitle())
                    .setDescription(recommendation.getDescription())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setIntent(createContentPendingIntent(recommendation, count+1));


            BackgroundImageTask bitmapImageTask = new BackgroundImageTask(this);
            bitmapImageTask.execute(recommendation.getImageUrl());

            count++;
            if (count >= MAX_RECOMMENDATIONS) {
                break;
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Updating recommendation cards");
        Recommendation.fetch(getApplicationContext(), new RecommendationsCallback(this));
    }

}
