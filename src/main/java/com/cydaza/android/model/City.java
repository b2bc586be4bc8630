/*
 * Describes one city entry as Gson fills it: a numeric code, a name, a news flag, contact strings,
 * a branch and two ad unit ids, all read-only through getters. It extends the recycler item base
 * so city lists can hold it directly.
 */
package com.cydaza.android.model;

import com.google.gson.annotations.SerializedName;
import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

public class City extends BaseRecyclerViewItemModel {

    @SerializedName("idx")
    int code;
    String name;
    boolean hasNews;
    String adUnitId;
    String email;
    String phone;
    String branch;

    /**
     * Filled from the adManager_android key, separately from adUnitId, which maps by its own field
     * name.
     */
    @SerializedName("adManager_android")
    String adManagerUnitId;


    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isHasNews() {
        return hasNews;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getBranch() {
        return branch;
    }

    public String getAdManagerUnitId() {
        return adManagerUnitId;
    }
}
