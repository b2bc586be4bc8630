/*
 * Asks the server to delete one photo, identified by its idx together with the current member's
 * id. It turns the outcome into calls on a weakly held callback. A transport failure and a
 * server-side refusal both end in onPhotoDeleteFailed with a message that can be shown to the
 * user. Refusal code 1 gets a no-permission message and any other code gets the generic network
 * message. A successful reply hands the response payload to onPhotoDeleteSuccess.
 */
package com.cydaza.android.feature.yp.detail;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.feature.login.SessionManager;
import com.cydaza.android.model.yp.Photo;
import com.cydaza.android.model.yp.PhotoDelete;
import com.cydaza.android.model.yp.PhotoDeleteResponse;

import java.lang.ref.WeakReference;

public class YPPhotoDeleteController extends BaseHttpController<PhotoDeleteResponse> {
    private Photo mPhoto;
    private WeakReference<OnPhotoDeleteCallback> mCallback;

    public static YPPhotoDeleteController newInstance(Photo photo, OnPhotoDeleteCallback callback) {
        return new YPPhotoDeleteController(photo, callback);
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private YPPhotoDeleteController(Photo photo, OnPhotoDeleteCallback callback) {
        mPhoto = photo;
        mCallback = new WeakReference<>(callback);
    }

    @Override
    protected Class<PhotoDeleteResponse> getClassType() {
        return PhotoDeleteResponse.class;
    }

    @Override
    protected String getUrl() {
        return YellowPageApplication.getContext().getString(R.string.url_yp_photo_delete);
    }

    @Override
    protected Bundle getParams() {
        Bundle bundle = new Bundle();
        // Only the photo's idx identifies it. The listing id and branch are not sent.
        bundle.putInt("idx", mPhoto.getIdx());
        bundle.putString("memId", SessionManager.getInstance().getSession().getId());
        return bundle;
    }

    @Override
    protected void onLoading() {
        if(mCallback != null && mCallback.get() != null) {
            mCallback.get().onPhotoDeleting();
        }
    }

    @Override
    protected void onResponseFailed() {
        if(mCallback != null && mCallback.get() != null) {
            mCallback.get().onPhotoDeleteFailed(YellowPageApplication.getContext().getString(R.string.error_network_message));
        }
    }

    @Override
    protected void onResponseSuccess(PhotoDeleteResponse response) {
        if(mCallback != null && mCallback.get() != null) {
            // isSuccess separates a refusal by the server from a failed request. Both reach
            // onPhotoDeleteFailed, but only this branch inspects an error code.
            if (response.isSuccess()) {
                mCallback.get().onPhotoDeleteSuccess(response.getPayload());
            } else {
                String errorMsg;
                // error code 1: the member is not allowed to delete this photo
                if(response.getPayload().getErrorCode() == 1) {
                    errorMsg = YellowPageApplication.getContext().getString(R.string.error_message_delete_no_auth);
                } else {
                    // Any other code, for example 2, falls back to the same generic message used
                    // for network failure.
                    errorMsg = YellowPageApplication.getContext().getString(R.string.error_network_message);
                }
                mCallback.get().onPhotoDeleteFailed(errorMsg);
            }
        }
    }

    /**
     * The failure callback gets a ready-to-show string rather than a code, so implementers never
     * map codes themselves.
     */
    public interface OnPhotoDeleteCallback {
        void onPhotoDeleting();
        void onPhotoDeleteSuccess(PhotoDelete photoDelete);
        void onPhotoDeleteFailed(String message);
    }
}
