/*
 * Wraps a single private SharedPreferences file named "yellowpage", reached through the
 * application context so callers need no Context. Every setter writes one key and commits it.
 * Every getter returns the stored value or the caller's default, and remove deletes one key. Name
 * gathers the key strings used with these methods. The overload is chosen by the Java argument
 * type, so set(key, 3) stores an int while set(key, 3L) stores a long.
 */
package com.cydaza.android.foundation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydaza.android.YellowPageApplication;

public class PreferenceUtil {

    private static final String PREF_NAME = "yellowpage";

    /**
     * Values are stored under these strings, so changing one, such as NEAR_CITY's "near_city_v4",
     * leaves data saved under the old key unreachable.
     */
    public interface Name {

        // GCM
        String GCM_DEVICE_TOKEN_REGISTERED = "gcm_device_token_registered";
        String GCM_DEVICE_TOKEN_IS_REGISTERED = "gcm_device_token_is_registered";
        String GCM_DEVICE_TOKEN_DATE_REGISTERED = "gcm_device_token_date_registered";
        String GCM_NOTIFICATION_ON = "PUSH_ON";

        // badge
        String BADGE_CNT = "badge_cnt";

        // yp near city
        String NEAR_CITY = "near_city_v4";

    }

    public static void set(String name, String value) {
        SharedPreferences.Editor editor = YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(name, value);
        // commit() writes synchronously on the calling thread, and its success flag is ignored.
        editor.commit();
    }

    public static void set(String name, int value) {
        SharedPreferences.Editor editor = YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void set(String name, long value) {
        SharedPreferences.Editor editor = YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static void set(String name, boolean value) {
        SharedPreferences.Editor editor = YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static String get(String name, String defaultValue) {
        return YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(name, defaultValue);
    }

    public static int get(String name, int defaultValue) {
        // Reading a key with the wrong type throws ClassCastException. For example, get(BADGE_CNT,
        // 0) fails if the count was stored with set(BADGE_CNT, 3L).
        return YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(name, defaultValue);
    }

    public static long get(String name, long defaultValue) {
        return YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(name, defaultValue);
    }

    public static boolean get(String name, boolean defaultValue) {
        return YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(name, defaultValue);
    }

    public static void remove(String name) {
        SharedPreferences.Editor editor = YellowPageApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(name);
        // Removing a key that does not exist leaves the file unchanged.
        editor.commit();
    }
}
