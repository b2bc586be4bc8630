/*
 * Collects a listener, a permission list and a denied message through setters, then check()
 * reports to the listener. On devices below Android M it calls onPermissionGranted at once; on M
 * and later it passes the activity to checkPermissions. The listener must be set before check, or
 * that call throws.
 */
package com.cydaza.android.foundation.util;

import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Objects;

public class PermissionChecker {
    public void setDeniedMessage(String message) {
        mDeniedMessage = message;
    }

    public interface PermissionCheckerListener {
        void onPermissionGranted();

        void onPermissionDenied(ArrayList<String> deniedPermissions);
    }

    public void setListener(PermissionCheckerListener listener) {
        mListener = listener;
    }

    public void setPermissions(String... permissions) {
        mPermissions = permissions;
    }

    PermissionCheckerListener mListener;
    String[] mPermissions;
    String mDeniedMessage = "";

    public PermissionChecker() {

    }

    public void check(Fragment fragment) {
        // A detached fragment returns a null activity, which is then passed through unchanged.
        check(fragment.getActivity());
    }

    public void check(Activity activity) {
        // Throws NullPointerException with this message when setListener was never called.
        Objects.requireNonNull(mListener, "You must setPermissionListener() on TedPermission");

        // Before M, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mListener.onPermissionGranted();
        } else {
            checkPermissions(activity);
        }
    }

    private void checkPermissions(Activity activity) {
    }
}
