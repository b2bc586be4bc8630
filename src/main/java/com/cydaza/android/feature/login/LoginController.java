/*
 * Runs the login HTTP request on top of BaseHttpController. login stores the credentials and a
 * weakly held listener, then starts the request. The base class uses getUrl, getParams and
 * getClassType to make the request, and reports progress and results through onLoading,
 * onResponseFailed and onResponseSuccess. These translate the outcome into listener callbacks,
 * mapping result codes to user messages. One shared instance serves all callers, so each login
 * call replaces the previous credentials and listener.
 */
package com.cydaza.android.feature.login;

import android.os.Bundle;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;
import com.cydaza.android.deprecated.BaseHttpController;
import com.cydaza.android.model.LoginResponse;
import com.cydaza.android.model.Session;

import java.lang.ref.WeakReference;

public class LoginController extends BaseHttpController<LoginResponse> {

    private static LoginController mInstance;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized LoginController getInstance() {
        if (mInstance == null) {
            mInstance = new LoginController();
        }
        return mInstance;
    }

    /**
     * These are kept until the next login call and are read by getParams to build the request
     * body.
     */
    private String mId, mPassword;

    /**
     * Held weakly so the controller does not keep the caller alive. The result callbacks check
     * get() for null before using it.
     */
    private WeakReference<OnLoginResultListener> mListener;

    public void login(String id, String password, OnLoginResultListener listener) {
        mId = id;
        mPassword = password;
        mListener = new WeakReference<>(listener);
        // Credentials and listener are set before start, so the request and its callbacks see the
        // values from this call. The connecting callback is then fired right away.
        start();

        mListener.get().onLoginConnecting();
    }

    @Override
    protected Class<LoginResponse> getClassType() {
        return LoginResponse.class;
    }

    @Override
    protected String getUrl() {
        // The login endpoint comes from a string resource.
        return YellowPageApplication.getContext().getString(R.string.url_login);
    }

    @Override
    protected Bundle getParams() {
        Bundle params = new Bundle();
        params.putString("id", mId);
        params.putString("password", mPassword);
        return params;
    }

    @Override
    protected void onLoading() {
        super.onLoading();
        if (mListener.get() != null) {
            mListener.get().onLoginConnecting();
        }
    }

    @Override
    protected void onResponseFailed() {
        super.onResponseFailed();
        if (mListener.get() != null) {
            // A failed response uses code -1, which maps to the network error message.
            mListener.get().onLoginFailed(getFailedMessage(-1));
        }
    }

    @Override
    protected void onResponseSuccess(LoginResponse response) {
        super.onResponseSuccess(response);
        // Login counts as successful only when the response is marked successful and carries a
        // payload whose result code is 1.
        if (response != null && response.isSuccess() && response.getPayload() != null
                && response.getPayload().getResultCode() == 1) {
            if (mListener.get() != null) {
                mListener.get().onLoginSuccess(response.getPayload());
            }
        } else {
            if (mListener.get() != null) {
                // With no response or no payload the code falls back to 0, which maps to the
                // generic failure message. A payload code of 3 instead gives the blocked-account
                // message.
                int code = (response != null && response.getPayload() != null)
                        ? response.getPayload().getResultCode() : 0;
                mListener.get().onLoginFailed(getFailedMessage(code));
            }
        }
    }

    /**
     * Maps -1 to the network error, 3 to blocked, 4 to deleted and 5 to not verified. Any other
     * code, such as 0 or 2, gets the generic login failure text.
     */
    private String getFailedMessage(int code) {
        switch (code) {
            case -1:
                return YellowPageApplication.getContext().getString(R.string.error_network_message);
            case 3:
                return YellowPageApplication.getContext().getString(R.string.msg_login_failed_blocked);
            case 4:
                return YellowPageApplication.getContext().getString(R.string.msg_login_failed_deleted);
            case 5:
                return YellowPageApplication.getContext().getString(R.string.msg_login_failed_not_verifed);
            default:
                return YellowPageApplication.getContext().getString(R.string.msg_login_failed);
        }
    }

    /**
     * Receives the login progress, the session from a successful payload, or a failure message
     * ready to show.
     */
    public interface OnLoginResultListener {
        void onLoginConnecting();

        void onLoginSuccess(Session session);

        void onLoginFailed(String message);
    }
}
