/*
 * Application subclass that stores itself in a static field at startup, so getInstance() returns
 * it once onCreate has run. It also owns one Volley request queue, created lazily on the first
 * addToRequestQueue call and shared by every caller afterwards.
 */
package com.dalvadex.rustspain.util;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: keeps itself for getInstance() and one Volley queue for the whole app.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            // The queue is built from the application context, so it is tied to no single
            // activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The tag lets Volley find the request by tag later, for example to cancel it.
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
