/*
 * Recycler item for a market entry, holding link, name, icon and a store id.
 */
package com.cydaza.android.model.home;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

public class HomeMarketSale extends BaseRecyclerViewItemModel {
    String link;
    String name;
    String icon;
    String storeId;


    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    /**
     * Appends storeId to a fixed path; a null storeId yields the literal text null at the end.
     */
    public String getWebLink() {
        return "http://m.shop.example/market/view/" + storeId;
    }

    public String getName() {
        return name;
    }
}
