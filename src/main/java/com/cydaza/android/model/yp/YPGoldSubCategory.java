/*
 * A gold subcategory list item, read from JSON and passed between Android components as a
 * Parcelable. Its fields have getters only, and the one declared constructor rebuilds an instance
 * from a Parcel.
 */
package com.cydaza.android.model.yp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

public class YPGoldSubCategory extends BaseRecyclerViewItemModel implements Parcelable{

    /**
     * Filled from the JSON key category_codes rather than the field name.
     */
    @SerializedName("category_codes")
    String categoryCodes;

    String name;

    int idx;

    String adTag;

    public String getAdTag() {
        return adTag;
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getCategoryCodes() {
        return categoryCodes;
    }

    /**
     * Field order here is idx, name, adTag, categoryCodes; the Parcel constructor must read in the
     * same order or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeString(name);
        dest.writeString(adTag);
        dest.writeString(categoryCodes);
    }

    protected YPGoldSubCategory(Parcel in) {
        idx =  in.readInt();
        name = in.readString();
        adTag = in.readString();
        categoryCodes = in.readString();
    }

    public static final Creator<YPGoldSubCategory> CREATOR = new Creator<YPGoldSubCategory>() {
        @Override
        public YPGoldSubCategory createFromParcel(Parcel in) {
            return new YPGoldSubCategory(in);
        }

        @Override
        public YPGoldSubCategory[] newArray(int size) {
            return new YPGoldSubCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
