/*
 * Recycler item for one notification, holding a title, desc, photo URL, date, a read flag that can
 * be set locally, and a type code that decides how key1 and key2 are read. For type E, key1 is a
 * branch and key2 a numeric listing id. For type U, key1 is a URL.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class NotificationListItem extends BaseRecyclerViewItemModel {

    /**
     * Retained only in source, so it is absent at run time; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationType {
    }

    public static final String TYPE_LISTING = "E";
    public static final String TYPE_URL = "U";

    String title;
    String desc;
    String key1;
    String key2;
    String type;
    Date date;
    String photoUrl;
    boolean isRead;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Gson fills isRead only if the JSON has that key; otherwise only this setter changes it.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isRead() {
        return isRead;
    }

    //Type E
    public String getBranch() {
        return key1;
    }

    /**
     * Parses key2 on every call, so "1234" gives 1234L, and a null or non-numeric key2 throws
     * NumberFormatException.
     */
    public long getListingId() {
        return Long.parseLong(key2);
    }

    //Type U
    public String getUrl() {
        return key1;
    }

    /**
     * Exact, case-sensitive match on type; a null type throws NullPointerException.
     */
    public boolean isListing() {
        return type.equals(TYPE_LISTING);
    }

    /**
     * Matches any type ending in U, not only U itself; a null type throws NullPointerException.
     */
    public boolean isUrl() {
        return type.endsWith(TYPE_URL);
    }

    public Date getDate() {
        return date;
    }
}
