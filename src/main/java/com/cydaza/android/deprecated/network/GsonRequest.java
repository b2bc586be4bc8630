/*
 * A Volley request that decodes the response body to text and turns it into T through the shared
 * GsonParser. Either a Class or a reflective Type names the target, depending on the constructor,
 * and parsing uses the Class when one was given. Every request sends locale and app-version
 * headers, with caller headers merged over them, and getParams supplies the form parameters.
 * Decoding or JSON failures become a ParseError, so Volley reports them to the error listener.
 * Successful results reach the response listener through deliverResponse.
 */
package com.cydaza.android.deprecated.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.foundation.util.LogUtil;
import com.cydaza.android.foundation.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private Response.Listener<T> listener;
    private Class<T> cls;
    private Map<String, String> mParams, mHeaders;

    /**
     * Set only by the Type constructor, for targets a Class cannot express, such as generic lists.
     * It stays null otherwise.
     */
    private Type mType;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.cls = clazz;
        this.mParams = params;
        this.mHeaders = headers;
        this.listener = listener;
    }

    public GsonRequest(int method, String url, Type typeOfT, Map<String, String> params, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mParams = params;
        this.mHeaders = headers;
        this.listener = listener;
        this.mType = typeOfT;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For POST, Volley encodes this map as the form body. A null or empty map sends no body.
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, UTF-8 (JSON's own) when
            // it names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            LogUtil.log(json);
            // cls is null when the Type constructor was used, which sends parsing to mType.
            if (cls != null) {
                // The cache headers from the response go along with the result, so Volley's cache
                // can store it.
                return Response.success(GsonParser.getInstance().fromJson(json, cls), HttpHeaderParser.parseCacheHeaders(response));
            }
            return Response.success(GsonParser.getInstance().fromJson(json, mType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            LogUtil.log(e.getLocalizedMessage());
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            LogUtil.log(e.getLocalizedMessage());
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so the default headers are always present and mHeaders
        // itself is never changed.
        Map<String, String> headers = new HashMap<>();
        headers.put("lang", Locale.getDefault().getLanguage());
        headers.put("country", Locale.getDefault().getCountry());
        headers.put("versionCode", String.valueOf(SystemUtil.getVersionNumber(YellowPageApplication.getContext())));
        headers.put("versionName", SystemUtil.getVersionName(YellowPageApplication.getContext()));
        // Caller headers go in last, so one with the same name, such as "lang", replaces the
        // default value.
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

}
