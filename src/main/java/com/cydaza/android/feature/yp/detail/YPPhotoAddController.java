/*
 * Uploads one photo for a listing through BaseHttpController and reports progress back to a
 * caller. PhotoUpload carries the listing id, branch, description and image Uri; getParams turns
 * these, plus the logged-in member's id, into request fields, and onAttachBitmap adds the image as
 * a file parameter. Replies are parsed as StandardHttpResponse. The loading, success and failure
 * hooks are passed on to a listener held only weakly, so a listener that has already been
 * collected gets nothing.
 */
package com.cydaza.android.feature.yp.detail;

import android.net.Uri;
import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.deprecated.network.FileParam;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.model.StandardHttpResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class YPPhotoAddController extends BaseHttpController<StandardHttpResponse> {

    public static YPPhotoAddController newInstance(PhotoUpload photoUpload, OnHttpAsyncListener<StandardHttpResponse> listener) {
        return new YPPhotoAddController(photoUpload, listener);
    }

    PhotoUpload mPhotoUpload;
    /**
     * Weak so that a pending upload does not keep the listener, and whatever it belongs to, alive;
     * once it is collected, every callback below is silently skipped.
     */
    private WeakReference<OnHttpAsyncListener<StandardHttpResponse>> mListener;

    /**
     * Holds the upload's inputs. Its fields are set only in the constructor and have no setters,
     * so one instance describes one fixed request.
     */
    public static class PhotoUpload {
        String branch;
        String desc;
        Uri file;
        long id;

        public PhotoUpload(String branch, long id, String desc, Uri file) {
            this.branch = branch;
            this.desc = desc;
            this.file = file;
            this.id = id;
        }

        public String getBranch() {
            return branch;
        }

        public String getDesc() {
            return desc;
        }

        public Uri getFile() {
            return file;
        }

        public long getId() {
            return id;
        }
    }

    /**
     * Public like newInstance, so both routes build the same state.
     */
    public YPPhotoAddController(PhotoUpload photoUpload, OnHttpAsyncListener<StandardHttpResponse> listener) {
        mPhotoUpload = photoUpload;
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected Class<StandardHttpResponse> getClassType() {
        return StandardHttpResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_yp_photo_add);
    }

    @Override
    protected Bundle getParams() {
        Bundle bundle = new Bundle();
        bundle.putLong("id", mPhotoUpload.getId());
        bundle.putString("branch", mPhotoUpload.getBranch());
        bundle.putString("desc", mPhotoUpload.getDesc());
        // The member id is read from the session when the parameters are built, not when the
        // controller is created, so it reflects whoever is logged in at that moment.
        bundle.putString("memId", SessionManager.getInstance().getSession().getId());
        return bundle;
    }

    @Override
    protected List<FileParam> onAttachBitmap() {
        List<FileParam> params = new ArrayList<>();
        // Exactly one file is attached. Its field name "uploadedfile" is the key under which the
        // image travels, separate from the Bundle fields above.
        params.add(new FileParam("uploadedfile", mPhotoUpload.getFile(), true));
        return params;
    }

    @Override
    protected void onResponseFailed() {
        // Both the reference and its referent are checked, because the listener may already have
        // been collected by the time the request ends.
        if(mListener != null && mListener.get() != null) {
            mListener.get().onFailed();
        }
    }

    @Override
    protected void onResponseSuccess(StandardHttpResponse response) {
        if(mListener != null && mListener.get() != null) {
            mListener.get().onSuccess(response);
        }
    }

    @Override
    protected void onLoading() {
        if(mListener != null && mListener.get() != null) {
            mListener.get().onLoading();
        }
    }
}
