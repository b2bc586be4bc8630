/*
 * Small permission helpers: a request code for location, a loop that calls
 * ContextCompat.checkSelfPermission for each given permission, and a lookup of rationale text.
 */
package com.cydaza.android.foundation.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.cydaza.android.R;
import com.cydaza.android.YellowPageApplication;

public class PermissionUtil {

    public static final int YP_PERMISSIONS_REQUEST_LOCATION = 1;

    public static void checkPermission(Activity activity, String[] permissions) {


        for (int i = 0, pn = permissions.length; i < pn; i++) {

            ContextCompat.checkSelfPermission(activity, permissions[i]);
        }


    }

    public static String getRationaleMessage(String permission) {

        String msg = YellowPageApplication.getContext().getString(R.string.permissions_not_granted);

        // Calling equals on the constant means a null permission safely falls through to the
        // generic not-granted text.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission))
            msg = YellowPageApplication.getContext().getString(R.string.permission_location_rationale);

        return msg;
    }

}
