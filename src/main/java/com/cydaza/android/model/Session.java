/*
 * Holds the result code, user id and name read from a session payload.
 */
package com.cydaza.android.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Session {

    @SerializedName("result_code")
    int resultCode;
    String userid;
    String name;

    public String getId() {
        return userid;
    }

    /**
     * Falls back to userid when name is null or empty, so a blank name is never returned while
     * userid is set.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? userid : name;
    }

    public int getResultCode() {
        return resultCode;
    }
}
