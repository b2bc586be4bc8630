/*
 * Defines the envelope for single-object responses: the success key fills isSuccess and payload
 * holds the body, typed by each subclass's T.
 */
package com.cydaza.android.model.base;

import com.google.gson.annotations.SerializedName;

public abstract class AbsBaseHttpResponse<T> {

    @SerializedName("success")
    private boolean isSuccess;
    private T payload;

    public T getPayload() {
        return payload;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
