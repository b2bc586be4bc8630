package com.cydaza.android.foundation.util;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cydaza.android.R;

import java.util.Locale;

public class CommonUtil {

    private static final float METERS_PER_MILE = 1609.344f;

    public interface ConfirmDialogResultListener {
        void onClick(boolean isPositiveClicked);
    }

    /**
     * OK reports true and Cancel false; dismissing the dialog otherwise reports nothing.
     */
    public static void showConfirmDialog(Context context, String title, String message, final ConfirmDialogResultListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(false);
                    }
                })
                .show();
    }

    public static void showToastNetworkError(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.error_network_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Straight-line distance between the two points, in miles.
     */
    public static float getDistance(float lat1, float lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0] / METERS_PER_MILE;
    }

    /**
     * Miles with one decimal, e.g. "3.5 mi"; zero or less (no location, or unknown) is blank.
     */
    public static String getDistanceString(float distance) {
        if (distance > 0) {
            return String.format(Locale.US, "%.1f mi", distance);
        }
        return "";
    }

    /**
     * A 10-digit number is split 3-3-4, e.g. "2135551234" becomes "213-555-1234". Anything else
     * is returned as it is, and null becomes "".
     */
    public static String getFormattedPhone(String phone) {
        if (phone != null && phone.length() == 10) {
            return phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6, 10);
        }
        return phone == null ? "" : phone;
    }

    /**
     * Tells the user that no location is known, so a search needs an address picked first.
     */
    public static void showNoLocationAlertAndSearch(Context context) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.msg_location_found_failed)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
