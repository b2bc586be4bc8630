/*
 * Gallery photo with an index, image URL, thumbnail, description and user id, made Parcelable so
 * Android can pass it in a Bundle or Intent. The Parcel constructor and writeToParcel must use the
 * same field order, idx, url, desc, userId, thumb, with thumb last on both sides even though it is
 * declared before desc. Reading in any other order would put strings into the wrong fields.
 */
package com.cydaza.android.model.yp;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    int idx;
    String url;
    String thumb;
    String desc;
    String userId;

    public int getIdx() {
        return idx;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; CREATOR calls this to rebuild a
     * Photo.
     */
    protected Photo(Parcel in) {
        idx = in.readInt();
        url = in.readString();
        desc = in.readString();
        userId = in.readString();
        thumb = in.readString();
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field to rebuild instances
     * and arrays.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A new field must be written here and read back in the Parcel constructor at the same
        // position.
        dest.writeInt(idx);
        dest.writeString(url);
        dest.writeString(desc);
        dest.writeString(userId);
        dest.writeString(thumb);

    }

}
