/*
 * Carries a listing category between screens as a Parcelable. The parcel constructor must read
 * code, name and the premium flag in the same order writeToParcel writes them, with the flag as
 * one byte (1 for true, 0 for false). Changing one side without the other misreads every field
 * after the change.
 */
package com.cydaza.android.model.yp;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

/**
 * A listing category. An empty code stands for all categories.
 */
public class Category extends BaseRecyclerViewItemModel implements Parcelable {

    String code;
    String name;
    boolean isPremium;

    /**
     * isPremium stays false here; only the parcel constructor sets it.
     */
    public Category(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isPremium() {
        return isPremium;
    }

    protected Category(Parcel in) {
        code = in.readString();
        name = in.readString();
        isPremium = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeByte((byte) (isPremium ? 1 : 0));
    }

    /**
     * Android uses this field, by its exact name, to rebuild categories from a parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
