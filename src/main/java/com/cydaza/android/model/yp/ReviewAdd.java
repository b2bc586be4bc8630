/*
 * Read-only result of adding a review: new id, branch and error code.
 */
package com.cydaza.android.model.yp;

public class ReviewAdd {
    int id;

    String branch;

    int errorCode;

    public String getBranch() {
        return branch;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getId() {
        return id;
    }
}
