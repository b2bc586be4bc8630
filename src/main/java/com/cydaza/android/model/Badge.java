/*
 * Carries one count as a payload, returned unchanged by getCount.
 */
package com.cydaza.android.model;

public class Badge {

    int count;

    public int getCount() {
        return count;
    }

}
