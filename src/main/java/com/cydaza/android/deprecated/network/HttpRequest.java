/*
 * A builder-style client over the Volley queue. The caller creates it with a URL, a target Class
 * or Type, and a listener. addParam and attachImage collect parameters and image parts. A single
 * call to get, post or getSync then sends them. GET puts the parameters in the URL. POST sends
 * them as a form body through GsonRequest, or as multipart fields with the images through
 * MultipartRequest. Results and failures go back through RequestListener, which is held weakly
 * when it is an Activity, Fragment or View.
 */
package com.cydaza.android.deprecated.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.foundation.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class HttpRequest<T> {

    /**
     * One map serves every send: the query string for GET, the form body for POST and the form
     * fields for uploads. Adding the same key twice keeps the last value.
     */
    private HashMap<String, String> mParams = new HashMap<>();
    private List<FileParam> files = new ArrayList<>();

    /**
     * Timeouts are in milliseconds. GET allows 5 s per attempt with one retry, a plain POST 10 s,
     * and an upload 20 s, and neither POST kind retries.
     */
    private final int GET_TIMEOUT = 5000;
    private final int POST_TIMEOUT = 10000;
    private final int POST_FILEUPLOAD_TIMEOUT = 20000;
    private String mUrl;
    private Class<T> clazz;
    private Type mType;
    private Context mContext;
    private RequestListener mListener;
    /**
     * Used instead of mListener for Activity, Fragment or View listeners. Only one of the two
     * fields is set.
     */
    private WeakReference<RequestListener> mListenerRef;

    public HttpRequest(String url, Class<T> clazz, RequestListener listener) {
        mContext = YellowPageApplication.getContext();
        mUrl = url;
        this.clazz = clazz;
        setListener(listener);
    }

    public HttpRequest(String url, Type type, RequestListener listener) {
        mContext = YellowPageApplication.getContext();
        mUrl = url;
        this.mType = type;
        setListener(listener);
    }

    /**
     * A null value is stored as an empty string, so the key is still sent. The Integer and Long
     * overloads instead turn null into the text "null".
     */
    public HttpRequest addParam(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        } else {
            mParams.put(key, "");
        }
        return this;
    }

    public HttpRequest addParam(String key, Integer value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    public HttpRequest addParam(String key, int value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    public HttpRequest addParam(String key, long value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    public HttpRequest addParam(String key, Long value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Uses Java's double formatting, so 2 is sent as "2.0".
     */
    public HttpRequest addParam(String key, double value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    public HttpRequest addParam(String key, boolean value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    /**
     * A null Uri adds no part, so the chained call is a no-op for it.
     */
    public HttpRequest attachImage(String key, Uri uri, boolean compress) {
        if (uri != null) {
            files.add(new FileParam(key, uri, compress));
        }
        return this;
    }

    public HttpRequest attachImage(String key, Bitmap bitmap, boolean compress) {
        files.add(new FileParam(key, bitmap, compress));
        return this;
    }

    private String buildUrlWithParameters() {
        StringBuilder sb = new StringBuilder();
        String url = mUrl;
        try {
            for (Map.Entry entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // "?" is added only when there are params and the URL does not already end with one; a URL
        // that already has a query gets "&" instead.
        if (!url.endsWith("?") && sb.length() > 0)
            url += url.contains("?") ? "&" : "?";
        url += sb.toString();
        return url;
    }

    public void get() {
        request(Request.Method.GET);
    }

    /**
     * Only post(true) sends the attached images. post(false) and post() send a plain form POST and
     * ignore the files list.
     */
    public void post(boolean hasAttach) {
        if (!hasAttach) {
            request(Request.Method.POST);
        } else {
            upload();
        }
    }

    public void post() {
        request(Request.Method.POST);
    }

    /**
     * Only GET rewrites the URL. For POST, mParams reaches the server through
     * GsonRequest.getParams as the form body.
     */
    private void request(int method) {
        String url = mUrl;
        if (method == Request.Method.GET) {
            url = buildUrlWithParameters();
        }
        LogUtil.log(url);

        Request request;
        // clazz is null when the Type constructor was used. The two branches differ only in which
        // target they pass to GsonRequest.
        if (clazz != null) {
            request = new GsonRequest<T>(method, url, clazz, mParams, null, new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    // getListener can return null once a weakly held screen has been collected,
                    // and the result is then dropped.
                    if (getListener() != null) {
                        getListener().onSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (getListener() != null) {
                        getListener().onFailed();
                    }
                }
            });
        } else {
            request = new GsonRequest<T>(method, url, mType, mParams, null, new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    if (getListener() != null) {
                        getListener().onSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (getListener() != null) {
                        getListener().onFailed();
                    }
                }
            });
        }
        if (method == Request.Method.GET) {
            // Volley grows the timeout by timeout × backoff on each retry, so a GET waits 5 s and
            // then 10 s. A POST is sent only once.
            request.setRetryPolicy(new DefaultRetryPolicy(GET_TIMEOUT, 1, 1.0f));
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(POST_TIMEOUT, 0, 1.0f));
        }
        HttpRequestQueue.getInstance(mContext).getRequestQueue().add(request);
    }

    private void upload() {
        // The request goes to mUrl as it stands. The parameters travel as multipart form fields
        // next to the image parts, not in the URL.
        Request request = new MultipartRequest<T>(mUrl, mParams, files, clazz, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (getListener() != null) {
                    getListener().onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getListener() != null) {
                    getListener().onFailed();
                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(POST_FILEUPLOAD_TIMEOUT, 0, 1.0f));
        HttpRequestQueue.getInstance(mContext).getRequestQueue().add(request);
    }

    /**
     * Blocks the calling thread for up to 10 s. Volley delivers results on the main thread, so
     * this has to run on another thread or it only ends by timing out. It returns null on error,
     * interruption or timeout, and it ignores the listener and the target type.
     */
    public JSONObject getSync() {
        String url = buildUrlWithParameters();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, future, future);
        HttpRequestQueue.getInstance(mContext).getRequestQueue().add(request);
        try {
            return future.get(10L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setListener(RequestListener listener) {
        // Lifecycle-bound listeners are held weakly, so a pending request does not keep a finished
        // screen in memory. Any other listener is held strongly until this object is dropped.
        if (listener instanceof Activity || listener instanceof Fragment || listener instanceof View) {
            mListenerRef = new WeakReference<>(listener);
        } else {
            mListener = listener;
        }
    }

    private RequestListener getListener() {
        if (mListenerRef != null && mListenerRef.get() != null) {
            return mListenerRef.get();
        }
        return mListener;
    }

    public interface RequestListener<T> {
        void onSuccess(T object);

        void onFailed();
    }

}
