/*
 * Recycler item with title, photo and link strings, used by four HomeMenu sections.
 */
package com.cydaza.android.model.home;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

public class HomePhotoItem extends BaseRecyclerViewItemModel {
    String title;
    String photo;
    String link;

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getLink() {
        return link;
    }
}
