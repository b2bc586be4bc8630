/*
 * Subclasses say where to send a request, what type the reply is parsed into, which parameters to
 * send and any files to attach, and load turns these into one HttpRequest and sends it. Bundle
 * values are copied into the request; the request is then sent as GET or POST, or as a multipart
 * POST when attachments are given. Replies pass first through the protected response hooks and
 * then to the listener, if it is still reachable. The isLoading flag ties the hooks together:
 * onLoading sets it, both response hooks clear it, and load does nothing while it is set.
 */
package com.cydaza.android.deprecated;

import android.os.Bundle;

import com.cydaza.android.deprecated.network.FileParam;
import com.cydaza.android.deprecated.network.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public abstract class BaseHttpController<T> {

    /**
     * Held weakly, so this controller does not keep the listener alive; once it has been
     * collected, callbacks are silently dropped.
     */
    private WeakReference<OnHttpAsyncListener<T>> mListener;
    /**
     * While true, load returns at once, so each controller has at most one request in flight.
     */
    private boolean isLoading;

    public static interface OnHttpAsyncListener<T> {

        public void onLoading();

        public void onSuccess(T obj);

        public void onFailed();

    }

    public boolean isLoading() {
        return this.isLoading;
    }

    /**
     * Overrides must call super, or isLoading stays true and every later load is ignored.
     */
    protected void onLoading() {
        isLoading = true;
    }

    protected void onResponseSuccess(T obj) {
        isLoading = false;
    }

    protected void onResponseFailed() {
        isLoading = false;
    }

    public static interface Method {

        final static String GET = "get";
        final static String POST = "post";

    }

    protected BaseHttpController() {

    }

    public void start() {
        load();
    }

    /**
     * Replaces any earlier listener, whereas start() with no argument keeps the previous one.
     */
    public void start(OnHttpAsyncListener<T> listener) {
        mListener = new WeakReference<OnHttpAsyncListener<T>>(listener);
        start();
    }

    protected String getMethod() {
        return Method.GET;
    }

    protected abstract String getUrl();

    protected abstract Class<T> getClassType();

    protected abstract Bundle getParams();

    protected List<FileParam> onAttachBitmap() {
        return null;
    }

    protected void load() {
        if (isLoading)
            return;
        onLoading();
        HttpRequest<T> request = new HttpRequest<T>(getUrl(), getClassType(), new HttpRequest.RequestListener<T>() {

            @Override
            public void onSuccess(T object) {
                onResponseSuccess(object);
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onSuccess(object);
                }
            }

            @Override
            public void onFailed() {
                onResponseFailed();
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onFailed();
                }
            }

        });
        // Only String, Integer, Long, Double and Float values are copied; null values and any
        // other type, such as Boolean, are skipped.
        Bundle params = getParams();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            Object value;
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ((value = params.get(key)) != null) {
                    if (value instanceof String) {
                        request.addParam(key, params.getString(key));
                    } else if (value instanceof Integer) {
                        request.addParam(key, params.getInt(key));
                    } else if (value instanceof Long) {
                        request.addParam(key, params.getLong(key));
                    } else if (value instanceof Double) {
                        request.addParam(key, params.getDouble(key));
                    } else if (value instanceof Float) {
                        request.addParam(key, params.getFloat(key));
                    }
                }
            }
        }
        List<FileParam> attach = onAttachBitmap();
        // Any non-null list, even an empty one, takes the multipart branch and ignores getMethod.
        if (attach == null) {
            if (getMethod().equals(Method.GET))
                request.get();
            else
                request.post();
        } else {
            for (FileParam file : attach) {
                // A bitmap takes precedence over the uri when a FileParam has both.
                if (file.getBitmap() != null)
                    request.attachImage(file.getName(), file.getBitmap(), file.isCompress());
                else
                    request.attachImage(file.getName(), file.getUri(), file.isCompress());
            }
            request.post(true);
        }
        // The listener hears onLoading only after get or post has been called.
        if (mListener != null && mListener.get() != null) {
            mListener.get().onLoading();
        }
    }
}
