/*
 * A Volley POST that sends form fields and image parts as a multipart body and parses the JSON
 * reply into T through GsonParser. getBody rebuilds the body with a new MultipartBuilder on each
 * call, and getBodyContentType reads from whichever builder is current. Every text parameter
 * becomes a form field. Each file becomes an "attach" part, taken from a bitmap when one is set
 * and from a Uri otherwise. The request sends only locale and app-version headers, and failures
 * reach the error listener as ParseError or AuthFailureError.
 */
package com.cydaza.android.deprecated.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.foundation.util.LogUtil;
import com.cydaza.android.foundation.util.SystemUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MultipartRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;
    /**
     * The caller's map and list are kept by reference, so entries added before Volley calls
     * getBody are still sent.
     */
    private final HashMap<String, String> params;
    private final List<FileParam> files;
    private Class<T> clazz;
    private MultipartBuilder mMultipartBuilder;
    private Type mType;

    public MultipartRequest(String url, HashMap<String, String> params, List<FileParam> files,
                            Class<T> clazz, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.params = params;
        this.files = files;
        this.clazz = clazz;
        // Created here so that getBodyContentType already has a builder before getBody first runs.
        mMultipartBuilder = new MultipartBuilder("utf-8");
    }

    public MultipartRequest(String url, HashMap<String, String> params, List<FileParam> files,
                            Type type, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.params = params;
        this.files = files;
        this.mType = type;
        mMultipartBuilder = new MultipartBuilder("utf-8");
    }

    @Override
    public String getBodyContentType() {
        // The value comes from whatever builder mMultipartBuilder holds at the time of the call.
        // getBody swaps in a new one each time it runs.
        return mMultipartBuilder.getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // Each call writes a fresh body, so a request sent again carries every part once.
            mMultipartBuilder = new MultipartBuilder("utf-8");
            for (String key : params.keySet()) {
                String value = params.get(key);
                mMultipartBuilder.addFormField(key, value);
            }
            // Only bitmap parts take a number. For files [bitmap, uri, bitmap], the bitmaps are
            // named attach_1.jpg and attach_2.jpg, and the Uri part between them uses no number.
            int i = 1;
            for (FileParam param : files) {
                // A FileParam with a bitmap is sent as the bitmap, optionally compressed. Its Uri
                // is used only when no bitmap is set.
                if (param.getBitmap() != null) {
                    mMultipartBuilder.addBitmap("attach_" + i + ".jpg", "attach", param.getBitmap(), param.isCompress());
                    i++;
                } else {
                    mMultipartBuilder.addFileUri("attach", param.getUri());
                }
            }
            return mMultipartBuilder.build();
        } catch (IOException e) {
            e.printStackTrace();
            // Thrown, so the request fails and its error listener hears it instead of a bodiless
            // post being sent.
            throw new AuthFailureError(e.getMessage(), e);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded the same way as GsonRequest, using the charset from Content-Type and falling
            // back to UTF-8. Unlike there, failures here are not logged.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            LogUtil.log(json);
            if (clazz != null) {
                return Response.success(GsonParser.getInstance().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(GsonParser.getInstance().fromJson(json, mType), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // These are the same four default headers as GsonRequest. No caller headers can be added
        // here.
        Map<String, String> headers = new HashMap<>();
        headers.put("lang", Locale.getDefault().getLanguage());
        headers.put("country", Locale.getDefault().getCountry());
        headers.put("versionCode", String.valueOf(SystemUtil.getVersionNumber(YellowPageApplication.getContext())));
        headers.put("versionName", SystemUtil.getVersionName(YellowPageApplication.getContext()));
        return headers;
    }

}
