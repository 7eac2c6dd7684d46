package com.ixdaro.comfm.tv.recommendation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a card's image off the main thread, then posts the card. The card's content is taken from
 * the service's builder when the task is made, since the builder goes on to the next card.
 */
public class BackgroundImageTask extends AsyncTask<String, Void, Bitmap> {

    private final UpdateRecommendationsService service;
    private final NotificationBuilder card;

    public BackgroundImageTask(UpdateRecommendationsService service) {
        this.service = service;
        this.card = service.notificationBuilder.copy();
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            InputStream stream = new URL(urls[0]).openStream();
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        card.post(service.notificationManager, image);
    }
}
