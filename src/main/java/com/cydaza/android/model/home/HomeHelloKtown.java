/*
 * Recycler item pairing a display name with a link string.
 */
package com.cydaza.android.model.home;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

public class HomeHelloKtown extends BaseRecyclerViewItemModel {

    String name;
    String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
