/*
 * Sends one HTTP request through Volley for each object built, and hands the outcome to a callback
 * set by the caller, either as a String or as a VolleyError. One constructor sends form parameters
 * with a StringRequest. The other sends a JSONObject body and turns the JSON reply back into a
 * string. Both can show a blocking progress dialog first, set a default Content-Type when no
 * headers are given, allow a single 50-second attempt, and queue the request before returning. The
 * listeners call mInterface without checking it, so result() must be called right after
 * construction, before any reply is delivered.
 */
package com.iw.jaininvestments.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.iw.jaininvestments.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
    private final Context mContext;
    /**
     * Guards both the dialog creation and every dismiss, so mBar is only touched when it was
     * actually created.
     */
    private final boolean mShowProgressBar;
    /**
     * Headers from the caller are used as given; null asks getHeaders to build a default.
     */
    private Map<String,String> mHeaders;

    /**
     * Form variant: for methods that carry a body, params become that body through getParams, and
     * the reply string is passed on unchanged. showProgress is a Boolean unboxed into a boolean,
     * so passing null throws NullPointerException before anything is queued.
     */
    public WebService(Context context, String url, Map<String, String> params, Map<String, String> headers, int method, Boolean showProgress) {
        mContext = context;
        mShowProgressBar = showProgress;
        mHeaders = headers;
        // The dialog is created before the request is queued, so either listener can dismiss it.
        if (mShowProgressBar)
            showProgressBar();

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mShowProgressBar)
                    mBar.dismiss();

                mInterface.success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mShowProgressBar)
                    mBar.dismiss();

                // The callback runs first, and for every kind of failure, before the toast check
                // below.
                mInterface.error(error);


                // When the server sent a body this branch is taken, so the no-connection toast
                // appears only for failures that came back without one.
                if (error.networkResponse != null && error.networkResponse.data != null ) {
                    VolleyError volleyError = null;
                    try {
                        volleyError = new VolleyError(new String(error.networkResponse.data));
                        JSONObject json = new JSONObject(volleyError.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if(error instanceof NoConnectionError){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as form fields in the body for methods that have one;
                // for GET it is not added to the URL.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // With no headers supplied, a default content type is stored in mHeaders: the form
                // type when params go in the body, else JSON. Later calls then return that same map.
                if(mHeaders == null){
                    mHeaders = new HashMap<>();
                    // Example: params {amount=500} gives Volley's form type,
                    // application/x-www-form-urlencoded; charset=UTF-8, while params null gives
                    // application/json.
                    mHeaders.put("Content-Type", params == null ? "application/json" : getBodyContentType());
                    return mHeaders;
                }
                return mHeaders;
            }
        };
        // The timeout is in milliseconds, so the request waits up to 50 seconds and is not retried.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing sends the first error, including a timeout, straight to
                // onErrorResponse.
                throw error;
            }
        });

        // Queueing happens in the constructor, so the request is already in flight when the caller
        // gets the object back.
        SingletonVolley.getmInstance(context).addToRequestQue(request);
    }
    /**
     * JSON variant: json is the request body and the reply object is serialized with toString, so
     * callers get the same String callback as with the form variant.
     */
    public WebService(Context context, String tag, String url, JSONObject json, Map<String, String> headers,int method, Boolean showProgress) {
        mContext = context;
        mShowProgressBar = showProgress;
        mHeaders = headers;
        if (mShowProgressBar)
            showProgressBar();

        JsonObjectRequest request = new JsonObjectRequest(method, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (mShowProgressBar)
                    mBar.dismiss();

                mInterface.success(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mShowProgressBar)
                    mBar.dismiss();

                mInterface.error(error);


                if (error.networkResponse != null && error.networkResponse.data != null) {
                    VolleyError volleyError = null;
                    try {
                        volleyError = new VolleyError(new String(error.networkResponse.data));
                        JSONObject json = new JSONObject(volleyError.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Internet_Error), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(mHeaders == null){
                    mHeaders = new HashMap<>();
                    // Without caller headers this variant always sends JSON, whether or not json
                    // is null.
                    mHeaders.put("Content-Type","application/json");
                    return mHeaders;
                }
                return mHeaders;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        SingletonVolley.getmInstance(context).addToRequestQue(request);
    }
    /**
     * Created by showProgressBar only when mShowProgressBar is true; each listener dismisses it
     * once.
     */
    private ProgressDialog mBar;
    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it. Only a response or an error
     * dismisses it.
     */
    private void showProgressBar() {
        mBar = ProgressDialog.show(mContext, null, "Please wait. . . ", true, false);
    }

    /**
     * Holds one callback: a later result() call replaces it, and only the last one set is
     * notified.
     */
    private WebServiceInterface<String,VolleyError> mInterface;
    public void result(WebServiceInterface<String,VolleyError> callback) {
        mInterface = callback;
    }

    /**
     * E is the success payload and R the failure; WebService always fills them with String and
     * VolleyError.
     */
    public interface WebServiceInterface<E,R> {
        void success(E response);
        void error(R error);
    }

}
