package com.cydaza.android;

/**
 * Permission name, prefixed with the app package, matching the manifest declaration.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to use Android Cloud To Device Messaging (C2DM) to send data.
         */
        public static final String C2D_MESSAGE = "com.cydaza.android.permission.C2D_MESSAGE";
    }
}
