package com.cydaza.android.model.news;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

/**
 * An article of the home screen's top news section, by rank.
 */
public class TopNews extends BaseRecyclerViewItemModel {

    int rank;
    String title;
    String link;

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
