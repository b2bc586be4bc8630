/*
 * Summarizes a listing as a recycler item, built either by Gson from list JSON or by
 * ListingDetail.createPlacard through the public constructor. getPointAvg truncates to one
 * decimal, and getRateIcon maps that value to a star drawable. getDistance and getShortAddress
 * both depend on distance, which starts at -1 when no value is supplied.
 */
package com.cydaza.android.model.yp;

import com.google.gson.annotations.SerializedName;
import com.cydaza.android.R;
import com.cydaza.android.foundation.util.CommonUtil;
import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

public class Placard extends BaseRecyclerViewItemModel {

    String background;
    int bannerSize;
    String branch;
    long id;
    @SerializedName("jbonus")
    JBonus jbonus;
    String link;
    String linkType;
    String nameE;
    String nameK;
    int order;
    String phone;
    String photo;
    float pointAvg;
    int pointCnt;
    @SerializedName("saleInfo")
    String sale;
    @SerializedName("address")
    Address address;
    /**
     * -1 stands for no distance; a distance key in the JSON overwrites it.
     */
    float distance = -1;

    public String getPhoto() {
        return photo;
    }

    public String getNameK() {
        return nameK;
    }

    public Address getAddress() {
        return address;
    }

    public String getBackground() {
        return background;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public String getBranch() {
        return branch;
    }

    public long getId() {
        return id;
    }

    public JBonus getJbonus() {
        return jbonus;
    }

    public String getLink() {
        return link;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getNameE() {
        return nameE;
    }

    public int getOrder() {
        return order;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Truncates to one decimal without rounding, so 9.96 gives 9.9.
     */
    public float getPointAvg() {
        return (float) (int) (pointAvg * 10.0) / 10;
    }

    public int getPointCnt() {
        return pointCnt;
    }

    public String getSale() {
        return sale;
    }

    /**
     * Formatting, including the -1 default, is left to CommonUtil.getDistanceString.
     */
    public String getDistance() {
        return CommonUtil.getDistanceString(distance);
    }

    /**
     * A distance above 20, such as 25, gives city, state and zip, for example "Springfield, IL
     * 62701". A distance of 20 or less, including the -1 default, gives the street. A null address
     * throws NullPointerException.
     */
    public String getShortAddress() {
        if(distance > 20.0d) {
            return address.city + ", " + address.state + " " + address.zipCode;
        }
        return address.street;
    }

    /**
     * Uses the truncated average, so 2.05 becomes 2.0 and maps to one star, not two.
     */
    public int getRateIcon() {
        return getRateIcon(getPointAvg());
    }


    // Maps a rating average to its star drawable.
    public static int getRateIcon(float pointAvg) {
        // Each band of width 2 is open below and closed above: 2.0 gives one star, 2.1 two, and
        // anything above 8 five. Zero, negatives and NaN fail every test and fall to the zero-star
        // icon.
        int rateIcon;
        if(pointAvg > 0 && pointAvg <= 2) {
            rateIcon = R.drawable.rate_1star;
        } else if(pointAvg > 2 && pointAvg <= 4) {
            rateIcon = R.drawable.rate_2star;
        } else if(pointAvg > 4 && pointAvg <= 6) {
            rateIcon = R.drawable.rate_3star;
        } else if(pointAvg > 6 && pointAvg <= 8) {
            rateIcon = R.drawable.rate_4star;
        } else if(pointAvg > 8) {
            rateIcon = R.drawable.rate_5star;
        } else {
            rateIcon = R.drawable.rate_0star;
        }
        return rateIcon;
    }

    /**
     * Gson builds placards through this, so the field initializers run and distance stays -1
     * when the JSON has none.
     */
    private Placard() {
    }

    /**
     * Sets only the summary fields; background, link, linkType and bannerSize keep their defaults,
     * and distance keeps -1.
     */
    public Placard(Address address, String branch, long id, JBonus jbonus, String nameE, String nameK, int order, String phone, String photo, float pointAvg, int pointCnt, String sale) {
        this.address = address;
        this.branch = branch;
        this.id = id;
        this.jbonus = jbonus;
        this.nameE = nameE;
        this.nameK = nameK;
        this.order = order;
        this.phone = phone;
        this.photo = photo;
        this.pointAvg = pointAvg;
        this.pointCnt = pointCnt;
        this.sale = sale;
    }
}
