/*
 * Holds the fields of a photo deletion result: branch, id, photoId and an integer error code.
 */
package com.cydaza.android.model.yp;

public class PhotoDelete {

    String branch;
    int errorCode;
    int id;
    int photoId;

    public String getBranch() {
        return branch;
    }

    public int getId() {
        return id;
    }

    public int getPhotoId() {
        return photoId;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
