/*
 * Untyped envelope that adds a boolean result field beside success and payload.
 */
package com.cydaza.android.model;

import com.cydaza.android.model.base.AbsBaseHttpResponse;

public class GcmTokenResponse extends AbsBaseHttpResponse {

    boolean result;

    public boolean getResult() {
        return result;
    }
}
