package com.iw.jaininvestments.Activity;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, made once from the application context. A request
 * added to it is sent at once.
 */
public class SingletonVolley {
    private static SingletonVolley mInstance;
    private final RequestQueue mRequestQueue;

    private SingletonVolley(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized SingletonVolley getmInstance(Context context) {
        if (mInstance == null)
            mInstance = new SingletonVolley(context);
        return mInstance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
