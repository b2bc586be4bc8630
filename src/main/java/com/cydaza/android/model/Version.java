/*
 * Carries one integer version number, returned unchanged by getVersion.
 */
package com.cydaza.android.model;

public class Version {

    int version;

    public int getVersion() {
        return version;
    }

}
