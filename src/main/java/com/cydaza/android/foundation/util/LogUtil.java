package com.cydaza.android.foundation.util;

import timber.log.Timber;

/**
 * Goes through Timber, so the planted tree decides where a line ends up: debug lines become
 * Crashlytics log lines, non-fatals are recorded as exceptions.
 */
public class LogUtil {

    public static void log(String message) {
        Timber.d(message);
    }

    public static void logNonFatal(String message) {
        Timber.e(message);
    }
}
