/*
 * Lazily created singleton that records page views and events only as debug log lines through
 * Logger; getInstance is synchronized, so concurrent first calls share one instance.
 */
package com.ixdaro.comfm.tv.util;

/**
 * Stand-in for the analytics service: pages and events are only logged through Logger.
 */
public class AnalyticsTracker {

    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackPage(String page) {
        Logger.log(TAG, "page " + page);
    }

    public void trackEvent(String category, String action, String label, long value) {
        // Fields are joined with slashes, so a null label prints as null, e.g. event a/b/null/0.
        Logger.log(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }
}
