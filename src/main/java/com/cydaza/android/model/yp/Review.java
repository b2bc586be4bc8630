/*
 * A review record shown as a list item and passed between Android components as a Parcelable. The
 * public constructor stamps a new review with its branch, ypId and the current time. Setters fill
 * in member and rating data, while no and subNo have no setters. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.cydaza.android.model.yp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

import java.util.Date;

public class Review extends BaseRecyclerViewItemModel implements Parcelable {


    long ypId;
    String branch;

    /**
     * Starts at -1 for reviews built by the public constructor, and no setter changes it.
     */
    int no = -1;

    /**
     * Read from or written to JSON under the key subno rather than the field name.
     */
    @SerializedName("subno")
    int subNo = 0;

    String reviewMessage;

    Date date;

    String memId;
    String memName;

    float point;

    public Review(String branchType, long ypId) {
        branch = branchType;
        this.ypId = ypId;
        date = new Date();
    }

    public long getYpId() {
        return ypId;
    }

    public String getBranch() {
        return branch;
    }

    public Date getDate() {
        return date;
    }

    public String getMemId() {
        return memId;
    }

    public String getMemName() {
        return memName;
    }

    public int getNo() {
        return no;
    }

    public float getPoint() {
        return point;
    }

    public String getReviewMessage() {
        return reviewMessage;
    }

    public int getSubNo() {
        return subNo;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public void setReviewMessage(String reviewMessage) {
        this.reviewMessage = reviewMessage;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the date is rebuilt from its
     * epoch milliseconds.
     */
    protected Review(Parcel in) {
        branch = in.readString();
        ypId = in.readLong();
        no = in.readInt();
        subNo = in.readInt();
        reviewMessage = in.readString();
        date = new Date(in.readLong());
        memId = in.readString();
        memName = in.readString();
        point = in.readFloat();
    }

    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(branch);
        dest.writeLong(ypId);
        dest.writeInt(no);
        dest.writeInt(subNo);
        dest.writeString(reviewMessage);
        // Stored as epoch milliseconds, so this needs a non-null date, which the public
        // constructor always sets.
        dest.writeLong(date.getTime());
        dest.writeString(memId);
        dest.writeString(memName);
        dest.writeFloat(point);
    }
}
