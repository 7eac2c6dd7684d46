/*
 * Creates one Volley request queue and one image loader for the whole process when the application
 * starts, and hands them and the application context out through static getters. The getters
 * return null until onCreate has run, and every caller shares the same queue.
 */
package com.ixdaro.comfm.tv;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixdaro.comfm.tv.util.BitmapLruCache;

public class ComFMApplication extends Application {

    // Log tag
    private static final String TAG = ComFMApplication.class.getSimpleName();

    private static RequestQueue requestQueue;

    private static ImageLoader imageLoader;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The image loader sends its requests through the same queue and keeps bitmaps in a
        // BitmapLruCache built from the application context.
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(getApplicationContext()));

        requestQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void onTerminate() {

        requestQueue.stop();
        super.onTerminate();

    }

}
