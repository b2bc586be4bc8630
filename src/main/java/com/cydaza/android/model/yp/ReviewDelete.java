/*
 * Read-only result of deleting a review, carrying id, no, subNo, branch and an error code.
 */
package com.cydaza.android.model.yp;

public class ReviewDelete {
    int id;

    int no;

    int subNo;

    String branch;

    int errorCode;

    /**
     * Empty no-argument constructor; fields keep Java defaults until set elsewhere.
     */
    public ReviewDelete() {

    }

    public String getBranch() {
        return branch;
    }

    public int getId() {
        return id;
    }

    public int getNo() {
        return no;
    }

    public int getSubNo() {
        return subNo;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
