/*
 * An address suggestion with coordinates, read from JSON with the name key mapped to the first
 * line, and passed between Android components as a Parcelable. getLocation turns the stored
 * coordinates into an android Location for callers such as SearchCriteria.
 */
package com.cydaza.android.model.yp;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TypeAheadAddress implements Parcelable{


    double lat, lng;

    @SerializedName("name")
    String addressLine1;
    String addressLine2;

    /**
     * Takes boxed Double coordinates that are unboxed on assignment, so a null lat or lng throws
     * NullPointerException.
     */
    public TypeAheadAddress(String addressLine1, String addressLine2, Double lat, Double lng) {
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    /**
     * Builds a fresh Location on each call with only latitude and longitude set; changes to the
     * returned object do not affect this address.
     */
    public Location getLocation() {
        Location returnLocation = new Location("temp");
        returnLocation.setLatitude(lat);
        returnLocation.setLongitude(lng);
        return returnLocation;
    }

    /**
     * Reads in the order writeToParcel writes: lat, lng, then both address lines.
     */
    protected TypeAheadAddress(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
    }

    public static final Creator<TypeAheadAddress> CREATOR = new Creator<TypeAheadAddress>() {
        @Override
        public TypeAheadAddress createFromParcel(Parcel in) {
            return new TypeAheadAddress(in);
        }

        @Override
        public TypeAheadAddress[] newArray(int size) {
            return new TypeAheadAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
    }
}
