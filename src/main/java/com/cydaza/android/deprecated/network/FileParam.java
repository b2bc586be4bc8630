package com.cydaza.android.deprecated.network;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One file part of a multipart upload: a form field name and either a content Uri or a Bitmap.
 */
public class FileParam {

    private String name;
    private Uri uri;
    private Bitmap bitmap;
    private boolean compress;

    public FileParam(String name, Uri uri, boolean compress) {
        this.name = name;
        this.uri = uri;
        this.compress = compress;
    }

    public FileParam(String name, Bitmap bitmap, boolean compress) {
        this.name = name;
        this.bitmap = bitmap;
        this.compress = compress;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCompress() {
        return compress;
    }
}
