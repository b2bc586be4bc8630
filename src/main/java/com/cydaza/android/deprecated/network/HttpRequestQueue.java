/*
 * getInstance is synchronized, so threads racing on first use still build only one queue; the
 * context passed on any later call is ignored.
 */
package com.cydaza.android.deprecated.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley queue, made on first use from the application context.
 */
public class HttpRequestQueue {

    private static HttpRequestQueue sInstance;

    private RequestQueue mRequestQueue;

    private HttpRequestQueue(Context context) {
        // Using the application context keeps the queue from holding on to an activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized HttpRequestQueue getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpRequestQueue(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
