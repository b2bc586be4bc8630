/*
 * Holds a postal address and float coordinates, with getFullAddress formatting the address over
 * two lines.
 */
package com.cydaza.android.model.yp;

import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName("zipcode")
    String zipCode;
    String city;
    String state;
    String street;
    float lat;
    float lng;

    /**
     * For example street 1 Main St, city Springfield, state IL and zip 62701 give "1 Main St" then
     * "Springfield, IL 62701"; any null part is appended as the text null.
     */
    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();
        sb.append(street);
        sb.append("\n");
        sb.append(city);
        sb.append(", ");
        sb.append(state);
        sb.append(" ");
        sb.append(zipCode);
        return sb.toString();
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }
}
