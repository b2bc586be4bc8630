/*
 * A home category list item exposing name, icon, numeric code, keyword and whether it has
 * subcategories. The private fields have getters only, so their values come from outside this
 * class's methods.
 */
package com.cydaza.android.model.yp;

import com.cydaza.android.model.base.BaseRecyclerViewItemModel;

public class YPHomeCategory extends BaseRecyclerViewItemModel {
    private String name;

    private String icon;

    private int code;

    private String keyword;

    private boolean hasSubCategory;

    public String getIcon() {
        return icon;
    }

    public int getCode() {
        return code;
    }

    public boolean hasSubCategory() {
        return hasSubCategory;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }
}
