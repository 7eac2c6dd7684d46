/*
 * Keeps a recommendation card's fields through chained setters, each of which returns the builder,
 * and turns them into a notification in post. copy snapshots the fields into a new builder, so
 * reusing this builder for the next card leaves a pending card unchanged. post builds an ongoing,
 * local-only notification in the recommendation category and hands it to the NotificationManager
 * under id.
 */
package com.ixdaro.comfm.tv.recommendation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds one recommendation card's content and posts it as a recommendation notification.
 */
public class NotificationBuilder {

    /**
     * Must be set before post, because Notification.Builder is created from it.
     */
    private Context context;
    private String imageUrl;
    /**
     * Passed to notify. A second card posted under the same id replaces the first, so each card
     * needs its own id.
     */
    private int id;
    private int priority;
    private String title;
    private String description;
    private int smallIcon;
    private PendingIntent intent;

    public NotificationBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public NotificationBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public NotificationBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * The card as it is now, kept apart from later changes to this builder.
     */
    NotificationBuilder copy() {
        // Only references are copied, so the copy shares the same Context and PendingIntent
        // objects with the original.
        return new NotificationBuilder().setContext(context).setImageUrl(imageUrl).setId(id).setPriority(priority)
                .setTitle(title).setDescription(description).setSmallIcon(smallIcon).setIntent(intent);
    }

    void post(NotificationManager notificationManager, Bitmap image) {
        Notification notification = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(description)
                .setPriority(priority)
                .setLocalOnly(true)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setLargeIcon(image)
                .setSmallIcon(smallIcon)
                .setContentIntent(intent)
                .build();
        notificationManager.notify(id, notification);
    }
}
